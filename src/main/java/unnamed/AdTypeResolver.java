/*
 * Turns the request's ad format string into one of three forms, picked by the kind byte: an
 * AdInitiator constant, the lower-cased format, or a one-element set holding it. adFormat is read
 * on every resolve() call, so the result follows the request's current value.
 */
package unnamed;

import java.util.HashSet;
import java.util.Locale;

public final class AdTypeResolver implements Provider3 {
    public final StringSplitStrategy request;
    public final byte kind;

    public AdTypeResolver(StringSplitStrategy request, byte b) {
        this.kind = b;
        this.request = request;
    }

    @Override // unnamed.Provider3
    public final Object resolve() {
        // Kind 0 matches the four formats exactly and case-sensitively, so "banner" gives
        // AD_INITIATER_UNSPECIFIED.
        switch (this.kind) {
            case 0:
                switch (this.request.adFormat) {
                    case "NATIVE":
                        return AdInitiator.AD_LOADER;
                    case "INTERSTITIAL":
                        return AdInitiator.INTERSTITIAL;
                    case "REWARDED":
                        return AdInitiator.REWARD_BASED_VIDEO_AD;
                    case "BANNER":
                        return AdInitiator.BANNER;
                    default:
                        break;
                }
                return AdInitiator.AD_INITIATER_UNSPECIFIED;
            case 1:
                String lowerCase = this.request.adFormat.toLowerCase(Locale.ROOT);
                EffectRenderer.checkNotNull(lowerCase);
                return lowerCase;
            // Every kind other than 0 and 1 lands here; "BANNER" becomes {"banner"}.
            default:
                HashSet hashSet = new HashSet();
                hashSet.add(this.request.adFormat.toLowerCase(Locale.ROOT));
                return hashSet;
        }
    }
}
