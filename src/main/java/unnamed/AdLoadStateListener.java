/*
 * Turns the ad SDK's callbacks into presenter events. The first load result, whether success or
 * failure, sends LOAD_FINISHED once, each close sends CLOSED, and every other callback is ignored.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdLoadStateListener implements AdListener {
	public final AtomicBoolean loadStarted = new AtomicBoolean(false);
	/**
	 * Set by whichever of onAdLoaded or onAdFailedToLoad runs first, so a later load result sends
	 * no second LOAD_FINISHED.
	 */
	public final AtomicBoolean notified = new AtomicBoolean(false);
	public final AdPresenter presenter;

	public AdLoadStateListener(AdPresenter adPresenter) {
		presenter = adPresenter;
	}

	@Override
	public final void onAdOpened() {}

	@Override
	public final void onAdLoaded() {
		if (!notified.get()) {
			notified.set(true);
			presenter.handleEvent(AdEvent.LOAD_FINISHED);
		}
	}

	@Override
	public final void onAdFailedToLoad(int code) {
		// Set only on failure and before the once-only check, so it is marked even when
		// LOAD_FINISHED was already sent.
		loadStarted.set(true);
		if (!notified.get()) {
			notified.set(true);
			presenter.handleEvent(AdEvent.LOAD_FINISHED);
		}
	}

	@Override
	public final void onAdClicked() {}

	@Override
	public final void onAdImpression() {}

	@Override
	public final void onAdSwipeGesture() {}

	@Override
	public final void onAdExpanded() {}

	@Override
	public final void onAdClosed() {
		// Not guarded by notified, so each close is forwarded.
		presenter.handleEvent(AdEvent.CLOSED);
	}

	@Override
	public final void onAdCollapsed() {}

	@Override
	public final void onAdWillClose() {}

	@Override
	public final void onAdLeftApplication() {}
}
