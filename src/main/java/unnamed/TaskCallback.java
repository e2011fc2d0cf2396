package unnamed;

/**
 * The three steps of a background task: onPreExecute and onPostExecute on the main thread,
 * doInBackground on a worker thread, whose result goes to onPostExecute.
 */
public interface TaskCallback {
    void onPreExecute();

    Object doInBackground();

    void onPostExecute(Object result);
}
