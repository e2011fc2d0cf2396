/*
 * Callback that receives a CallbackResult when an operation reports its outcome.
 */
package unnamed;

public interface ResultListener {
    void onResult(CallbackResult result);
}
