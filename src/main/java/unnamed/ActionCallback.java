/*
 * Callback with two no-argument outcomes, one for success and one for failure.
 */
package unnamed;

public interface ActionCallback {

    public abstract void onSuccess();

    public abstract void onFailure();

}
