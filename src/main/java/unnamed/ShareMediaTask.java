package unnamed;

import android.os.AsyncTask;

import app.zenrodor.R;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.encrypt.CryptoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Decrypts private media into temporary files for sharing and hands those files to the callback.
 * Items over 104,857,600 bytes (100 MB) are skipped, as are files that fail to decrypt. The
 * callback owns the temporary files and deletes them when the share returns.
 */
public final class ShareMediaTask extends AsyncTask<Void, Void, ArrayList> {

    /** Receives the decrypted temporary files, in selection order. */
    public interface Callback {
        void onFilesReady(ArrayList files);
    }

    public final BaseActivity activity;
    public final Map medias;
    public final Callback callback;

    public ShareMediaTask(BaseActivity activity, Map medias, Callback callback) {
        this.activity = activity;
        this.medias = medias;
        this.callback = callback;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        DialogHelper.getInstance().showLoadingDialog(activity, activity.getString(R.string.title_decrypting_files), false, null);
    }

    @Override
    public final ArrayList doInBackground(Void... voids) {
        ArrayList files = new ArrayList();
        CryptoUtils cryptoUtils = CryptoUtils.getInstance();
        for (Object value : new ArrayList(medias.values())) {
            if (isCancelled()) break;
            MediaItem2 item = (MediaItem2) value;
            if (item.size > 104857600L) continue;
            File source = new File(item.path);
            // The temporary file carries the original name, so the receiving app sees its type.
            String name = cryptoUtils.getDisplayName(source);
            File tempFile = FileUtils.createTempFile(new File(name == null ? source.getName() : name));
            File decrypted = cryptoUtils.exportMedia(source, tempFile, false, null);
            if (decrypted != null) files.add(decrypted);
        }
        return files;
    }

    @Override
    public final void onPostExecute(ArrayList files) {
        super.onPostExecute(files);
        DialogHelper.getInstance().dismiss2();
        if (callback != null) callback.onFilesReady(files);
    }

    @Override
    public final void onCancelled(ArrayList files) {
        super.onCancelled(files);
        DialogHelper.getInstance().dismiss2();
        if (files != null) {
            for (Object file : files) ((File) file).delete();
        }
    }
}
