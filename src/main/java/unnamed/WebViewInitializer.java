package unnamed;

import android.webkit.WebSettings;

import app.zenrodor.ZenroDorApplication;

/**
 * Loads the WebView provider once at start-up, so the first screen that shows web content does
 * not pay for it. Reading the default user agent loads the provider without creating a view.
 */
public final class WebViewInitializer {
    public static WebViewInitializer instance;
    public boolean initialized;

    public static synchronized WebViewInitializer getInstance() {
        if (instance == null) instance = new WebViewInitializer();
        return instance;
    }

    public final synchronized void initialize() {
        if (initialized) return;
        WebSettings.getDefaultUserAgent(ZenroDorApplication.getContext());
        initialized = true;
    }
}
