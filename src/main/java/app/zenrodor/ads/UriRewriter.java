/*
 * Adds a non-empty nas value to a single Uri through AdSignalHelper.appendParameter.
 */
package app.zenrodor.ads;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.mu;

public final class UriRewriter implements mu {
    public final Uri uri;

    public UriRewriter(AdSignalHelper adSignalHelper, Uri uri) {
        this.uri = uri;
    }

    @Override // com.google.android.gms.internal.ads.mu
    public final Object apply(Object obj) {
        String value = (String) obj;
        // A null or empty value returns the original Uri unchanged.
        return !TextUtils.isEmpty(value) ? AdSignalHelper.appendParameter(this.uri, "nas", value) : this.uri;
    }
}
