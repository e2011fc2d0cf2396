/*
 * Adds a nas value to each Uri in a list that matches the owner's host and path patterns, and
 * leaves every other Uri as it is.
 */
package app.zenrodor.ads;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.mu;

import java.util.ArrayList;
import java.util.List;

public final class UriListRewriter implements mu {
    public final AdSignalHelper owner;
    public final List uris;

    public UriListRewriter(AdSignalHelper adSignalHelper, ArrayList arrayList) {
        this.owner = adSignalHelper;
        this.uris = arrayList;
    }

    @Override // com.google.android.gms.internal.ads.mu
    public final Object apply(Object obj) {
        String value = (String) obj;
        // A new list in the original order is returned, and the input list is not modified. With a
        // null or empty value, every Uri is copied as it is.
        ArrayList arrayList = new ArrayList();
        for (Uri uri : (List<Uri>) this.uris) {
            if (AdSignalHelper.matchesPatterns(uri, this.owner.hostPatterns, this.owner.pathPatterns) && !TextUtils.isEmpty(value)) {
                arrayList.add(AdSignalHelper.appendParameter(uri, "nas", value));
            } else {
                arrayList.add(uri);
            }
        }
        return arrayList;
    }
}
