/*
 * Lazily builds one Google Play Developer API client and caches it in a static holder. The client
 * is authenticated with a credential read from the app's assets and limited to the
 * androidpublisher scope. The first call to getInstance stores its context and builds the client.
 * Every later call returns the cached holder and ignores the context it is passed.
 */
package app.billing;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;

import java.io.InputStream;
import java.util.Collections;

public final class AndroidPublisherHolder {
    public static AndroidPublisherHolder instance;
    public AndroidPublisher publisher;
    public Context ctx;

    public static AndroidPublisherHolder getInstance(Context ctx) {
        if (instance == null) {
            AndroidPublisherHolder holder = new AndroidPublisherHolder();
            try {
                holder.ctx = ctx;
                NetHttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();
                GsonFactory factory = GsonFactory.getDefaultInstance();
                AssetManager am = ctx.getAssets();
                InputStream is = am.open("client_secrets.json");
                GoogleCredential cred = GoogleCredential.fromStream(is)
                        .createScoped(Collections.singleton("https://www.googleapis.com/auth/androidpublisher"));
                holder.publisher = new AndroidPublisher.Builder(transport, factory, cred)
                        .setApplicationName("Today Weather")
                        .build();
            } catch (Exception e) {
                // Failures are only logged: the holder is still cached below with publisher left
                // null, and later calls return it without retrying.
                e.printStackTrace();
            }
            instance = holder;
        }
        return instance;
    }
}
