/*
 * A single final class that plays one of several roles chosen at construction: a SharedPreferences
 * wrapper, a biometric prompt launcher, an ID3 tag peeker, a bridge from a Play Services Task to a
 * coroutine, a view-model factory, and listeners for a crop-video export, a refresh gesture and
 * media updates on the main screen. The role goes in kind and the object it works on goes in
 * target. The PasswordActivity constructor stores a three-element array, which authenticate
 * unpacks by position. The typed preference getters fall back to getAll when the typed read throws
 * ClassCastException. They then convert the raw value, write it back under the requested type and
 * return it, so later typed reads of that key find a matching type.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.Metadata;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.Id3Peeker;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zenrodor.activity.BaseActivity;
import app.zenrodor.activity.MainActivity;
import app.zenrodor.activity.PasswordActivity;
import app.zenrodor.activity.RecyclerViewActivity;
import app.zenrodor.edit.fragment.CropVideoFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;

/**
 * The constructor sets the role: kind records which one, and target holds the object that role
 * works on. For example, kind 16 holds the app's SharedPreferences, 18 a RecyclerViewActivity and
 * 24 an Id3Peeker. Each method casts target to the type it needs, so calling a method on a
 * holder built for another role throws ClassCastException.
 */
public final class MultiTypeHolder implements
        UriCallback, InstanceFactory, OnCompleteListener, Strategy, MediaListListener, ReleaseCallback,
        SwipeRefreshLayout.OnRefreshListener {
    // The app's preferences store (kind 16, target SharedPreferences), set by the Application.
    public static MultiTypeHolder altInstance;
    /**
     * No method reads this field; it only records which role the constructor set up.
     */
    public final byte kind;
    public Object target;

    /**
     * Kind 5. Keeps the activity, executor and callback for authenticate, which shows the
     * platform biometric prompt.
     */
    public MultiTypeHolder(PasswordActivity activity, Executor executor, AuthCallback callback) {
        kind = 5;
        // Each check logs its message and then throws NullPointerException through throw null,
        // before any array is built; the callback is stored without a check.
        if (activity == null) {
            Logger2.fail("FragmentActivity must not be null.");
            throw null;
        }
        if (executor == null) {
            Logger2.fail("Executor must not be null.");
            throw null;
        }
        // The order activity, executor, callback must match the indices 0, 1 and 2 that
        // authenticate reads.
        target = new Object[]{activity, executor, callback};
    }

    /**
     * 24 gets the Id3Peeker for peekId3Tag. Every other kind leaves target null for the caller to
     * set (the Application sets the SharedPreferences of kind 16).
     */
    public MultiTypeHolder(byte type) {
        kind = type;
        if (type == 24) {
            target = new Id3Peeker();
        }
    }

    public MultiTypeHolder(Object value, byte type) {
        kind = type;
        target = value;
    }

    /**
     * CollectionInfo.obtain takes rows i, columns i2, hierarchical false and selection mode i3;
     * the result is wrapped as kind 2.
     */
    public static MultiTypeHolder fromCollectionInfo(int i, int i2, int i3) {
        return new MultiTypeHolder(AccessibilityNodeInfo.CollectionInfo.obtain(i, i2, false, i3), (byte) 2);
    }

    @Override
    public final void releaseWaiters(Object event) {
        // The fields are cleared while holding the database monitor and before notifyAll, so
        // threads waiting on that monitor wake only after both changes are in place.
        DriveBackupManager waiters = (DriveBackupManager) target;
        synchronized (waiters.database) {
            waiters.flag = null;
            if (waiters.driveClient != null) {
                waiters.driveClient = null;
            }
            waiters.database.notifyAll();
        }
    }

    public final void removePref(String key) {
        SharedPreferences sp = (SharedPreferences) target;
        sp.edit().remove(key).apply();
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences sp = (SharedPreferences) target;
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this call already sees the new value.
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, value);
        ed.apply();
    }

    /**
     * The value comes before the key here, unlike in putBoolean and putString.
     */
    public final void putInt(int value, String key) {
        SharedPreferences sp = (SharedPreferences) target;
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, value);
        ed.apply();
    }

    public final void putString(String key, String value) {
        SharedPreferences sp = (SharedPreferences) target;
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.apply();
    }

    /**
     * Kind 24: searches the start of the input for ID3 tags and decodes the first one found;
     * maxSearchBytes bounds the one-byte shifts of the search window.
     */
    public final Metadata peekId3Tag(ExtractorInput input, Id3Decoder.FramePredicate framePredicate, int maxSearchBytes)
            throws IOException {
        // Needs a holder of kind 24, since only that constructor path creates the peeker; any
        // other target fails the cast.
        return ((Id3Peeker) target).peekId3Data(input, framePredicate, maxSearchBytes);
    }

    /**
     * target is the Application whose view models the factory creates.
     */
    @Override
    public final Object create() {
        // Each call builds a new factory bound to the same Application.
        Application application = (Application) target;
        return new ViewModelProvider.AndroidViewModelFactory(application);
    }

    @Override
    public final Iterator createIterator(Splitter splitter, CharSequence charSequence) {
        // Each call returns a fresh iterator over charSequence, divided by splitter, with this
        // holder passed along and mode byte 0.
        return new SplitIterator(this, splitter, charSequence, (byte) 0);
    }

    /**
     * Kind 18: pull-to-refresh of a RecyclerViewActivity.
     */
    @Override
    public final void onRefresh() {
        ((RecyclerViewActivity) target).onRefresh();
    }

    /**
     * Kind 5. Does nothing if the activity's state is already saved. The prompt shows the texts
     * of promptSettings; without device credential its negative button ends it with error 13
     * (negative button), and the result goes to the AuthCallback on the executor.
     */
    public final void authenticate(PromptSettings promptSettings) {
        Object[] parts = (Object[]) this.target;
        PasswordActivity activity = (PasswordActivity) parts[0];
        Executor executor = (Executor) parts[1];
        final AuthCallback callback = (AuthCallback) parts[2];
        // Fragment work after onSaveInstanceState is not allowed, so the method returns early
        // here, and the callback is then never called.
        if (activity.getSupportFragmentManager().isStateSaved()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
            return;
        }
        // The title is always set; the subtitle and description are set only when non-null.
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity).setTitle(promptSettings.title);
        if (promptSettings.subtitle != null) {
            builder.setSubtitle(promptSettings.subtitle);
        }
        if (promptSettings.description != null) {
            builder.setDescription(promptSettings.description);
        }
        builder.setConfirmationRequired(promptSettings.confirmationRequired);
        // Exactly one of device credential or negative button is set, because the platform builder
        // needs one of them to build a prompt.
        if (promptSettings.deviceCredentialAllowed) {
            builder.setDeviceCredentialAllowed(true);
        } else {
            final CharSequence negativeText = promptSettings.negativeButtonText;
            // Tapping the button reports through onAuthenticationError with the button text as the
            // message, so the callback sees it like any platform error.
            builder.setNegativeButton(negativeText, executor,
                    (dialog, which) -> callback.onAuthenticationError(13, negativeText));
        }
        // The CancellationSignal is not kept, so this holder cannot cancel the prompt later. Only
        // success and error are forwarded; a single failed attempt keeps the empty platform
        // default.
        builder.build().authenticate(new CancellationSignal(), executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onAuthenticationSucceeded();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }
        });
    }

    public final boolean getBooleanPref(String key, boolean replace) {
        SharedPreferences sp = (SharedPreferences) target;
        try {
            // A missing key returns replace without throwing; only a value stored under another
            // type reaches the catch.
            return sp.getBoolean(key, replace);
        } catch (ClassCastException e) {
            Map<String, ?> all = sp.getAll();
            Object value = all.get(key);
            if (value instanceof String) {
                String strTrim = ((String) value).trim();
                // Example: the string " TRUE " trims to TRUE and yields true, "0" yields false,
                // and "yes" matches none of the forms, so the caller's default stays; the number 2
                // gives true. Each outcome is written back as a boolean.
                if (!"true".equalsIgnoreCase(strTrim) && !"1".equals(strTrim)) {
                    if ("false".equalsIgnoreCase(strTrim) || "0".equals(strTrim)) {
                        replace = false;
                    }
                } else {
                    replace = true;
                }
            } else if (value instanceof Number) {
                replace = ((Number) value).intValue() != 0;
            }
            putBoolean(key, replace);
            return replace;
        }
    }

    @Override
    public final void onCancel() {
        CropVideoFragment fragment = (CropVideoFragment) target;
        fragment.exportJob = null;
        DialogHelper.getInstance().dismiss2();
        fragment.hostActivity.finish();
        DialogHelper dialogHelper = DialogHelper.getInstance();
        BaseActivity activity = fragment.hostActivity;
        dialogHelper.getClass();
        DialogHelper.showStorageFullToast(activity);
    }

    @Override
    public final void onInit() {
        CropVideoFragment fragment = (CropVideoFragment) target;
        fragment.exportJob = null;
    }

    @Override
    public final void onUriSelected(Uri uri) {
        CropVideoFragment fragment = (CropVideoFragment) target;
        fragment.exportJob = null;
        DialogHelper.getInstance().dismiss2();
        Intent intent = new Intent();
        intent.setData(uri);
        BaseActivity activity = fragment.hostActivity;
        activity.setResult(-1, intent);
        activity.finish();
    }

    @Override
    public final void onComplete(Task task) {
        // A non-null exception takes precedence: a failed task resumes the continuation with a
        // failure Result. Without an exception, a cancelled task cancels the continuation with no
        // cause.
        Exception error = task.getException();
        if (error == null) {
            if (task.isCanceled()) {
                ((CancellableContinuation) target).cancel(null);
                return;
            } else {
                // This is reached only when the task has no exception and is not cancelled, so
                // getResult does not throw here.
                Object result = task.getResult();
                ((CancellableContinuation) target).resumeWith(result);
                return;
            }
        }
        // createFailure wraps the exception so that resumeWith rethrows it inside the suspended
        // coroutine.
        Object failure = ResultKt.createFailure(error);
        ((CancellableContinuation) target).resumeWith(failure);
    }

    public final int getIntPref(String key, int i) {
        SharedPreferences sp = (SharedPreferences) target;
        try {
            // Same fallback as getBooleanPref. Example: a stored Long 5000000000 narrows through
            // intValue to 705032704, and the string "42" parses to 42. Strings " 42" and "abc"
            // both fail parseInt, so the default i is stored and returned.
            return sp.getInt(key, i);
        } catch (ClassCastException e) {
            Map<String, ?> all = sp.getAll();
            Object value = all.get(key);
            if (value instanceof Number) {
                i = ((Number) value).intValue();
            } else if (value instanceof String) {
                try {
                    i = Integer.parseInt((String) value);
                } catch (NumberFormatException e2) {
                }
            }
            putInt(i, key);
            return i;
        }
    }

    public final long getLongPref(String key) {
        // The default is fixed at 0 and the write-back uses an editor directly. Example: a Float
        // 2.9 becomes 2 through longValue; "12.5" fails parseLong, so 0 is stored.
        SharedPreferences sp = (SharedPreferences) target;
        long j = 0;
        try {
            return sp.getLong(key, 0L);
        } catch (ClassCastException e) {
            Map<String, ?> all = sp.getAll();
            Object obj = all.get(key);
            if (obj instanceof Number) {
                j = ((Number) obj).longValue();
            } else if (obj instanceof String) {
                try {
                    j = Long.parseLong((String) obj);
                } catch (NumberFormatException e2) {
                }
            }
            SharedPreferences.Editor editorEdit = sp.edit();
            editorEdit.putLong(key, j);
            editorEdit.apply();
            return j;
        }
    }

    public final String getStringPref(String key, String defValue) {
        SharedPreferences sp = (SharedPreferences) target;
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            // If the value is absent when re-read, the key is removed and defValue is returned.
            // Otherwise String.valueOf converts any type: Integer 7 becomes "7", and a string set
            // becomes its bracketed form such as "[a, b]".
            Object value = sp.getAll().get(key);
            if (value == null) {
                removePref(key);
                return defValue;
            }
            String text = String.valueOf(value);
            putString(key, text);
            return text;
        }
    }

    @Override
    public final void onMediaUpdated(ArrayList arrayList) {
        // Routes a media change either to the album tab or to the timeline, then always clears the
        // loading state at the end.
        MainActivity mainActivity = (MainActivity) target;
        AbstractCollection set = mainActivity.pendingAlbumIds;
        int counter = MainActivity.sessionCounter;
        mainActivity.mediaItems.size();
        MainActivity.logChanges(arrayList);
        MainActivity.collectAlbumIds(arrayList).toString();
        // Album path: the current album is notified and its adapter updated. When the changes name
        // no album ids, every album is reloaded instead of sending per-album notifications.
        if (mainActivity.isAlbumTab() && mainActivity.albumAdapter != null) {
            MediaChangeNotifier.get().notifyChanged(mainActivity.currentAlbum().id, arrayList);
            mainActivity.albumAdapter.onMediaChanged(arrayList);
            HashSet setG0 = MainActivity.collectAlbumIds(arrayList);
            if (setG0.size() == 0) {
                mainActivity.reloadAlbums(true);
                mainActivity.nextRefreshAt = System.currentTimeMillis() + 2000;
            } else {
                for (String albumId : (HashSet<String>) setG0) {
                    MediaChangeNotifier.get().notifyChanged(albumId, arrayList);
                }
                MediaChangeNotifier.get().notifyChanged("albumPictureID", arrayList);
                MediaChangeNotifier.get().notifyChanged("videoID", arrayList);
                MediaChangeNotifier.get().notifyChanged("favoriteID", arrayList);
                // The copy, not setG0, is handed to resolveChanges and then merged into
                // pendingAlbumIds.
                HashSet set2 = new HashSet<>(setG0);
                mainActivity.resolveChanges(arrayList, set2);
                mainActivity.refreshPending = false;
                set.addAll(set2);
                // Each path that handles the changes directly pushes nextRefreshAt to 2000 ms
                // after the current time.
                mainActivity.nextRefreshAt = System.currentTimeMillis() + 2000;
            }
        } else {
            HashSet setG0 = MainActivity.collectAlbumIds(arrayList);
            // Timeline path: per-album and shared notifications go out only when album ids exist
            // and the timeline view is present. Otherwise favorites are reloaded and reloadAll is
            // called.
            if (setG0.size() != 0 && mainActivity.timelineView != null) {
                for (String albumId : (HashSet<String>) setG0) {
                    MediaChangeNotifier.get().notifyChanged(albumId, arrayList);
                }
                MediaChangeNotifier.get().notifyChanged("timelineID", arrayList);
                MediaChangeNotifier.get().notifyChanged("albumPictureID", arrayList);
                MediaChangeNotifier.get().notifyChanged("videoID", arrayList);
                MediaChangeNotifier.get().notifyChanged("favoriteID", arrayList);
                HashSet set4 = new HashSet<>(setG0);
                mainActivity.resolveChanges(arrayList, set4);
                mainActivity.refreshPending = false;
                mainActivity.timelineDirty = false;
                set.addAll(set4);
                mainActivity.refreshTimeline();
                mainActivity.nextRefreshAt = System.currentTimeMillis() + 2000;
            } else {
                FavoriteUtils.reload();
                mainActivity.reloadAll();
            }
        }
        // Runs after every branch, so the loading state is cleared whichever path handled the
        // change.
        mainActivity.setLoading(false);
    }
}
