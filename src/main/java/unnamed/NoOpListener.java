/*
 * A LifecycleListener whose six callbacks all do nothing, so passing it ignores every lifecycle
 * call and event.
 */
package unnamed;

public final class NoOpListener implements LifecycleListener {
    @Override
    public final void onStarted() {
    }

    @Override
    public final void onEvent(EventSource source, String text, String detail) {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onResumed() {
    }

    @Override
    public final void onStopped() {
    }

    @Override
    public final void onReleased() {
    }
}
