package unnamed;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Runs the TaskCallback registered under key in a kind-11 VariantHolder: onPreExecute and
 * onPostExecute on the main thread, doInBackground on the pool. When it ends, the key is freed
 * unless a newer task has taken it meanwhile.
 */
public final class ThreadTask extends AsyncTask<Void, Void, Object> {
    public final VariantHolder holder;
    public final String key;
    public TaskCallback callback;

    public ThreadTask(VariantHolder holder, String key) {
        this.holder = holder;
        this.key = key;
    }

    @Override
    protected final void onPreExecute() {
        callback = (TaskCallback) ((HashMap) holder.primary).get(key);
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected final Object doInBackground(Void... voids) {
        return callback == null ? null : callback.doInBackground();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (((HashMap) holder.secondary).get(key) == this) {
            ((HashMap) holder.primary).remove(key);
            ((HashMap) holder.secondary).remove(key);
        }
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
