/*
 * Maps a result by mode: mode 0 reads the nas string from a JSON object, and any other mode logs
 * the exception it receives and yields null.
 */
package app.zenrodor.ads;

import adlog.AdLog;

import com.google.android.gms.internal.ads.mu;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NasExtractor implements mu {
    public final int mode;

    public NasExtractor(int i) {
        this.mode = i;
    }

    @Override // com.google.android.gms.internal.ads.mu
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                JSONObject object = (JSONObject) obj;
                // Reading the static field makes sure AdSignalHelper is initialized.
                ArrayList sharedList = AdSignalHelper.sharedList;
                // optString returns an empty string when nas is absent, and both rewriters treat
                // that as nothing to append.
                return object.optString("nas");
            default:
                Exception exception = (Exception) obj;
                ArrayList list = AdSignalHelper.sharedList;
                AdLog.error("", exception);
                return null;
        }
    }
}
