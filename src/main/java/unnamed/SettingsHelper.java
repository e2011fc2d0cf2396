/*
 * One class implements many unrelated callback interfaces, and the kind byte picks behaviour in
 * build and toString while most other callbacks are empty or return fixed values. Static helpers
 * encode an OkHttp protocol list as length-prefixed names, post a form with Basic authentication,
 * and hand tasks to AsyncTask's shared thread pool. Instance methods also collapse repeated stack
 * frame cycles, wrap ByteBuffers as media sources, and turn a settings JSON object into
 * AppSettings with a default for each optional key. getInstance lazily creates a shared instance
 * of kind 4.
 */
package unnamed;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;

import app.zenrodor.encrypt.CryptoUtils;

import androidx.appcompat.view.menu.MenuBuilder;

import app.zenrodor.ZenroDorApplication;

import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UrlUriLoader;
import com.bumptech.glide.util.pool.FactoryPools;
import com.google.android.material.navigation.NavigationBarView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsHelper implements FileLoader.FileOpener, FactoryPools.Factory, MenuBuilder.Callback, PolicyProvider, SettingsJsonParser, FrameTrimmer, MediaSourceInitializer, LogListener, ModelLoaderFactory, TextMatcher, DescriptionProvider, EventSink
{
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	public static SettingsHelper instance;
	/**
	 * Read only by build and toString; the NavigationBarView constructor ignores its argument and
	 * fixes this at 9.
	 */
	public final byte kind;

	public SettingsHelper(NavigationBarView a)
	{
		kind = 9;
	}

	public SettingsHelper(byte kind)
	{
		this.kind = kind;
	}

	// Drops HTTP/1.0 and maps the remaining protocols to their names
	public static ArrayList filterSupportedProtocols(List list)
	{
		ArrayList supported = new ArrayList();
		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			Object protocol = iterator.next();
			// Each element is cast to Protocol, so a list holding any other type throws
			// ClassCastException; for example HTTP_1_0, HTTP_1_1, HTTP_2 yields "http/1.1" and
			// "h2".
			if ((Protocol) protocol != Protocol.HTTP_1_0)
			{
				supported.add(protocol);
			}
		}
		ArrayList names = new ArrayList(supported.size());
		for (int i = 0; i < supported.size(); i++)
		{
			names.add(((Protocol) supported.get(i)).toString());
		}
		return names;
	}

	// Writes each protocol name prefixed with its length
	public static byte[] encodeProtocols(List list)
	{
		final Buffer byteString = new Buffer();
		List filtered = filterSupportedProtocols(list);
		Iterator str = filtered.iterator();
		while (str.hasNext())
		{
			String str1 = (String) str.next();
			// writeByte keeps the low eight bits of the char count, which equals the UTF-8 byte
			// count for ASCII names, so "h2" becomes the bytes 2, 'h', '2'.
			byteString.writeByte(str1.length());
			byteString.writeUtf8(str1);
		}
		// readByteArray drains the buffer, returning every prefix and name in list order.
		return byteString.readByteArray();
	}
	public static SettingsHelper getInstance()
	{
		SettingsHelper helper = instance;
		if (helper == null)
		{
			helper = new SettingsHelper((byte) 4);
			instance = helper;
		}
		return helper;
	}
	/**
	 * Returns the response body text only for a successful status; an empty URL, a failed status
	 * or any exception gives null.
	 */
	public static String postFormWithBasicAuth(String str, String str2, HashMap<String, String> hashMap)
	{
		if (TextUtils.isEmpty(str))
		{
			return null;
		}
		OkHttpClient.Builder requestConfig = new OkHttpClient.Builder();
		// The interceptor added to the client carries the precomputed Authorization value in its
		// credentials field.
		HandlerExecutor basicAuthInterceptor = new HandlerExecutor();
		// A null key throws NullPointerException here, before any client call is made.
		str2.getClass();
		Charset charset = StandardCharsets.ISO_8859_1;
		charset.getClass();
		// The user name is fixed as "api" with str2 as the password, so a key of "k" encodes
		// "api:k" to "Basic YXBpOms=".
		String concat = "api:".concat(str2);
		basicAuthInterceptor.credentials = "Basic ".concat(ByteString.of(concat.getBytes(charset)).base64());
		requestConfig.interceptors().add(basicAuthInterceptor);
		OkHttpClient httpClient = requestConfig.build();
		Response response = null;
		ResponseBody responseBody = null;
		String result = null;
		boolean failed = false;
		try
		{
			try
			{
				// The form builder encodes each name and value.
				FormBody.Builder form = new FormBody.Builder();
				for (Map.Entry<String, String> entry : hashMap.entrySet())
				{
					String key = entry.getKey();
					String value = entry.getValue();
					// A null key or value throws here; the inner catch turns that into a null
					// result.
					key.getClass();
					value.getClass();
					form.add(key, value);
				}
				FormBody body = form.build();
				Request.Builder builder = new Request.Builder();
				builder.url(str);

				builder.method("POST", body);
				// execute is synchronous, so the calling thread blocks until the response arrives
				// or the call throws.
				response = httpClient.newCall(builder.build()).execute();
				responseBody = response.body();
				if (response.isSuccessful())
				{
					result = responseBody.string();
				}
				else
				{
					// On a failed status the result stays null; the string built here is
					// discarded.
					response.toString();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Marks failure so the body of any received response is closed below and null is
				// returned.
				failed = true;
			}
		}
		catch (Throwable th)
		{
			// Reached only for Errors the inner catch does not take; the body is closed before the
			// Throwable is rethrown.
			if (response != null)
			{
				response.body().close();
			}
			throw th;
		}
		if (failed)
		{
			if (response != null)
			{
				response.body().close();
			}
			return null;
		}
		// Reached for every completed response, successful or not, so its body is always closed
		// before returning.
		responseBody.close();
		return result;
	}
	public static void run(TaskCallback backgroundTask)
	{
		runInBackground(backgroundTask);
	}
	// Runs a plain task on the shared AsyncTask pool.
	public static void execute(Runnable task)
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
	}
	public static void runInBackground(TaskCallback backgroundTask)
	{
		// Wraps the callback in a HostTask and runs it on the parallel thread pool rather than
		// AsyncTask's default serial executor.
		HostTask backgroundTaskTask = new HostTask();
		backgroundTaskTask.callback = backgroundTask;
		backgroundTaskTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	@Override
	public final Object create()
	{
		try
		{
			// Each pooled object gets its own new SHA-256 digest; if the algorithm is missing the
			// error is logged and null is returned.
			return new NodeHashHolder(MessageDigest.getInstance("SHA-256"));
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger3.error(e);
			return null;
		}
	}
	@Override
	public final Class getDataClass()
	{
		return InputStream.class;
	}

	@Override
	public final void close(Object obj) throws IOException
	{
		((InputStream) obj).close();
	}
	@Override
	public final void onClose()
	{
	}
	@Override
	public final String getDescription()
	{
		return null;
	}
	@Override
	public final void onEvent(int i, Serializable str)
	{
	}
	@Override
	public final void onMenuModeChange(MenuBuilder eventData)
	{
	}
	@Override
	public final void onLog(long value, String str)
	{
	}
	@Override
	public final void onReset()
	{
	}
	@Override
	public final void setExtractorSource(MediaExtractor mediaExtractor, Object obj) throws IOException
	{
		// The object must be a ByteBuffer, which BufferMediaSource exposes as the extractor's data
		// source.
		mediaExtractor.setDataSource(new BufferMediaSource((ByteBuffer) obj));
	}
	@Override
	public final void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object obj)
	{
		mediaMetadataRetriever.setDataSource(new BufferMediaSource((ByteBuffer) obj));
	}
	@Override
	public final boolean onMenuItemSelected(MenuBuilder eventData, MenuItem menuItem)
	{
		return false;
	}
	@Override
	public final Object open(File file)
	{
		// Opening a file is delegated to CryptoUtils, whose result becomes the loaded data.
		return CryptoUtils.getInstance().openMedia(file);
	}
	// Collapses repeated frame sequences, keeping at most ten repetitions of each
	@Override
	public final StackTraceElement[] collapseRepeatedFrames(StackTraceElement[] stackTraceElementArr)
	{
		// Maps each frame to the index where it last started a step, so a repeat reveals a
		// candidate cycle length.
		HashMap<StackTraceElement, Integer> hashMap = new HashMap<>();
		StackTraceElement[] stackTraceElementArr2 = new StackTraceElement[stackTraceElementArr.length];
		int i = 0;
		// Counts consecutive copies of the current cycle, starting at 1 for its first occurrence.
		int i2 = 1;
		int i3 = 0;
		while (i < stackTraceElementArr.length) {
			StackTraceElement stackTraceElement = stackTraceElementArr[i];
			Integer num = hashMap.get(stackTraceElement);
			boolean z = false;
			if (num != null) {
				int intValue = num;
				int length = i - intValue;
				// The cycle counts only if the next length frames exist and match the length
				// frames that started at the earlier index.
				if (i + length <= stackTraceElementArr.length) {
					z = true;
					for (int i4 = 0; i4 < length; i4++) {
						if (!stackTraceElementArr[intValue + i4].equals(stackTraceElementArr[i + i4])) {
							z = false;
							break;
						}
					}
				}
			}
			int last;
			if (z) {
				int intValue2 = i - num.intValue();
				// Copies are kept while fewer than ten exist; a frame repeated 15 times in a row
				// keeps ten and drops the last five.
				if (i2 < 10) {
					System.arraycopy(stackTraceElementArr, i, stackTraceElementArr2, i3, intValue2);
					i3 += intValue2;
					i2++;
				}
				// Skips the whole matched block, whether it was copied or dropped.
				last = (i + intValue2) - 1;
			} else {
				stackTraceElementArr2[i3] = stackTraceElementArr[i];
				i3++;
				// Any frame that does not continue a cycle resets the repeat count.
				i2 = 1;
				last = i;
			}
			hashMap.put(stackTraceElement, Integer.valueOf(i));
			i = last + 1;
		}
		StackTraceElement[] stackTraceElementArr3 = new StackTraceElement[i3];
		System.arraycopy(stackTraceElementArr2, 0, stackTraceElementArr3, 0, i3);
		// The original array is returned when nothing was dropped.
		return i3 < stackTraceElementArr.length ? stackTraceElementArr3 : stackTraceElementArr;
	}
	@Override
	public final ModelLoader build(MultiModelLoaderFactory holder)
	{
		// Kind 19 builds a resource loader over the Uri to AssetFileDescriptor loader; every other
		// kind builds a URI loader over the GlideUrl to InputStream loader.
		switch (kind)
		{
			case 19:
				return new ResourceLoader(ZenroDorApplication.getContext().getResources(), holder.build(Uri.class, AssetFileDescriptor.class));
			default:
				return new UrlUriLoader(holder.build(GlideUrl.class, InputStream.class));
		}
	}
	@Override
	public final void teardown()
	{
	}
	@Override
	public final String toString()
	{
		// Kinds 16 and 27 print a CreationExtras key label with the hex hash code and the key's
		// type; other kinds use Object's format.
		switch (kind)
		{
			case 16:
				return "CreationExtras.Key@" + Integer.toString(hashCode(), 16) + "<" + Bundle.class.getName() + ">";
			case 27:
				return "CreationExtras.Key@" + Integer.toString(hashCode(), 16) + "<" + Application.class.getName() + ">";
			default:
				return super.toString();
		}
	}

	public boolean isFormattedText(CharSequence charSequence)
	{
		return charSequence instanceof Spanned;
	}

	@Override
	public final Policy getPolicy(int attribute)
	{
		// The same policy is returned whatever attribute is passed.
		return DefaultPolicy.INSTANCE;
	}

	@Override
	public final AppSettings parseSettings(final SettingsContext context, final JSONObject jsonObject) throws JSONException {
		// The version is read and then discarded.
		jsonObject.optInt("settings_version", 0);
		final int int1 = jsonObject.optInt("cache_duration", 3600);
		final double double1 = jsonObject.optDouble("on_demand_upload_rate_per_minute", 10.0);
		final double double2 = jsonObject.optDouble("on_demand_backoff_base", 1.2d);
		final int int2 = jsonObject.optInt("on_demand_backoff_step_duration_seconds", 60);
		final SessionSettings settingsData;
		if (jsonObject.has("session")) {
			// A missing session object is replaced by an empty one, so the limit falls back to 8
			// either way.
			settingsData = new SessionSettings(jsonObject.getJSONObject("session").optInt("max_custom_exception_events", 8), (byte)  1);
		} else {
			settingsData = new SessionSettings(new JSONObject().optInt("max_custom_exception_events", 8), (byte)  1);
		}
		// Unlike the other sections, features is required, and getJSONObject throws JSONException
		// when it is absent.
		final JSONObject jsonObject2 = jsonObject.getJSONObject("features");
		boolean optBoolean = jsonObject2.optBoolean("collect_reports", true);
		final FeatureFlags featuresData = new FeatureFlags(optBoolean, jsonObject2.optBoolean("collect_anrs", false), jsonObject2.optBoolean("collect_build_ids", false));
		// Without expires_at, expiry is now plus the cache duration; the default 3600 seconds adds
		// 3,600,000 ms, and the long multiplier keeps large durations from overflowing int.
		final long expiresAtMillis = jsonObject.has("expires_at") ? jsonObject.optLong("expires_at") : (System.currentTimeMillis() + int1 * 1000L);
		ProtocolState protocolState = jsonObject.has("profiling") ?
				new ProtocolState((byte) 3, jsonObject.getJSONObject("profiling").optBoolean("heap_dump_collection_enabled", false)) :
				new ProtocolState((byte) 3, new JSONObject().optBoolean("heap_dump_collection_enabled", false));
		return new AppSettings(expiresAtMillis, settingsData, featuresData, double1, double2, int2, protocolState);
	}

}
