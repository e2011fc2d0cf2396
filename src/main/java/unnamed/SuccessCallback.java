/*
 * Callback with one method that hands over a result as an untyped Object.
 */
package unnamed;

public interface SuccessCallback {
    void onSuccess(Object result);
}
