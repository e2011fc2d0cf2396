/*
 * A Loader whose createRequest wraps the given string in a UrlRequestCreator tagged 3, builds a
 * request from it and submits that request with flags 0.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

public final class MediaLoader extends Loader {

    public static final int DEFAULT_FLAGS = 0;

    static {
        Pair.create(new Sentinel((byte) 15), Optional2.ofNullable(null));
    }

    public MediaLoader(Context ctx, ApiClientBuilder clientBuilder, ClientOptions callback, LooperHandler watch) {
        super(ctx, clientBuilder, callback, watch);
    }

    public final MailRequestQueue createRequest(String str) {

        RequestBuilder builder = RequestBuilder.newBuilder();
        builder.call = new UrlRequestCreator(str,(byte)3);

        return submit(DEFAULT_FLAGS, builder.build());
    }

}
