/*
 * Turns one input into a future, chosen by taskType. Types 0 and 1 collect the click or impression
 * signal through the helper and pass a UriRewriter or UriListRewriter to ft.G with the helper's
 * executor. Any other type parses a response stream into a SignalResponse, attaches the request's
 * parameters and extras as JSON text, and wraps it with ft.z.
 */
package app.zenrodor.ads;

import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import adclient.AdServices;

import com.google.android.gms.internal.ads.Cw;
import com.google.android.gms.internal.ads.ft;
import com.google.android.gms.internal.ads.kc;
import com.google.android.gms.internal.ads.rm;

import futures.ResultFuture;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;

public final class AdTaskDispatcher implements Cw {
    public final int taskType;
    public final Object source;

    public AdTaskDispatcher(int i, Object obj) {
        this.taskType = i;
        this.source = obj;
    }

    @Override // com.google.android.gms.internal.ads.Cw
    public final ResultFuture n(Object obj) throws IOException {
        switch (this.taskType) {
            case 0:
                Uri uri = (Uri) obj;
                AdSignalHelper adSignalHelper = (AdSignalHelper) this.source;
                // Type 0 handles one click Uri, and type 1 a list of impression Uris.
                return ft.G(adSignalHelper.collectSignals("google.afma.nativeAds.getPublisherCustomRenderedClickSignals"), new UriRewriter(adSignalHelper, uri), adSignalHelper.executor);
            case 1:
                ArrayList arrayList = (ArrayList) obj;
                AdSignalHelper adSignalHelper2 = (AdSignalHelper) this.source;
                return ft.G(adSignalHelper2.collectSignals("google.afma.nativeAds.getPublisherCustomRenderedImpressionSignals"), new UriListRewriter(adSignalHelper2, arrayList), adSignalHelper2.executor);
            default:
                rm response = (rm) obj;
                // The stream a is read through an InputStreamReader without a charset, so the
                // platform default charset applies.
                SignalResponse signalResponse = new SignalResponse(new JsonReader(new InputStreamReader(response.a)), response.b);
                kc request = (kc) this.source;
                try {
                    // If the request parameters in A cannot be converted, parametersJson falls
                    // back to the empty object {}.
                    signalResponse.parametersJson = AdServices.instance.utils.toJson(request.A).toString();
                } catch (JSONException unused) {
                    signalResponse.parametersJson = "{}";
                }
                Bundle bundle = request.N;
                // Extras are converted only when the bundle has entries. On an empty bundle or a
                // JSONException, extrasJson keeps the value SignalResponse gave it.
                if (!bundle.isEmpty()) {
                    try {
                        signalResponse.extrasJson = AdServices.instance.utils.toJson(bundle).toString();
                    } catch (JSONException unused2) {
                    }
                }
                return ft.z(signalResponse);
        }
    }
}
