/*
 * Wraps one shared OkHttpClient, built with 30-second connect, write and read timeouts, behind a
 * lazily created singleton. The get method runs a blocking GET and returns the body as text, or
 * null on an empty URL, a non-2xx status or any exception, logging each failure through LogUtil.
 */
package app.zenrodor.util;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpConnectUtils {
    public static HttpConnectUtils sInstance;
    public OkHttpClient mOkHttpClient;

    public HttpConnectUtils() {
        try {
            mOkHttpClient = getUnsafeOkHttpClient();
        } catch (Exception e) {
            e.printStackTrace();
            mOkHttpClient = getUnsafeOkHttpClient();
        }
    }

    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Uses the platform's default certificate and hostname verification
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = builder.build();
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static HttpConnectUtils getsInstance() {
        if (sInstance == null) {
            sInstance = new HttpConnectUtils();
        }
        return sInstance;
    }

    public String get(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Response response = null;
        try {
            Request request = new Request.Builder()
                    .url(url) //请求的url
                    .build();
            // execute() blocks until the response arrives, so this must not be called on the
            // Android main thread.
            response = mOkHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                LogUtil.log("onFailed", url + "\n" + response.toString());
                return null;
            }
            // string() reads the whole body into memory at once.
            return response.body().string();
        } catch (Exception e) {
            LogUtil.log("Exception", url);
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the connection on every path, including the early return
            // for a failed status.
            if (response != null) {
                response.body().close();
            }
        }
    }
}
