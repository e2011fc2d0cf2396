package unnamed;

import android.os.AsyncTask;

/**
 * Runs a TaskCallback as an AsyncTask: its first and last steps on the main thread, its work on a
 * worker thread.
 */
public final class HostTask extends AsyncTask<Void, Void, Object> {

    public TaskCallback callback;

    @Override
    public final void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    public final Object doInBackground(Void... params) {
        return callback.doInBackground();
    }

    @Override
    public final void onPostExecute(Object result) {
        callback.onPostExecute(result);
    }
}
