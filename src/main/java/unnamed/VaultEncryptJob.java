package unnamed;

import android.app.Activity;

import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;

/**
 * Encrypts a finished plain export into its vault file in the background, then hands the vault
 * file (null on failure) to the callback on the main thread. The plain file is deleted either way.
 */
public final class VaultEncryptJob implements TaskCallback {
    public final Activity activity;
    public final File source;
    public final File target;
    public final TrimResultCallback callback;
    public volatile boolean cancelled;

    public VaultEncryptJob(Activity activity, File source, File target, TrimResultCallback callback) {
        this.activity = activity;
        this.source = source;
        this.target = target;
        this.callback = callback;
    }

    public final void start() {
        SettingsHelper.runInBackground(this);
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground() {
        if (cancelled) {
            source.delete();
            return null;
        }
        boolean encrypted = CryptoUtils.getInstance().encryptFile(source, target, true, null);
        source.delete();
        if (!encrypted || cancelled) {
            target.delete();
            return null;
        }
        return target;
    }

    @Override
    public final void onPostExecute(Object result) {
        if (cancelled || activity.isFinishing()) return;
        callback.onEncrypted((File) result);
    }
}
