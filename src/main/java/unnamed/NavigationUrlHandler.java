/*
 * Routes a navigation URL to a NavigationTracker, or, when there is no tracker, to each URL
 * template in the config, starting one ping task per template.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public final class NavigationUrlHandler {
    public boolean pending;
    public final NavigationTracker tracker;
    public final Context context;
    public final NavigationConfig config;

    public NavigationUrlHandler(Context context, NavigationTracker tracker) {
        this.context = context;
        this.tracker = tracker;
        this.config = new NavigationConfig(Collections.EMPTY_LIST, false);
    }

    public final boolean canHandleClick() {
        NavigationTracker tracker = this.tracker;
        // Grouped as (no tracker click handling and config disabled) or pending. A pending handler
        // reports true regardless; otherwise the result is true only when neither route is on.
        return (tracker == null || !tracker.options.clickHandlingEnabled) && !config.enabled || pending;
    }

    public final void dispatchUrl(String str) {
        NavigationConfig config = this.config;
        NavigationTracker tracker = this.tracker;
        // When a tracker exists it takes the URL even if only config.enabled let the call through,
        // and the templates are then skipped.
        if (tracker != null && tracker.options.clickHandlingEnabled || config.enabled) {
            if (str == null) {
                str = "";
            }
            if (tracker != null) {
                tracker.handleNavigation(str, null, 3);
                return;
            }
            if (config.enabled) {
                List<String> list = (List<String>) config.urlTemplates;
                if (list != null) {
                    for (String str2 : list) {
                        if (!TextUtils.isEmpty(str2)) {
                            // The URL is percent-encoded into the placeholder, so a URL "a b"
                            // becomes "a%20b"; empty templates are skipped.
                            String strReplace = str2.replace("{NAVIGATION_URL}", Uri.encode(str));
                            AdUtils adUtils = AdServiceRegistry.instance.adUtils;
                            new UrlPingTask(this.context, "", strReplace, null).start();
                        }
                    }
                }
            }
        }
    }
}
