/*
 * Runs keyed ILoader jobs on the thread pool. mHashMap maps each key to its callback and
 * mHashMapLoader maps it to its task; start fills both, stop cancels the task and clears both, and
 * a finished task clears them itself. Task steps look up the callback by key instead of holding
 * it.
 */
package app.zenrodor.controller;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.zenrodor.interfaces.ILoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LoaderNew {

	public static LoaderNew sInstance;

	// Read by the background task too, so its calls are synchronized.
	public Map<String, ILoader> mHashMap = Collections.synchronizedMap(new HashMap<>());
	public HashMap<String, Loader> mHashMapLoader = new HashMap<>();

	public static LoaderNew getInstance() {
		if (sInstance == null) {
			sInstance = new LoaderNew();
		}
		return sInstance;
	}

	public void start(String aKey, ILoader onLoader) {

		// A new load for the same key replaces the running one
		if (mHashMap.containsKey(aKey)) {
			stop(aKey);
		}

		mHashMap.put(aKey, onLoader);

		Loader imageDownload = new Loader(aKey);
		mHashMapLoader.put(aKey, imageDownload);
		imageDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void stop(String aKey) {
		// Null or empty keys are ignored, leaving both maps as they are.
		if (TextUtils.isEmpty(aKey)) {
			return;
		}
		if (mHashMapLoader.containsKey(aKey)) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so onLoadCompleted
			// is not called for it.
			mHashMapLoader.get(aKey).cancel(true);
		}
		mHashMap.remove(aKey);
		mHashMapLoader.remove(aKey);
	}

	public class Loader extends AsyncTask<Void, Void, Void> {
		public String key;
		public Object object;

		public Loader(String aKey) {
			this.key = aKey;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (mHashMap.containsKey(key)) {
				mHashMap.get(key).onLoadStart();
			}
		}

		@Override
		public Void doInBackground(Void... aVoids) {
			ILoader loader = mHashMap.get(key);
			if (loader != null) {
				object = loader.doLoad();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if (mHashMap.containsKey(key)) {
				mHashMap.get(key).onLoadCompleted(object);
			}

			// Done after the callback, so the key stays registered while onLoadCompleted runs.
			mHashMap.remove(key);
			mHashMapLoader.remove(key);


		}
	}
}
