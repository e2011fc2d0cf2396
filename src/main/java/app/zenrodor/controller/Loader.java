/*
 * Runs ILoader jobs off the main thread: start wraps each callback in a new AsyncTask on the
 * shared thread pool, so several loads can run at once.
 */
package app.zenrodor.controller;

import android.os.AsyncTask;

import app.zenrodor.interfaces.ILoader;

public class Loader {

	public static Loader sInstance;

	public static Loader getInstance() {
		if (sInstance == null) {
			sInstance = new Loader();
		}
		return sInstance;
	}

	public void start(ILoader onLoader) {
		Load imageDownload = new Load(onLoader);
		imageDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public class Load extends AsyncTask<Void, Void, Void> {
		public ILoader onLoader;
		/**
		 * Holds the doLoad result between the background step and onPostExecute, which passes it
		 * to onLoadCompleted.
		 */
		public Object object;

		public Load(ILoader aOnLoader) {
			this.onLoader = aOnLoader;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			onLoader.onLoadStart();
		}

		@Override
		public Void doInBackground(Void... aVoids) {
			object = (Object) onLoader.doLoad();
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			onLoader.onLoadCompleted(object);
		}
	}
}
