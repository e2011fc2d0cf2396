/*
 * Builds the JSON signal object for one named signal request and hands it to the handler that
 * arrives as the input. Four view signals come from the owner's context and viewInfo. A click
 * signal is added only for the custom-rendered click request, and the handler's future for that
 * name is returned.
 */
package app.zenrodor.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.Cw;
import com.google.android.gms.internal.ads.Ek;
import com.google.android.gms.internal.measurement.B1_2;

import futures.ResultFuture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdSignalCollector implements Cw {
    public final AdSignalHelper owner;
    /**
     * Slot 0 is overwritten in n, so anyone holding the same array sees the handler passed in most
     * recently.
     */
    public final Ek[] signalHandlers;
    public final String signalName;

    public AdSignalCollector(AdSignalHelper adSignalHelper, Ek[] ekArr, String str) {
        this.owner = adSignalHelper;
        this.signalHandlers = ekArr;
        this.signalName = str;
    }

    @Override // com.google.android.gms.internal.ads.Cw
    public final ResultFuture n(Object obj) throws JSONException {
        Ek ek = (Ek) obj;
        // The handler is stored before any signal is built, so it is recorded even if building a
        // signal throws JSONException.
        this.signalHandlers[0] = ek;
        Context context = this.owner.context;
        Map map = this.owner.viewInfo.B;
        // viewInfo.B is passed as both map arguments to z, with viewInfo.A as the view.
        JSONObject assetViewSignal = B1_2.z(context, map, map, this.owner.viewInfo.A, null);
        JSONObject adViewSignal = B1_2.F(this.owner.context, this.owner.viewInfo.A);
        JSONObject scrollViewSignal = B1_2.E(this.owner.viewInfo.A);
        JSONObject lockScreenSignal = B1_2.B(this.owner.context, this.owner.viewInfo.A);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("asset_view_signal", assetViewSignal);
        jSONObject.put("ad_view_signal", adViewSignal);
        jSONObject.put("scroll_view_signal", scrollViewSignal);
        jSONObject.put("lock_screen_signal", lockScreenSignal);
        // Only this request name adds click_signal, built from the owner's click source and
        // target; any other name sends just the four view signals.
        if ("google.afma.nativeAds.getPublisherCustomRenderedClickSignals".equals(this.signalName)) {
            jSONObject.put("click_signal", B1_2.y(null, this.owner.context, this.owner.clickSource, this.owner.clickTarget));
        }
        return ek.a(this.signalName, jSONObject);
    }
}
