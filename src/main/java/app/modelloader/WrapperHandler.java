/*
 * Serves many unrelated callback interfaces from one class. The type field records which role an
 * instance was built for, and value holds the object that role acts on. Each callback casts value
 * to the type it needs, so an instance must be handed only to the interface matching the object it
 * was built with, or the cast throws ClassCastException. Only updateItems branches on type. Some
 * roles pair up: onStart shows a dialog that onSuccess or onFailure later dismiss.
 */
package app.modelloader;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import ads.AdResult;
import adsconfig.AdsSettings;
import analytics.OnEventListener;
import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.DetailAlbumPickerActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.activity.PrivacyImagePagerActivity;
import app.zenrodor.activity.ResetPasswordActivity;
import audio.AudioBuilderCompat;
import callbacks.EncryptCallback;
import callbacks.ResultCallback;
import common.Unit;
import coroutines.Continuation;
import device.DeviceUtils;
import app.zenrodor.player.PlayerDialogs;
import eventbus.EventBus;
import events.AlbumSelectedEvent;
import flow.DataCollector;
import flow.DataFlow;
import flowutil.CollectorAdapter;
import fonts.TypefaceCallback;
import intrinsics.CoroutineState;
import loading.MediaLoadTask;
import media.AudioSettings;
import nativeads.NativeMediaAdapter;
import options.CacheKeyUpdater;
import overlay.OverlayController;
import prefs.Prefs;
import repository.AlbumRepository;
import session.Session;
import session.SessionChecks;
import session.SessionFactory;
import session.SessionMode;
import session.SessionModes;
import session.SessionSource;
import app.zenrodor.task.EmailCallback;
import text.ActivityCallbackHolder;
import video.VideoEventCallback;

import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.google.android.gms.internal.ads.D7_2;
import com.google.android.gms.internal.ads.DC;
import com.google.android.gms.internal.ads.H7;
import com.google.android.gms.internal.ads.Hx;
import com.google.android.gms.internal.ads.Nw;
import com.google.android.gms.internal.ads.Pt;
import com.google.android.gms.internal.ads.Yi;
import com.google.android.gms.internal.ads.Yt;
import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class WrapperHandler
    implements ModelLoaderFactory, Nw, CacheKeyUpdater, androidx.appcompat.view.menu.x_2, DataFlow,
    androidx.appcompat.view.menu.l_2, TypefaceCallback, ResultCallback, EncryptCallback,
    EmailCallback, MediaViewListener, SessionFactory {

    public final int type;
    public final Object value;

    public WrapperHandler() {
        this.type = 3;
        // Four bytes hold exactly one int, which is the scratch space updateDigest writes each id
        // into.
        this.value = ByteBuffer.allocate(4);
    }

    public WrapperHandler(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public WrapperHandler(HeadersBuilder builder) {
        this.type = 11;
        // Copies the headers, so later changes to the builder do not reach this map, and wraps the
        // copy so it cannot be modified.
        this.value = Collections.unmodifiableMap(new HashMap(builder.headers));
    }

    public WrapperHandler(EditText editText) {
        this.type = 17;
        this.value = new ActivityCallbackHolder(editText);
    }

    /**
     * The AudioSettings argument is not read, so the attributes are the same for every call.
     */
    public WrapperHandler(AudioSettings attributeData) {
        this.type = 22;
        // Content type 0 is CONTENT_TYPE_UNKNOWN and usage 1 is USAGE_MEDIA in the platform
        // constants.
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(0).setFlags(0).setUsage(1);
        int sdkInt = Build.VERSION.SDK_INT;
        // Further builder calls are gated by API level, so on API 28 or lower only the three base
        // settings apply.
        if (sdkInt >= 29) {
            androidx.transition.z_2.e(builder);
        }

        if (sdkInt >= 32) {
            AudioBuilderCompat.setSpatializationBehavior(builder);
            AudioBuilderCompat.setContentSpatialized(builder);
        }

        this.value = builder.build();
    }

    @Override
    public void updateItems(ArrayList mediaItems) {
        switch (this.type) {
            // The mediaItems argument is ignored. Type 18 clears the picker's selection, refreshes
            // its title and posts an AlbumSelectedEvent, in that order, so the title reflects the
            // empty selection.
            case 18:
                DetailAlbumPickerActivity activity = (DetailAlbumPickerActivity) this.value;
                activity.selectedItems.clear();
                activity.updateSelectionTitle();
                AlbumSelectedEvent albumSelectedEvent = new AlbumSelectedEvent();
                EventBus.getDefault().post(albumSelectedEvent);
                break;
            // Any other type expects a MediaLoadTask whose host is a MainActivity, and it just
            // ends that activity's loading state.
            default:
                ((MainActivity) ((MediaLoadTask) this.value).host).setLoading(false);
        }

    }

    @Override
    public Object createSession() {
        SessionMode mode = SessionModes.DEFAULT;
        // Validation runs before the Session is created from value, which must be a SessionSource.
        SessionChecks.validate(mode);
        return new Session((SessionSource) this.value, mode);
    }

    @Override
    public void b(Object result) {
        DC callbackTarget = (Yi) this.value;
        AdResult adResult = (AdResult) result;
        // The result is wrapped and handed to z1 while holding the target's monitor, so the call
        // is serialized with other code synchronized on that target.
        synchronized (callbackTarget) {
            callbackTarget.z1(new Pt(18, adResult));
        }
    }

    @Override
    public void c(androidx.appcompat.view.menu.n_2 menu, boolean closing) {
        ((androidx.appcompat.app.w_2) this.value).q(menu);
    }

    @Override
    public void updateDigest(byte[] keyBytes, Object id, MessageDigest digest) {
        Integer number = (Integer) id;
        // A null id leaves the digest untouched and does not even add keyBytes.
        if (number == null) {
            return;
        }

        digest.update(keyBytes);
        // The shared buffer is reused, so writes into it are serialized.
        synchronized ((ByteBuffer) this.value) {
            // putInt advances the position, so without rewinding, a second call would overflow the
            // four-byte buffer. For example, id 1 writes the bytes 00 00 00 01 in big-endian
            // order.
            ByteBuffer buffer = (ByteBuffer) this.value;
            ((Buffer) buffer).position(0);
            digest.update(buffer.putInt(number.intValue()).array());
        }
    }

    public void onRefresh() {
        ((androidx.fragment.app.r_2) this.value).D.N();
    }

    public void addEventListener(OnEventListener listener) {
        k0_2 measurement = (k0_2) this.value;
        ArrayList listeners = measurement.c;
        h0_2 wrapper;

        // The duplicate check and the add share one lock on the list, so two threads cannot both
        // register the same listener.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listener.equals(((Pair) listeners.get(i)).first)) {
                    Log.w("FA", "OnEventListener already registered.");
                    return;
                }
            }

            wrapper = new h0_2(listener);
            listeners.add(new Pair(listener, wrapper));
        }

        // Direct registration is tried only when this field is set. If it is null, or the call
        // throws one of the listed exceptions, the wrapper goes to the fallback call below.
        if (measurement.f != null) {
            try {
                measurement.f.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | RemoteException | SecurityException | UnsupportedOperationException e) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }

        measurement.c(new X_2(measurement, wrapper, 3));
    }

    @Override
    public ModelLoader build(ModelLoaderRegistry registry) {
        // value must be Resources here, and the nested registry lookup supplies the
        // Uri-to-AssetFileDescriptor loader that ResourceLoader wraps.
        return new ResourceLoader((Resources) this.value, registry.build(Uri.class, AssetFileDescriptor.class));
    }

    @Override
    public void onSuccess() {
        // The send time is stored in milliseconds before the dialog closes. Because apply updates
        // the in-memory preferences at once, a read straight after sees the new value.
        Prefs prefs = Prefs.INSTANCE;
        ((SharedPreferences) prefs.preferences).edit().putLong("key_pref_time_to_send_reset_code", System.currentTimeMillis()).apply();
        PlayerDialogs.getInstance().dismissDialog();
        ResetPasswordActivity activity = (ResetPasswordActivity) this.value;
        PlayerDialogs.getInstance().showToast(1, activity.activity, activity.getString(2131951977));
    }

    @Override
    public void shareFiles(ArrayList shareItems) {
        // Only the first file is used. An empty list does nothing, and a file that no longer
        // exists is kept in tempFile but not shared.
        if (shareItems.size() > 0) {
            PrivacyImagePagerActivity activity = (PrivacyImagePagerActivity) this.value;
            activity.tempFile = (File) shareItems.get(0);
            File file = activity.tempFile;

            if (file.exists()) {
                String path = activity.tempFile.getAbsolutePath();
                Uri uri = DeviceUtils.getUriForFile(activity.activity, path);
                DeviceUtils.shareUri(activity.activity, uri);
            }
        }

    }

    /**
     * Only dereferences value, throwing NullPointerException if it is null, then returns false for
     * every item.
     */
    @Override
    public boolean j(androidx.appcompat.view.menu.n_2 menu, MenuItem item) {
        ((NavigationView) this.value).getClass();
        return false;
    }

    @Override
    public void onTypefaceChanged(Typeface typeface) {
        com.google.android.material.internal.b_2 textHelper = (com.google.android.material.internal.b_2) this.value;
        if (textHelper.o(typeface)) {
            textHelper.i(false);
        }

    }

    @Override
    public void l(Yt payload) {
        OverlayController overlay = (OverlayController) this.value;
        String url = payload.b;
        int event = payload.a;
        // A non-empty URL is stored unless the flag read from the ads settings store is true, and
        // an empty URL never overwrites the stored one.
        if (!TextUtils.isEmpty(url)) {
            D7_2 flag = H7.Ib;
            if (!(Boolean) AdsSettings.instance.flagStore.read(flag)) {
                overlay.url = url;
            }
        }

        // Unknown codes are ignored. Code 8157 resets url, extras and open without sending
        // anything, and codes 8160 to 8162 share one failure event that carries the code as text,
        // such as error "8161".
        switch (event) {
            case 8152:
                overlay.sendEvent(new HashMap(), "onLMDOverlayOpened");
                return;
            case 8153:
                overlay.sendEvent(new HashMap(), "onLMDOverlayClicked");
                return;
            case 8155:
                overlay.sendEvent(new HashMap(), "onLMDOverlayClose");
                return;
            case 8157:
                overlay.url = null;
                overlay.extras = null;
                overlay.open = false;
                return;
            case 8160:
            case 8161:
            case 8162:
                HashMap errorMap = new HashMap();
                errorMap.put("error", String.valueOf(event));
                overlay.sendEvent(errorMap, "onLMDOverlayFailedToOpen");
                return;
            default:
                return;
        }
    }

    @Override
    public Object fetch(DataCollector collector, Continuation continuation) {
        AlbumRepository repository = (AlbumRepository) this.value;
        Object result = repository.fetch(new CollectorAdapter(0, collector), continuation);
        // The suspension marker must be returned unchanged so the coroutine can resume later. Any
        // completed result is replaced by Unit.
        if (result == CoroutineState.COROUTINE_SUSPENDED) {
            return result;
        } else {
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onStart() {
        PlayerDialogs dialogs = PlayerDialogs.getInstance();
        // Shows the default dialog on the activity's host, and onSuccess or onFailure closes it
        // again.
        BaseActivity activity = ((ResetPasswordActivity) this.value).activity;
        dialogs.showDefaultDialog(activity);
    }

    @Override
    public void onComplete(MediaView view) {
        VideoEventCallback callback = ((NativeMediaAdapter) this.value).videoCallback;
        // With no callback set, completion is silently dropped.
        if (callback != null) {
            callback.onVideoEnd();
        }

    }

    @Override
    public void onEnterFullscreen(MediaView view) {
    }

    @Override
    public void onExitFullscreen(MediaView view) {
    }

    @Override
    public void onFullscreenBackground(MediaView view) {
    }

    @Override
    public void onFullscreenForeground(MediaView view) {
    }

    @Override
    public void p(androidx.appcompat.view.menu.n_2 menu) {
    }

    @Override
    public void onPause(MediaView view) {
    }

    @Override
    public void onPlay(MediaView view) {
    }

    @Override
    public void onVolumeChange(MediaView view, float volume) {
    }

    @Override
    public void onFailure() {
        // Mirrors onSuccess without touching the stored send time.
        PlayerDialogs.getInstance().dismissDialog();
        ResetPasswordActivity activity = (ResetPasswordActivity) this.value;
        PlayerDialogs.getInstance().showToast(1, activity.activity, activity.getString(2131951979));
    }

    @Override
    public void r(Throwable throwable) {
        DC callbackTarget = (Yi) this.value;
        String message = throwable.getMessage();
        synchronized (callbackTarget) {
            // Only the throwable's message is passed on, not the throwable itself.
            callbackTarget.z1(new Hx(message, 5));
        }
    }

    @Override
    public boolean t(androidx.appcompat.view.menu.n_2 menu) {
        Window.Callback callback = ((androidx.appcompat.app.w_2) this.value).L_3.getCallback();
        if (callback != null) {
            // 108 is the support action bar window feature.
            callback.onMenuOpened(108, menu);
        }

        // Returns true whether or not a window callback exists.
        return true;
    }
}
