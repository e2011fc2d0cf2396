/*
 * Sends templated access-code and reset-code emails through Mailgun's HTTP messages endpoint with
 * basic authentication. sendAccessCode and sendResetCode build the template fields, then fetch the
 * endpoint URLs and keys from Firebase Remote Config asynchronously. After that they start a
 * SendEmail task. On a background thread, SendEmail adds sender, recipient and subject to the same
 * form map and posts it through getRequest. It retries once against a backup endpoint when the
 * first attempt returns nothing and the device reports a network; the caller learns progress and
 * outcome only through OnSendMailListener on the main thread.
 */
package app.zenrodor.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MailGun {

    public MailGun() {

    }

    /**
     * Posts every map entry as a form field to url, authenticating as user "api" with mailGun as
     * the password, and returns the body text only for a successful status. An empty url, an
     * unsuccessful status or any exception all yield null, so callers treat null or empty as
     * failure. A null map also yields null, because it fails inside the try. The call blocks on
     * execute, so it must run off the main thread, as it does in SendEmail.doInBackground.
     */
    public String getRequest(String url, HashMap<String, String> hashMap, String mailGun) {
        String strRes = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A new client is built per call so its interceptor carries this call's key; the primary
        // and backup attempts each get their own client.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BasicAuthInterceptor("api", mailGun)).build();
        Response responses = null;
        try {
            FormBody.Builder formBody = new FormBody.Builder();
            for (HashMap.Entry<String, String> map : hashMap.entrySet()) {
                formBody.add(map.getKey(), map.getValue());
            }
            FormBody formBodys = formBody.build();
            Request request = new Request.Builder().url(url).post(formBodys).build();
            responses = client.newCall(request).execute();
            if (!responses.isSuccessful()) {
                LogUtil.log("onFailed", url + "\n"+responses.toString());
            } else {
                strRes = responses.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the body releases the connection on both the success and the failure path.
            if (responses != null) {
                responses.body().close();
            }
        }
        return strRes;
    }

    /**
     * Adds a Basic Authorization header, encoded once in the constructor, to every request through
     * the client; header() replaces any existing Authorization value instead of adding a second
     * one.
     */
    public class BasicAuthInterceptor implements Interceptor {
        public String credentials;

        public BasicAuthInterceptor(String user, String password) {

            credentials = Credentials.basic(user, password);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request authenticatedRequest = request.newBuilder()
                    .header("Authorization", credentials).build();
            return chain.proceed(authenticatedRequest);
        }
    }


    /**
     * Builds the "accesscode" template fields, resolves the send configuration and starts
     * SendEmail, returning before any mail is sent. A failed fetch or an exception while setting
     * up Remote Config still leads to a send, using SendEmail's built-in endpoint.
     */
    public void sendAccessCode(Context context, String toMail, String code, OnSendMailListener onSendMailListener) {
        HashMap<String, String> hashMap = new HashMap<>();
        String title = context.getString(R.string.access_code);
        String welcome = context.getString(R.string.welcome_to_1gallery);
        String text = context.getString(R.string.mgs_mail_access_code_sum);
        // The label and code are upper-cased together; if R.string.code reads "Code", an input of
        // "ab12" becomes "CODE: AB12".
        code = (context.getString(R.string.code) + ": " + code).toUpperCase();
        // Because this map is non-null, SendEmail adds no plain "text" field and sends these
        // template fields instead.
        hashMap.put("template", "accesscode");
        hashMap.put("v:title", welcome);
        hashMap.put("v:message", text);
        hashMap.put("v:code", code);

        // note: send mail//
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Allows a fresh fetch at most once every 60 seconds; within that window
            // fetchAndActivate works from cached values.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60)
                    .build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // The listener runs later on the main thread, which is where the SendEmail task is
            // created and executed.
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        // getString returns an empty string, not null, for a key with no value,
                        // which is why the checks below use isEmpty.
                        String mailGun = firebaseRemoteConfig.getString("mailgun");
                        String mailGunUrl = firebaseRemoteConfig.getString("mailGunUrl");
                        String mailGunBackup = firebaseRemoteConfig.getString("mailgunBackup");
                        String mailGunBackupUrl = firebaseRemoteConfig.getString("mailGunBackupUrl");
                        // When the fetched "mailgun" key is empty, SendEmail is started with a null
                        // map and uses its built-in URL and key.
                        if (!TextUtils.isEmpty(mailGun) && !TextUtils.isEmpty("mailGunBackup")) {
                            HashMap<String, String> hashMapGun = new HashMap<>();
                            hashMapGun.put("mailGun", mailGun);
                            hashMapGun.put("mailGunUrl", mailGunUrl);
                            hashMapGun.put("mailGunBackup", mailGunBackup);
                            hashMapGun.put("mailGunBackupUrl", mailGunBackupUrl);
                            new SendEmail(hashMapGun, toMail, title, null, hashMap,onSendMailListener).execute();
                        } else {
                            new SendEmail(null, toMail, title, null, hashMap,onSendMailListener).execute();
                        }
                    } else {
                        new SendEmail(null, toMail, title, null, hashMap,onSendMailListener).execute();
                    }
                }
            });
        } catch (Exception e) {
            new SendEmail(null, toMail, title, null, hashMap,onSendMailListener).execute();
        }


    }

    /**
     * Follows the same flow as sendAccessCode, but uses the "resetpassword" template and an
     * upper-cased reset-password heading as the title field.
     */
    public void sendResetCode(Context context, String toMail, String code, OnSendMailListener onSendMailListener) {
        HashMap<String, String> hashMap = new HashMap<>();
        String title = context.getString(R.string.reset_code);
        String welcome = context.getString(R.string.reset_password).toUpperCase();
        String text = context.getString(R.string.mgs_mail_reset_code_sum);
        code = (context.getString(R.string.code) + ": " + code).toUpperCase();
        hashMap.put("template", "resetpassword");
        hashMap.put("v:title", welcome);
        hashMap.put("v:message", text);
        hashMap.put("v:code", code);

        // note: send mail//
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60)
                    .build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        String mailGun = firebaseRemoteConfig.getString("mailgun");
                        String mailGunUrl = firebaseRemoteConfig.getString("mailGunUrl");
                        String mailGunBackup = firebaseRemoteConfig.getString("mailgunBackup");
                        String mailGunBackupUrl = firebaseRemoteConfig.getString("mailGunBackupUrl");
                        if (!TextUtils.isEmpty(mailGun) && !TextUtils.isEmpty("mailGunBackup")) {
                            HashMap<String, String> hashMapGun = new HashMap<>();
                            hashMapGun.put("mailGun", mailGun);
                            hashMapGun.put("mailGunUrl", mailGunUrl);
                            hashMapGun.put("mailGunBackup", mailGunBackup);
                            hashMapGun.put("mailGunBackupUrl", mailGunBackupUrl);
                            new SendEmail(hashMapGun, toMail, title, null, hashMap,onSendMailListener).execute();
                        } else {
                            new SendEmail(null, toMail, title, null, hashMap,onSendMailListener).execute();
                        }
                    } else {
                        new SendEmail(null, toMail, title, null, hashMap,onSendMailListener).execute();
                    }
                }
            });
        } catch (Exception e) {
            new SendEmail(null, toMail, title, null, hashMap,onSendMailListener).execute();
        }

    }


    /**
     * An AsyncTask instance can execute only once, so each send creates a new task; one execute
     * makes the primary attempt and, if needed, one backup attempt.
     */
    public class SendEmail extends AsyncTask<Void, Void, Void> {
        public HashMap<String, String> hashMap;
        public String title;
        public String message;
        public OnSendMailListener onSendMailListener;
        public String email;
        /**
         * Written in the background and read in onPostExecute; a null or empty value means the
         * send failed.
         */
        public String response;
        /**
         * Null selects the built-in endpoint and key, with no backup.
         */
        public HashMap<String, String> hashMapMailGun;

        public SendEmail(HashMap<String, String> hashMapMailGun, String email, String title, String message, HashMap<String, String> template, OnSendMailListener onSendMailListener) {
            this.hashMap = template;
            this.title = title;
            this.message = message;
            this.onSendMailListener = onSendMailListener;
            this.email = email;
            this.hashMapMailGun = hashMapMailGun;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Without a template the mail goes out as plain text from message; both callers here
            // pass a template, so they never take this branch.
            if (hashMap == null) {
                hashMap = new HashMap<>();
                hashMap.put("text", message);
            }
            // These fields are written into the caller's template map itself and overwrite any
            // entries with the same names.
            hashMap.put("from", "Sample App <support@mail.example>");
            hashMap.put("h:Reply-To", "reply@mail.example");
            hashMap.put("to", email);
            hashMap.put("subject", title);
            String mailGunUrl = "https://api.mailgun.net/v3/mail.example/messages";
            String mailGun = "YOUR_MAILGUN_API_KEY";
            String mailGunBackupUrl = null;
            String mailGunBackup = null;
            // When a config map is present, all four values come from it, even empty ones. An
            // empty primary URL makes getRequest return null at once, which then leads to the
            // backup check.
            if (this.hashMapMailGun != null) {
                mailGunUrl = hashMapMailGun.get("mailGunUrl");
                mailGun = hashMapMailGun.get("mailGun");
                mailGunBackupUrl = hashMapMailGun.get("mailGunBackupUrl");
                mailGunBackup = hashMapMailGun.get("mailGunBackup");
            }
            response = getRequest(mailGunUrl, hashMap, mailGun);
            LogUtil.log("response1", String.valueOf(response));
            // The backup is tried only when the first attempt gave nothing and a network is
            // reported, so an offline failure is not repeated; the backup reuses the same form
            // map.
            if (TextUtils.isEmpty(response)) {
                if (NetworkUtils.getInstance(ZenroDorApplication.getContext()).isNetworkConnected()) {
                    // fall back to the backup endpoint and key
                    if (!TextUtils.isEmpty(mailGunBackupUrl) && !TextUtils.isEmpty(mailGunBackup)) {
                        response = getRequest(mailGunBackupUrl, hashMap, mailGunBackup);
                        LogUtil.log("response2", response + "---");
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if(!TextUtils.isEmpty(response)){
                onSendMailListener.onSuccess();
            }else {
                onSendMailListener.onFailed();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            onSendMailListener.onSending();
        }
    }

    /**
     * onSending is called first, then one of onSuccess or onFailed once the send finishes; all
     * three run on the main thread.
     */
    public interface OnSendMailListener {
        void onFailed();

        void onSuccess();

        void onSending();
    }
}
