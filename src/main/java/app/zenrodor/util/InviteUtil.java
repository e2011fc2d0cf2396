/*
 * Builds invite links. A random id for this install, kept in Pref under prefUniqueId, goes into
 * the invitedby query of a link. Firebase Dynamic Links then shortens that link asynchronously and
 * hands the short Uri to the caller's callback.
 */
package app.zenrodor.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.UUID;

public class InviteUtil {

    public interface IInviteUtil {
        void onResult(Uri link);
    }

    // Returns the id stored for this install, creating and saving one on first use.
    public synchronized static String getUniqueId() {
        String uniqueId = Pref.getInstance().getString("prefUniqueId", null);
        // Because the method is synchronized, two first-time callers cannot each create and save a
        // different id; an empty stored string counts as no id.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            Pref.getInstance().setString("prefUniqueId", uniqueId);
        }

        return uniqueId;
    }

    public static void invite(IInviteUtil callback) {
        String uniqueId = getUniqueId();
        // Every invite from this install carries the same saved id, so repeated calls yield links
        // to the same target.
        String link = "https://app.example/?invitedby=" + uniqueId;
        // The callback fires only from the success listener; if shortening fails, the caller
        // receives nothing.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://invite.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink dynamicLink) {
                        Uri shortLink = dynamicLink.getShortLink();
                        callback.onResult(shortLink);
                    }
                });
    }

}
