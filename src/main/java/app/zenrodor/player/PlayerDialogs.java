/*
 * Shared singleton whose untyped fields are reused by several features: alert dialogs and toasts,
 * audio output routing, a realtime config-update stream with retries and backoff, and an ad
 * overlay launcher. Each method casts the fields to whatever its own feature stored there, so a
 * field filled by one feature must not be read through another feature's methods. Dialog methods
 * keep the shown AlertDialog and its views in the fields, later setters update those views while
 * they are non-null, and dismissDialog clears them. The stream path reads JSON messages from a
 * connection and then stores a backoff, schedules a retry or notifies the registered listeners.
 */
package app.zenrodor.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import adapters.LabelAdapter;
import adoverlay.OverlayListener;
import adsupport.AppContainer;
import adsupport.OverlaySettings;
import adutil.DisplayState;
import analytics.SinkHolder;
import app.dispatch.Dispatcher;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.task.ActionClickListener;
import app.zenrodor.task.ConfirmClickListener;
import app.zenrodor.task.FileUtils;
import app.zenrodor.task.NameValidatingClickListener;
import app.model.LabelPair;
import callbacks.ProgressCallback;
import engine.Renderer;
import errors.ConfigClientException;
import errors.ConfigServerException;
import media.AudioSettings;
import remoteconfig.ConfigMetadata;
import remoteconfig.ConfigUpdateListener;
import remoteconfig.FetchHandler;
import selection.CapabilitiesListener;
import timing.Clock;
import util.Checks;
import util.Strings;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.Bd;
import com.google.android.gms.internal.ads.Ce;
import com.google.android.gms.internal.ads.Gw;
import com.google.android.gms.internal.ads.Hq;
import com.google.android.gms.internal.ads.Jh;
import com.google.android.gms.internal.ads.Lq;
import com.google.android.gms.internal.ads.RF;
import com.google.android.gms.internal.ads.Sm;
import com.google.android.gms.internal.ads.Sq;
import com.google.android.gms.internal.ads.ZE;
import com.google.android.gms.internal.ads.cj;
import com.google.android.gms.internal.ads.dH;
import com.google.android.gms.internal.ads.ej;
import com.google.android.gms.internal.ads.ft;
import com.google.android.gms.internal.ads.hu;
import com.google.android.gms.internal.ads.jF;
import com.google.android.gms.internal.ads.jl;
import com.google.android.gms.internal.ads.pr;
import com.google.android.gms.internal.ads.wF;
import com.google.android.gms.internal.ads.wf;
import com.google.android.gms.internal.ads.wu;
import com.google.android.gms.internal.ads.x9;
import com.google.android.gms.internal.ads.xF;
import com.google.android.gms.internal.ads.xm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerDialogs implements ej {

    // Each field holds a different kind of object depending on which feature uses this instance.
    public Object titleView;
    public Object messageView;
    public Object optionSpinner;
    public Object optionList;
    public Object inputField;
    public Object dialog;
    public Object listener;

    public Object statusView;

    public Object progressBar;

    /**
     * Set true only by showLoadingDialog and false by getInstance and dismissDialog. It gates the
     * two routing apply methods and the audio values in d(), and it controls whether
     * readRealtimeStream logs a closed connection.
     */
    public boolean visible;
    public static PlayerDialogs instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call; a fresh instance starts with visible false.
     */
    public static PlayerDialogs getInstance() {
        if (instance == null) {
            PlayerDialogs dialog = new PlayerDialogs();
            dialog.visible = false;
            instance = dialog;
        }
        return instance;
    }

    /**
     * Toast anchored to the bottom and stretched across the width; options goes straight to
     * Toast.setDuration, so callers pass LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(int options, Activity activity, String message) {
        showToastWithGravity(activity, message, options, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
    }

    /**
     * Shows a custom-view toast: the inflated layout's text view shows the message, and the margin
     * comes from a dimension resource, so the platform's default toast text view is not used.
     */
    public static void showToastWithGravity(Activity activity, String message, int options, int gravity) {
        Toast toast = new Toast(activity);
        toast.setDuration(options);
        toast.setGravity(gravity, 0, 0);
        final float toastMargin = (float) activity.getResources().getDimensionPixelSize(2131165286);
        toast.setMargin(toastMargin, 0);
        final View view = activity.getLayoutInflater().inflate(2131558586, null);
        TextView toastView = view.findViewById(2131362563);
        toastView.setText(message);
        toast.setView(view);
        toast.show();
    }

    public static void showMessageToast(Activity activity) {
        // The message is a formatted string resource whose argument is another string resource,
        // and it is shown as a long toast.
        String message = activity.getString(2131951954, activity.getString(2131951850));
        showToast(Toast.LENGTH_LONG, activity, message);
    }

    /**
     * Stores now plus options seconds as the realtime backoff end time; for example, options 60 at
     * a current time of 1,000,000 ms stores 1,060,000. The long cast applies before the multiply,
     * so large second counts do not overflow int arithmetic. The preference write holds this
     * instance's monitor and the config's backoff lock.
     */
    public synchronized void saveBackoff(int options) {
        // fails fast when no clock is set
        ((Clock) optionSpinner).getClass();
        Date currentTime = new Date(System.currentTimeMillis());
        long backoffInMillis = currentTime.getTime() + (long) options * 1000L;
        Date backoffTime = new Date(backoffInMillis);
        ConfigMetadata config = (ConfigMetadata) listener;

        synchronized (config.backoffLock) {
            config.preferences.edit().putLong("realtime_backoff_end_time_in_millis", backoffTime.getTime()).apply();
        }
    }

    /**
     * Animated update; it is ignored when no progress bar view is stored, such as before
     * showLoadingDialog or after dismissDialog.
     */
    public void setProgress(int i) {
        ProgressBar changeSignal = (ProgressBar) progressBar;
        if (changeSignal != null) {
            changeSignal.setProgress(i, true);
        }
    }

    /**
     * Returns early when the device equals the one held by the object in optionList. Otherwise it
     * replaces optionList with an object built from the device, or with null when value is null.
     * It then recomputes sink info from the context in dialog and the object in optionSpinner, and
     * passes it to applyPlaybackConfig.
     */
    public void setOutputDevice(AudioDeviceInfo value) {
        ZE p = (ZE)optionList;

        if (Objects.equals(value, p == null ? null : (AudioDeviceInfo)p.B)) {
            return;
        }
        ZE next = value != null ? new ZE(2, value) : null;

        optionList = next;

        jF mediaSinkInfo = jF.b((Context)dialog, (xm)optionSpinner, next);
        applyPlaybackConfig(mediaSinkInfo);
    }

    /**
     * Applies sink info only while visible, and only when it differs from the last value cached in
     * statusView. It must run on the player's playback looper. It installs the value on the player
     * only when the player already holds a different, non-null one.
     */
    public void applyPlaybackConfig(jF p) {
        if (!visible) {
            return;
        }
        if (p.equals((jF)statusView)) {
            return;
        }
        statusView = p;

        wF playerImpl = (wF)((Gw)listener).B;
        Looper handler = Looper.myLooper();
        Looper thread = playerImpl.V;
        // The exception message names both threads, printing "null" for a side that has no looper.
        if (thread != handler) {
            String threadName;
            if (thread == null) {
                threadName = "null";
            } else {
                threadName = thread.getThread().getName();
            }
            String handlerName;
            if (handler == null) {
                handlerName = "null";
            } else {
                handlerName = handler.getThread().getName();
            }
            throw new IllegalStateException(Strings.concat("Current looper (", handlerName, ") is not the playback looper (", threadName, ")"));
        }
        jF current = playerImpl.s;
        // When the player holds no value yet, or an equal one, nothing is installed or forwarded.
        if (current == null || p.equals(current)) {
            return;
        }
        playerImpl.s = p;

        final pr analytics = playerImpl.n;
        if (analytics != null) {
            RF analyticsF = (xF)analytics.B;

            dH handler2;
            // The handler is read under its owner's lock, then that lock is released before the
            // handler's own lock is taken, so the two locks are never held together.
            synchronized (analyticsF.A) {
                handler2 = analyticsF.R;
            }

            if (handler2 == null) {
                return;
            }

            synchronized (handler2.c) {
                handler2.e.getClass();
            }
        }
    }

    /**
     * Wraps the runnable together with this instance and posts it to the Handler supplied by the
     * object stored in progressBar.
     */
    public void postToMainThread(Runnable runnable) {
        Handler handler = (Handler)((wu)progressBar).a_4();
        handler.post(new hu(this, runnable, 0));
    }

    @Override
    public Hq a_4() {
        return (Hq)messageView;
    }

    /**
     * With attempts left, it schedules a task that receives this instance, i and timestamp,
     * delayed by a random 0 to 3 seconds on the executor in statusView. When i is 0, it notifies
     * every listener instead of scheduling.
     */
    public void scheduleRetry(long timestamp, int i) {
        if (i == 0) {
            ConfigServerException error = new ConfigServerException("Unable to fetch the latest version of the template.");
            notifyListeners();
            return;
        }

        Random stats = (Random)optionList;

        // nextInt(4) returns 0, 1, 2 or 3, and that number is used directly as the delay in
        // seconds.
        int jitter = stats.nextInt(4);

        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService)statusView;

        com.google.android.gms.internal.ads.y_2 inner = new com.google.android.gms.internal.ads.y_2(this, i, timestamp, 1);

        scheduledExecutorService.schedule(inner, (long)jitter, TimeUnit.SECONDS);
    }

    /**
     * Dismiss failures are swallowed. The finally block always clears the dialog, the loading
     * views, the listener and visible, so the singleton is ready for the next dialog.
     * optionSpinner, optionList and inputField keep their values.
     */
    public void dismissDialog() {
        try {
            AlertDialog dialog = (AlertDialog)this.dialog;

            if (dialog != null && ((AlertDialog) this.dialog).isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            statusView = null;
            titleView = null;
            messageView = null;
            progressBar = null;
            dialog = null;
            listener = null;
            visible = false;
        }
    }

    /**
     * Builds an AdOverlayInfoParcel from the objects stored in the fields and launches the overlay
     * with it, using the given context and the object in listener. When visible is false, the
     * first audio flag, the enabled flag and the volume fall back to false, false and 0.0 instead
     * of being read from the state in optionList.
     */
    @Override
    public void d(boolean overlayFlag, Context context, Jh overlayCallback) {
        x9 audioState = (x9) optionList;

        wf adView = (wf) ft.L((Bd) titleView);
        Ce adContent = (Ce) inputField;
        adContent.P0(true);

        boolean enabledValue = true;

        boolean audioFlag;
        if (visible) {
            audioFlag = audioState.a(false);
        } else {
            audioFlag = false;
        }

        DisplayState displayState = AppContainer.instance.displayState;

        boolean immersive = DisplayState.isImmersive((Context) dialog);

        boolean audioEnabled;
        if (visible) {
            // The enabled flag and the volume are each read in their own block under the state
            // object's monitor. Because enabledValue is always true, audioEnabled ends up equal to
            // the state's b field.
            synchronized (audioState) {
                audioEnabled = audioState.b;
            }

            if (audioEnabled) {
                audioEnabled = enabledValue;
            } else {
                audioEnabled = false;
            }
        } else {
            audioEnabled = false;
        }

        float volume;
        if (visible) {
            synchronized (audioState) {
                volume = audioState.c;
            }
        } else {
            volume = 0.0F;
        }

        Hq template = (Hq) messageView;
        boolean templateOption = template.O;
        // The argument order matters: audio flag, immersive, enabled, volume, the caller's
        // overlayFlag, the template option, then a fixed false.
        OverlaySettings settings = new OverlaySettings(audioFlag, immersive, audioEnabled, volume, overlayFlag, templateOption, false);

        // The callback's c() runs before the parcel is built, and the same callback is also passed
        // into the parcel.
        if (overlayCallback != null) {
            overlayCallback.c();
        }
        Object creator = AdOverlayInfoParcel.CREATOR;
        cj client = (cj) adView.X.h();

        int templateCode = template.Q;
        OverlayListener overlayListener = (OverlayListener) progressBar;
        String templateId = template.B;
        Lq limits = template.s;
        String secondaryId = limits.b;
        String primaryId = limits.a;
        Sq requestInfo = (Sq) statusView;

        Sm mediationInfo;
        // The object in optionSpinner is attached only when the template's b() check passes;
        // otherwise null is passed in its place.
        if (template.b()) {
            mediationInfo = (Sm) optionSpinner;
        } else {
            mediationInfo = null;
        }

        String requestId = requestInfo.f;
        String contentUrl = adContent.t();

        AdOverlayInfoParcel parcel = new AdOverlayInfoParcel(client, adContent, templateCode, overlayListener, templateId, settings, secondaryId, primaryId, requestId, overlayCallback, mediationInfo, contentUrl);

        com.google.android.gms.ads.internal.overlay.i_2.q(context, parcel, true, (jl) listener);
    }

    /**
     * Assumes inputField holds the EditText stored by showInputDialog or showSpinnerDialog.
     */
    public String getInputText() {
        return ((EditText)inputField).getText().toString();
    }

    /**
     * Returns null when no option list exists. Otherwise it maps the spinner position to the label
     * at the same index, since showSpinnerDialog fills the list and the adapter in the same order.
     */
    public LabelPair getSelectedOption() {
        ArrayList labels = (ArrayList)optionList;

        if (labels == null) {
            return null;
        }
        AppCompatSpinner spinner = (AppCompatSpinner)optionSpinner;
        int position = spinner.getSelectedItemPosition();
        return (LabelPair) labels.get(position);
    }

    /**
     * Appends each line to a buffer until a line containing '}' arrives. It then trims the buffer
     * to the span from the first '{' to the last '}' and parses that span as one message. For
     * example, a buffer of xx{"retryIntervalSeconds":30}yy trims to the braces part and leads to
     * saveBackoff(30).
     */
    public void readConfigStream(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
        String payload = "";
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            payload = com.google.api.client.http.a_2.g(payload, line);

            if (!line.contains("}")) {
                continue;
            }

            // 123 and 125 are the character codes of '{' and '}'.
            int firstBraceIndex = payload.indexOf(123);
            int lastBraceIndex = payload.lastIndexOf(125);
            boolean validBraces;
            // Without an ordered brace pair, the buffer is discarded rather than kept for the next
            // lines; a '}' that arrives before any '{' therefore empties it.
            if (firstBraceIndex >= 0
                    && lastBraceIndex >= 0
                    && firstBraceIndex < lastBraceIndex) {
                payload = payload.substring(firstBraceIndex, lastBraceIndex + 1);
                validBraces = true;
            } else {
                payload = "";
                validBraces = false;
            }

            if (!validBraces || payload.isEmpty()) {
                continue;
            }

            try {
                JSONObject jsonObject = new JSONObject(payload);
                // A message with featureDisabled set to true reports an error to the single
                // listener in inputField and stops reading the whole stream.
                if ((jsonObject.has("featureDisabled")) && (jsonObject.getBoolean("featureDisabled"))) {
                    ConfigUpdateListener handler = (ConfigUpdateListener)inputField;
                    String errorReason = "The server is temporarily unavailable. Try again in a few minutes.";

                    ConfigServerException failure = new ConfigServerException(errorReason);

                    handler.onError();
                    break;

                }

                boolean noSubscribers;

                // The emptiness check takes the same monitor as notifyListeners. Once no
                // subscribers remain, reading stops.
                synchronized (this){
                    noSubscribers = ((LinkedHashSet) dialog).isEmpty();
                }

                if (noSubscribers) {
                    break;
                }

                // A template version newer than the saved one (default 0) starts a retry with 3
                // attempts. For example, saved 5 and received 7 calls scheduleRetry(7, 3), while a
                // received 5 or lower does nothing.
                if (jsonObject.has("latestTemplateVersionNumber")) {
                    long l1 = ((FetchHandler)titleView).metadata.preferences.getLong("last_template_version", 0L);
                    long l2 = jsonObject.getLong("latestTemplateVersionNumber");

                    if (l2 > l1) {
                        scheduleRetry(l2, 3);
                    }
                }

                if (jsonObject.has("retryIntervalSeconds")) {
                    int val = jsonObject.getInt("retryIntervalSeconds");
                    saveBackoff(val);
                }
            } catch (JSONException e) {
                String logMessage = "Unable to parse config update message.";

                Throwable cause = e.getCause();
                new ConfigClientException(logMessage, cause);

                notifyListeners();

                Log.e( "FirebaseRemoteConfig", "Unable to parse latest config update message.", e);
            }

            // Reached after every parsed message, whether it succeeded or failed, so the next
            // message starts from an empty buffer.
            payload = "";
        }

        // Reached only after the stream ends or a break. An IOException from readLine skips this
        // line, and readRealtimeStream's finally then closes the input stream.
        bufferedReader.close();
    }

    /**
     * Does nothing when no connection is stored in progressBar. An IOException ends the reading
     * and is logged only when visible is false. Once the stream has been opened, it is closed on
     * every exit path.
     */
    public void readRealtimeStream() {
        HttpURLConnection connection = (HttpURLConnection)progressBar;
        if (connection != null) {
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
                readConfigStream(inputStream);
            } catch (IOException ioException) {
                if (!visible)
                    Log.d( "FirebaseRemoteConfig", "Real-time connection was closed due to an exception.", ioException);
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException closeException) {
                    Log.d( "FirebaseRemoteConfig", "Exception thrown when closing connection stream. Retrying connection...", closeException);
                }
            }
        }
    }

    /**
     * Same flow as applyPlaybackConfig, but the last value is cached in optionList and the sink is
     * reached through the SinkHolder in progressBar. It skips the call when not visible or
     * unchanged, checks the playback looper, and installs the value only over a different non-null
     * one.
     */
    public void applyTrackSelection(ImageLoadCallback p) {
        if (!visible) {
            return;
        }
        if (p.equals((ImageLoadCallback)optionList)) {
            return;
        }
        optionList = p;

        PlaybackSink playerImpl = (PlaybackSink)((SinkHolder)progressBar).sink;
        Looper handler = Looper.myLooper();
        boolean onPlaybackLooper = playerImpl.playbackLooper == handler;

        // The message naming both threads is built on every call, because Checks.checkState
        // receives the finished string together with the looper comparison.
        StringBuilder builder = new StringBuilder("Current looper (")
                .append(handler == null ? "null" : handler.getThread().getName())
                .append(") is not the playback looper (");
        Looper playbackLooper = playerImpl.playbackLooper;
        Checks.checkState(builder.append(playbackLooper == null ? "null" : playbackLooper.getThread().getName())
                .append(")").toString(), onPlaybackLooper);

        ImageLoadCallback current = playerImpl.loadCallback;
        if (current == null || p.equals(current)) {
            return;
        }

        playerImpl.loadCallback = p;

        final Dispatcher analytics = playerImpl.dispatcher;
        if (analytics != null) {
            Renderer analyticsF = (SinkRenderer)analytics.payload;

            CapabilitiesListener handler2;
            synchronized (analyticsF.lock) {
                handler2 = analyticsF.capabilitiesListener;
            }

            if (handler2 == null) {
                return;
            }

            synchronized (handler2.lock) {
                handler2.selector.getClass();
            }
        }
    }

    /**
     * Calls onError on each registered listener in insertion order, since the set is a
     * LinkedHashSet. It holds this instance's monitor, the same lock readConfigStream takes to
     * check the set.
     */
    public synchronized void notifyListeners() {
        Iterator iterator = ((LinkedHashSet) dialog).iterator();
        while (iterator.hasNext()) {
            ConfigUpdateListener event = (ConfigUpdateListener)iterator.next();
            event.onError();
        }
    }

    /**
     * Mirrors setOutputDevice with the roles of the two fields swapped. The current device lives
     * in the ProgressCallback in optionSpinner, and the AudioSettings in listener feed
     * ImageLoadCallback.create before applyTrackSelection runs.
     */
    public void setAudioSink(AudioDeviceInfo value) {
        ProgressCallback p = (ProgressCallback)optionSpinner;

        if (Objects.equals(value, p == null ? null : (AudioDeviceInfo)p.value)) {
            return;
        }
        ProgressCallback next = value != null ? new ProgressCallback(2, value) : null;

        optionSpinner = next;

        ImageLoadCallback mediaSinkInfo = ImageLoadCallback.create((Context)dialog, (AudioSettings)listener, (ProgressCallback)optionSpinner);
        applyTrackSelection(mediaSinkInfo);
    }

    /**
     * Makes the status view visible on each call before setting its text; nothing happens when no
     * view is stored.
     */
    public void showStatus(String text) {
        TextView textView = (TextView)statusView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Like setMessageText, silently ignored while the stored view is null, for example after
     * dismissDialog.
     */
    public void setTitleText(String text) {
        TextView textView = (TextView)titleView;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setMessageText(String text) {
        TextView textView = (TextView)messageView;
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * A true red flag colours both the title and the positive button with one colour; otherwise
     * only the button is tinted, with another colour. A null neutral shows no negative button, and
     * an empty one uses the platform Cancel label. The dialog is never cancelable, and nothing is
     * shown or stored while the activity is finishing.
     */
    public void showConfirmDialog(Activity activity, String title, String message, String neutral, String btn, boolean red, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        if (red) {
            builder.setTitle(Html.fromHtml("<font color='#fe5133'>" + title + "</font>"));
            builder.setPositiveButton(Html.fromHtml("<font color='#fe5133'>" + btn + "</font>"), listener);
        } else {
            builder.setTitle(title);
            builder.setPositiveButton(Html.fromHtml("<font color='#f4d681'>" + btn + "</font>"), listener);
        }

        builder.setCancelable(false);

        builder.setMessage(message);

        if (neutral != null) {
            if (TextUtils.isEmpty(neutral)) {
                neutral = activity.getString(android.R.string.cancel);
            }
            builder.setNegativeButton(neutral, new ConfirmClickListener(this, 0));
        }

        if (!activity.isFinishing()) {
            dialog = builder.show();
        }
    }

    /**
     * Passes "" rather than null, so the simple dialog still shows a Cancel negative button.
     */
    public void showSimpleDialog(Activity activity, String title, String message, String btn, boolean red, DialogInterface.OnClickListener listener) {
        showConfirmDialog(activity, title, message, "", btn, red, listener);
    }

    /**
     * Here title becomes the initial text of the field, not a dialog heading, because the dialog
     * title is set to null. The positive button goes through NameValidatingClickListener with mode
     * 0, and Cancel uses ConfirmClickListener with mode 1.
     */
    public void showInputDialog(BaseActivity activity, String title, String btn, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle((CharSequence)null);

        builder.setCancelable(false);

        View view = LayoutInflater.from(activity).inflate(2131558463, null);

        inputField = (EditText) view.findViewById(2131362049);

        ((EditText)inputField).setText(title);
        ((EditText)inputField).requestFocus();

        ((EditText)inputField).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        builder.setView(view);

        builder.setPositiveButton(Html.fromHtml("<font color='#f4d681'>" + btn + "</font>"), new NameValidatingClickListener(this, activity, listener, 0) );
        builder.setNegativeButton(android.R.string.cancel, new ConfirmClickListener(this, 1));

        ((EditText)inputField).setSelection(((EditText)inputField).getText().length());

        // Uses create() and then show() instead of builder.show(), so the window's soft input mode
        // is set before the dialog appears and the keyboard opens with it.
        dialog = builder.create();
        ((AlertDialog)dialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((AlertDialog)dialog).show();
    }

    /**
     * Uses the same layout as showInputDialog, with an empty field and a real title. A storage
     * picker appears only when more than one storage path is found. The buttons use mode 1 for
     * NameValidatingClickListener and mode 2 for ConfirmClickListener.
     */
    public void showSpinnerDialog(BaseActivity activity, String title, String btn, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title);

        builder.setCancelable(false);

        View view = LayoutInflater.from(activity).inflate(2131558463, null);

        String[] stgPaths = FileUtils.getStoragePaths(activity);
        // With one path or none, no list or adapter is built, and optionList keeps whatever it
        // held before.
        if (stgPaths.length > 1) {
            optionList = new ArrayList<LabelPair>();
            for (int i=0; i<stgPaths.length; ++i) {
                LabelPair option = new LabelPair();
                // Index 0 gets one label resource and every later path shares a second one; three
                // paths, for example, give labels A, B, B whose values are paths 0, 1 and 2.
                if (i == 0) {
                    option.name = activity.getString(2131951850);
                } else {
                    option.name = activity.getString(2131952166);
                }

                option.value = stgPaths[i];
                ((ArrayList)optionList).add(option);
            }

            optionSpinner = (AppCompatSpinner) view.findViewById(2131362426);
            ((AppCompatSpinner)optionSpinner).setVisibility(View.VISIBLE);

            ArrayList<LabelPair> dropdownList = (ArrayList<LabelPair>)optionList;
            // The adapter's context and items are assigned directly after construction, before the
            // adapter is attached to the spinner.
            LabelAdapter labelAdapter = new LabelAdapter(activity, 2131558500);

            labelAdapter.context = activity;
            labelAdapter.items = dropdownList;

            ((AppCompatSpinner)optionSpinner).setAdapter(labelAdapter);
        }

        inputField = (EditText) view.findViewById(2131362049);

        ((EditText)inputField).requestFocus();

        ((EditText)inputField).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        builder.setView(view);

        builder.setPositiveButton(Html.fromHtml("<font color='#f4d681'>" + btn + "</font>"), new NameValidatingClickListener(this, activity, listener, 1) );
        builder.setNegativeButton(android.R.string.cancel, new ConfirmClickListener(this, 2));

        dialog = builder.create();
        ((AlertDialog)dialog).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((AlertDialog)dialog).show();
    }

    /**
     * Shows a non-dismissable info dialog with a fixed string resource and no button.
     */
    public void showDefaultDialog(Activity activity) {
        showInfoDialog(activity, activity.getString(2131952084), false, null);
    }

    /**
     * When dismissable is true, it adds a positive button wired to listener and drops the bottom
     * padding; otherwise the text is padded on all four sides by the same dimension. The dialog is
     * never cancelable, so a non-dismissable one can only be closed through code such as
     * dismissDialog.
     */
    public void showInfoDialog(Activity activity, String msg, boolean dismissable, ActionClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(2131558464, null);
        TextView textView = view.findViewById(2131362549);
        textView.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(false);

        final int padding = activity.getResources().getDimensionPixelSize(2131165286);

        if (dismissable) {
            builder.setPositiveButton(2131952202, listener);
            view.setPaddingRelative(padding, padding, padding, 0);
        } else {
            view.setPaddingRelative(padding, padding, padding, padding);
        }

        if (!activity.isFinishing()) {
            dialog = builder.show();
        }
    }

    /**
     * Stores the progress, title, message and status views that setProgress, setTitleText,
     * setMessageText and showStatus later update. A positive button is added only if listener
     * already holds an OnClickListener.
     */
    public void showLoadingDialog(Activity activity, String title) {
        final View view = LayoutInflater.from(activity).inflate(2131558465, null);
        progressBar = view.findViewById(2131362348);
        titleView = view.findViewById(2131362551);
        messageView = view.findViewById(2131362552);
        statusView = view.findViewById(2131362549);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setView(view);
        builder.setCancelable(false);

        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener)this.listener;
        if (listener != null) {
            builder.setPositiveButton(2131952202, listener);
        }

        if (!activity.isFinishing()) {
            dialog = builder.show();
        }

        // visible becomes true even when the activity was finishing and no dialog was shown.
        visible = true;
    }

    /**
     * Opens the market details page for a fixed package. Whether or not any app handles the
     * intent, the dialog is dismissed and the activity is finished.
     */
    public void openMarketPage(Activity activity) {
        final String packageName = "app.zenrodor";
        final Uri marketUri = Uri.parse("market://details?id=" + packageName);
        final Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);

        try {
            activity.startActivity(intent);
            dismissDialog();
            activity.finish();
        }
        catch (ActivityNotFoundException e) {
            dismissDialog();
            activity.finish();
        }
    }

}
