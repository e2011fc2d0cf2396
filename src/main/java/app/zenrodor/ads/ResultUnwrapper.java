/*
 * Returns the future reached through b.h() on an Af result, with no further change.
 */
package app.zenrodor.ads;

import com.google.android.gms.internal.ads.Af;
import com.google.android.gms.internal.ads.Cw;

import futures.ResultFuture;

public final class ResultUnwrapper implements Cw {
    @Override // com.google.android.gms.internal.ads.Cw
    public final ResultFuture n(Object obj) {
        return (ResultFuture) ((Af) obj).b.h();
    }
}
