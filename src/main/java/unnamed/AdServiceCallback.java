/*
 * Binder interface for an ad service: its enabled state, ad id and label, plus callbacks for when
 * an ad is shown and for its result code.
 */
package unnamed;

import android.os.IInterface;

public interface AdServiceCallback extends IInterface {

    boolean isEnabled();

    String getAdId();

    String getLabel();

    void onAdShown(AdContext adContext);

    void onAdResult(AdContext adContext, int resultCode);
}
