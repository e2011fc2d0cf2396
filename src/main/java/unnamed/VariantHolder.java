/*
 * Bundles several small callbacks in one class whose kind byte picks the behaviour and whose
 * untyped primary and secondary slots hold that behaviour's state. Two lazily created statics give
 * process-wide holders: a kind 0 holder with the signed-in account, and a kind 11 holder whose two
 * maps track running tasks by key. Other kinds are built by the remaining constructors and handed
 * out as insets listeners or as ActionCallback2 handlers for finished media operations. For kind
 * 11, executeTask and cancelTask must keep the two maps in step: each key has both a callback and
 * a task entry, or neither.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import app.zenrodor.activity.DetailAlbumPickerActivity;
import app.zenrodor.activity.PrivacyDetailAlbumActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The two untyped slots primary and secondary change meaning with kind. Each method casts them to
 * the types its own variant stores, so calling a method on a holder built for another variant
 * fails with ClassCastException. Kind 0 holds the signed-in Google account, 6 and 14 finish a
 * move of picked media, 11 runs keyed background tasks and 19 spreads window insets over the
 * pages of a ViewPager.
 */
public class VariantHolder implements ActionCallback2, OnApplyWindowInsetsListener {
    /**
     * Set once by getInstance and reused by every later call.
     */
    public static VariantHolder sharedInstance;
    /**
     * Set by the first obtainCached call; later calls return the same kind 11 holder and its maps.
     */
    public static VariantHolder cachedInstance;

    // Selects which of the behaviours below this holder implements.
    public final byte kind;
    /**
     * Kind 11 maps key to TaskCallback; kind 19 holds the Rect reused across insets passes; kinds
     * 6 and 13 hold the pending items or the target album.
     */
    public Object primary;
    public Object secondary;

    /**
     * Passes the application context rather than the caller's context, and the constructor only
     * uses it to read the last signed-in account.
     */
    public static VariantHolder getInstance(Context context) {
        synchronized (VariantHolder.class) {
            Context applicationContext = context.getApplicationContext();
            synchronized (VariantHolder.class) {
                if (sharedInstance == null) {
                    sharedInstance = new VariantHolder(applicationContext, (byte) 0);
                }
                return sharedInstance;
            }
        }
    }

    /**
     * Kind 23 only keeps the context. Every other kind keeps the account last signed in on this
     * device, or null.
     */
    public VariantHolder(Context context, byte b) {
        kind = b;
        switch (b) {
            case 23:
                this.secondary = context;
                primary = null;
                return;
            default:
                this.secondary = GoogleSignIn.getLastSignedInAccount(context);
                return;
        }
    }

    /**
     * For kind 11, primary maps a key to its TaskCallback and secondary maps the same key to its
     * ThreadTask.
     */
    public static VariantHolder obtainCached() {
        VariantHolder variantHolder = cachedInstance;
        if (variantHolder != null) {
            return variantHolder;
        }
        VariantHolder result = new VariantHolder((byte) 11);
        result.primary = new HashMap();
        result.secondary = new HashMap();
        cachedInstance = result;
        return result;
    }

    /**
     * Kind 11 starts empty; obtainCached fills its two maps.
     */
    public VariantHolder(byte b) {
        this.kind = b;
    }

    /**
     * Only the kind and the two targets are stored.
     */
    public VariantHolder(byte b, Object targetActivity, Object targetFragment, boolean composeLevel) {
        this.kind = b;
        this.secondary = targetActivity;
        this.primary = targetFragment;
    }

    /**
     * Only secondary is set, so primary stays null for such holders.
     */
    public VariantHolder(Object target, byte b) {
        kind = b;
        secondary = target;
    }

    public VariantHolder(Object first, Object second, byte b) {
        kind = b;
        primary = first;
        secondary = second;
    }

    /**
     * The Rect is allocated once here and overwritten on every insets pass.
     */
    public VariantHolder(ViewPager viewPager) {
        kind = 19;
        this.secondary = viewPager;
        primary = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ViewPager viewPager = (ViewPager) this.secondary;
        Rect rect = (Rect) this.primary;
        // The pager's own handling runs first, and if it consumes the insets, the pages are not
        // visited.
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
        if (applied.isConsumed()) {
            return applied;
        }
        rect.left = applied.getSystemWindowInsetLeft();
        rect.top = applied.getSystemWindowInsetTop();
        rect.right = applied.getSystemWindowInsetRight();
        rect.bottom = applied.getSystemWindowInsetBottom();
        // Each page gets the full insets, and each side keeps the smallest value any page leaves.
        // For example, with a top inset of 48, one page returning 0 and another returning 48, the
        // result's top is 0. With no pages, the values passed through unchanged.
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Reusing a key first cancels the older task and drops both of its entries, so a key never has
     * two tasks. The thread pool executor lets tasks under different keys run at the same time.
     */
    public final void executeTask(String key, TaskCallback taskCallback) {
        HashMap hashMap = (HashMap) this.primary;
        if (hashMap.containsKey(key)) {
            cancelTask(key);
        }
        hashMap.put(key, taskCallback);
        ThreadTask threadTask = new ThreadTask(this, key);
        ((HashMap) this.secondary).put(key, threadTask);
        threadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public final void cancelTask(String key) {
        HashMap hashMap = (HashMap) this.secondary;
        // A null or empty key does nothing. Otherwise the callback entry is removed even when no
        // task is stored, and cancel(true) allows the running task to be interrupted.
        if (!TextUtils.isEmpty(key)) {
            if (hashMap.containsKey(key)) {
                ((ThreadTask) hashMap.get(key)).cancel(true);
            }
            ((HashMap) this.primary).remove(key);
            hashMap.remove(key);
        }
    }

    @Override
    public final void onItemsChanged(ArrayList arrayList) {
        switch (this.kind) {
            // Clears the picker's selection before touching albums, so the title no longer counts
            // moved items. Without a current album or target album, the code falls back to
            // refreshAll instead of a targeted refresh.
            case 6:
                {
                    DetailAlbumPickerActivity detailAlbumPickerActivity = (DetailAlbumPickerActivity) this.secondary;
                    detailAlbumPickerActivity.selectedItems.clear();
                    detailAlbumPickerActivity.updateTitle();
                    ArrayList pendingItems = (ArrayList) this.primary;
                    GalleryAlbum sourceAlbum = detailAlbumPickerActivity.currentAlbum;
                    if (sourceAlbum != null) {
                        FavoriteUtils.syncItems(sourceAlbum, pendingItems);
                    } else {
                        FavoriteUtils.refreshAll();
                    }
                    GalleryAlbum targetAlbum = MediaStoreQuery.instance.getAlbum(detailAlbumPickerActivity.dstAlbumPath);
                    if (targetAlbum != null) {
                        FavoriteUtils.postMediaChanged(targetAlbum, arrayList, 2);
                        FavoriteUtils.refreshAlbum(targetAlbum);
                    } else {
                        FavoriteUtils.refreshAll();
                    }
                    return;
                }
            case 13:
                {
                    // Copy from PrivacyDetailAlbumActivity into another private album: the items
                    // stay here, and the target album is refreshed.
                    PrivacyDetailAlbumActivity privacyActivity = (PrivacyDetailAlbumActivity) this.secondary;
                    privacyActivity.onCopyCompleted(arrayList);
                    FavoriteUtils.refreshAlbum((GalleryAlbum) this.primary);
                    return;
                }
            // Any kind other than 6 and 13 lands here, treating the items as removed from the
            // activity's current album. The target album in primary is then refreshed, and the
            // activity reloads last, after both albums are updated.
            default:
                {
                    MediaChangeNotifier notifier = MediaChangeNotifier.getInstance();
                    PrivacyDetailAlbumActivity privacyActivity = (PrivacyDetailAlbumActivity) this.secondary;
                    notifier.onItemsRemoved(privacyActivity.currentAlbum.id, arrayList);
                    FavoriteUtils.updateItems(privacyActivity.currentAlbum, arrayList);
                    GalleryAlbum album = (GalleryAlbum) this.primary;
                    FavoriteUtils.refreshAlbum(album);
                    privacyActivity.reloadAlbum();
                    return;
                }
        }
    }
}
