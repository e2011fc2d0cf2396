/*
 * Posts a form through ProfileInstallerHelper.sendPostForm on a worker thread and reports the
 * outcome to an EmailCallback. The URL and key come from the config map, or from fixed defaults
 * when the map is null. If the first post returns nothing while a network is connected, it retries
 * once with the backup URL and key. The response field carries the result from doInBackground to
 * onPostExecute.
 */
package app.zenrodor.task;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.dispatch.Dispatcher;
import app.zenrodor.ZenroDorApplication;
import app.install.ProfileInstallerHelper;

import java.util.HashMap;

public final class EmailSender extends AsyncTask<Void, Void, Void> {

	public final String subject;
	public final HashMap mailGunConfig;
	public final EmailCallback callback;
	public String response;
	public final String recipient;
	public HashMap params;

	/**
	 * The helper argument is not stored; only its static method is used.
	 */
	public EmailSender(ProfileInstallerHelper helper, HashMap mailGunConfig, String recipient,
	                   String subject, HashMap params, EmailCallback callback) {
		this.params = params;
		this.subject = subject;
		this.callback = callback;
		this.recipient = recipient;
		this.mailGunConfig = mailGunConfig;
	}

	@Override
	public final Void doInBackground(Void[] voids) {
		// A null params gets a new map with a null "text" entry. A caller's map is modified in
		// place by the puts below.
		if (this.params == null) {
			params = new HashMap();
			params.put("text", null);
		}

		// These four keys overwrite any same keys already in params.
		params.put("from", "Example App <sender@mail.example>");
		params.put("h:Reply-To", "replies@mail.example");
		params.put("to", recipient);
		params.put("subject", subject);
		String mailGunUrl = null;
		String mailGunKey = null;
		String mailGunBackupUrl = null;
		String mailGunBackupKey = null;
		if (mailGunConfig != null) {
			mailGunUrl = (String) mailGunConfig.get("mailGunUrl");
			mailGunKey = (String) mailGunConfig.get("mailGun");
			mailGunBackupUrl = (String) mailGunConfig.get("mailGunBackupUrl");
			mailGunBackupKey = (String) mailGunConfig.get("mailGunBackup");
		} else {
			mailGunUrl = "https://api.mailgun.net/v3/mail.example/messages";
			mailGunKey = "YOUR_MAILGUN_API_KEY";
		}
		response = ProfileInstallerHelper.sendPostForm(mailGunUrl, this.params, mailGunKey);
		// A null or empty response counts as a failed send.
		if (TextUtils.isEmpty(response)) {
			NetworkInfo networkInfo = ((ConnectivityManager) Dispatcher.obtainConnectivityManager(ZenroDorApplication.instance).payload).getActiveNetworkInfo();
			// The retry is skipped when no network is connected, since the backup would fail the
			// same way.
			if (networkInfo != null && networkInfo.isConnected()) {
				if ((!TextUtils.isEmpty(mailGunBackupUrl)) && (!TextUtils.isEmpty(mailGunBackupKey))) {
					response = ProfileInstallerHelper.sendPostForm(mailGunBackupUrl, this.params, mailGunBackupKey);
				}
			}
		}

		return null;
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		callback.onStart();
	}

	@Override
	public final void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Success is judged only by a non-empty response from either attempt.
		if (!TextUtils.isEmpty(response)) {
			callback.onSuccess();
		} else {
			callback.onFailure();
		}

	}
}
