/*
 * Launches an overlay from state held in untyped fields. showOverlay casts each field to the role
 * it plays there and gathers audio, interaction and content values into a ConsentSettings. It then
 * tells the optional callback that the overlay is opening, packs everything into an
 * AdOverlayInfoParcel and hands it to AdOverlayStarter.start. getContentState returns the same
 * percentView object that showOverlay reads as its content state, so both expect it to hold a
 * ContentState.
 */
package unnamed;

// Library code that the shrinker merged into DialogHelper: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of DialogHelper, with DialogHelper's fields
// and interface that it uses; kept out of the build (README).

import android.content.Context;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

final class DialogHelperLibraryRoles implements OverlayLauncher {
  /**
   * Each field is stored as Object and cast where it is used, so a value of the wrong type fails
   * in showOverlay with a ClassCastException, not when it is assigned.
   */
  public Object inputField;
  public Object storageList;
  public Object storageSpinner;
  public Object stopListener;
  /**
   * progressShown gates the audio values: when it is false, availability and enabled stay false,
   * volume stays 0, and the settings object is neither locked nor queried.
   */
  public boolean progressShown;
  public Object dialog;
  public Object progressBar;
  public Object numberView;
  public Object percentView;
  public Object messageView;

  @Override
  public final ContentState getContentState() {
    return (ContentState) percentView;
  }

  @Override
  public final void showOverlay(boolean showAdPage, Context activityContext, OverlayCallback onCustomViewHidden) {
    AudioSettings audioSettings = (AudioSettings) storageList;
    AdWebView webViewInstance = (AdWebView) AdUtils.unwrap((WebViewWrapper) numberView);
    LifecycleListener AdOverlay = (LifecycleListener) messageView;
    // The overlay is marked shown before any setting is read, so it stays marked even if a later
    // cast or call throws.
    AdOverlay.setOverlayShown(true);
    boolean adBlockEnabled = false;
    if (progressShown) {
      adBlockEnabled = audioSettings.isAvailable(false);
    }
    DeviceInfo CurrentPageSetting = Services.INSTANCE.deviceInfo;
    boolean javaScriptEnabled = DeviceInfo.isInteractive((Context) dialog);
    boolean popupEnabled;
    if (progressShown) {
      synchronized (audioSettings) {
        popupEnabled = audioSettings.enabled;
      }
    } else {
      popupEnabled = false;
    }
    float volume;
    if (progressShown) {
      synchronized (audioSettings) {
        volume = audioSettings.volume;
      }
    } else {
      volume = 0.0F;
    }
    ContentState forcedPlayerForAds = (ContentState) percentView;
    boolean autoplayForAds = forcedPlayerForAds.overlayFlag;
    // The last ConsentSettings argument is always false here; showAdPage is passed through from
    // the caller unchanged.
    ConsentSettings adWebViewNonCustomPagePlaybackAction = new ConsentSettings(adBlockEnabled, javaScriptEnabled, popupEnabled, volume, showAdPage, autoplayForAds, false);
    // The callback hears onOverlayOpening before the parcel is built and started; a null callback
    // is skipped.
    if (onCustomViewHidden != null) {
      onCustomViewHidden.onOverlayOpening();
    }

    Object c = AdOverlayInfoParcel.CREATOR;

    AdClickHandler uiThreadAfterLauncherActivity = (AdClickHandler) webViewInstance.clickSource.get();
    int uiThreadNormalImageCloseView = forcedPlayerForAds.orientation;
    OverlayListener initialSustainThroughImageAdView = (OverlayListener) progressBar;

    String baseUrlWithSanitizedInitialHTML = forcedPlayerForAds.url;
    ResponseIds hidePlayerBeforeAdAsset = forcedPlayerForAds.ids;
    String mraidResourceSlash = hidePlayerBeforeAdAsset.requestId;
    String mraidResourceSlashNotSlash = hidePlayerBeforeAdAsset.responseId;
    AdConfig initialHTMLInvariantWidget = (AdConfig) inputField;

    OverlayExtras webViewURLInvariantWidget;
    // Extras are passed only when the content state reports that it has some; otherwise the parcel
    // gets null.
    if (forcedPlayerForAds.hasExtras()) {
      webViewURLInvariantWidget = (OverlayExtras) storageSpinner;
    } else {
      webViewURLInvariantWidget = null;
    }

    String referrer = initialHTMLInvariantWidget.referrer;

    String rawAdAssets = AdOverlay.getOverlayTag();

    AdOverlayInfoParcel adOverlayInfo = new AdOverlayInfoParcel(uiThreadAfterLauncherActivity, AdOverlay, uiThreadNormalImageCloseView, initialSustainThroughImageAdView, baseUrlWithSanitizedInitialHTML, adWebViewNonCustomPagePlaybackAction, mraidResourceSlash, mraidResourceSlashNotSlash, referrer, onCustomViewHidden, webViewURLInvariantWidget, rawAdAssets);
    AdOverlayStarter.start(activityContext, adOverlayInfo, true, (OverlayStateListener) stopListener);
  }
}
