/*
 * Runs as an AsyncTask in one of two modes fixed by the constructor, which also decides what
 * source, owner and payload hold. In mode 0 the caller must set source to a JSONArray of URI
 * strings and owner to a TaggedPayload before executing. The background step gathers MediaItems
 * from every URI and keeps one at random in payload. The main-thread step then sizes a bitmap to
 * the widget and loads it through Glide into a WidgetUpdateTarget. In mode 1 the task holds a
 * view, decoder and tile weakly, decodes the tile under the view's read lock, and hands the bitmap
 * back to the tile and view.
 */
package app.zenrodor.widget;

import a3.y_2;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.util.Log;
import android.util.TypedValue;

import app.zenrodor.receiver.PhotoWidgetProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.glide.encrypt.EncryptedRequestBuilder;
import app.glide.encrypt.EncryptedRequestManager;

import i3.g_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import m3.f;

import app.gallery.media.MediaStoreQuery;

import app.model.MediaItem;

import o3.j_2;

import org.json.JSONArray;

import p3.c_2;

// Mode 0 picks a random photo for the widget, mode 1 decodes one image tile.
public final class PhotoLoadTask extends AsyncTask {
    /**
     * Set once per constructor: 0 for the widget photo, 1 for a tile; doInBackground and
     * onPostExecute both branch on it.
     */
    public final int mode;
    /**
     * Mode 0: JSONArray of URI strings; mode 1: weak reference to the view.
     */
    public Object source;
    /**
     * Mode 0: TaggedPayload with context, widget id and provider; mode 1: weak reference to the
     * decoder.
     */
    public Object owner;
    /**
     * Mode 0: the chosen MediaItem, null until one is picked; mode 1: weak reference to the tile.
     */
    public Object payload;

    public PhotoLoadTask() {
        this.mode = 0;
    }

    /**
     * Weak references let the view, decoder and tile be collected while the task waits; tile.d is
     * cleared later when the tile is skipped or its bitmap arrives.
     */
    public PhotoLoadTask(SubsamplingScaleImageView task, c_2 decoder, j_2 tile) {
        this.mode = 1;
        source = new WeakReference(task);
        owner = new WeakReference(decoder);
        payload = new WeakReference(tile);
        tile.d = true;
    }


    @Override
    public final Object doInBackground(Object[] args) {
        int mode_ = mode;
        switch (mode_) {
            case 0:
                Void[] params = (Void[]) args;
                JSONArray jsonArray = (JSONArray) source;


                try {
                    int k;
                    int index;

                    // Pooling all URIs makes the pick uniform over every item; URIs yielding 3 and
                    // 5 items give each of the 8 a one-in-eight chance.
                    ArrayList<MediaItem> arrayList = new ArrayList();
                    index = 0;
                    k = jsonArray.length();
                    while (index < k) {
                        int i2 = index + 1;
                        String uriString = jsonArray.getString(index);
                        ArrayList<MediaItem> items = MediaStoreQuery.instance.loadItems(uriString);
                        if (items.size() > 0) {
                            arrayList.addAll(items);
                        }
                        index = i2;
                    }
                    // With no items found, payload keeps its previous value.
                    if (arrayList.size() > 0) {
                        payload = arrayList.get(new Random().nextInt(arrayList.size()));
                    }
                } catch (Exception e) {
                    // JSON or query failures are only printed; the task still completes and
                    // onPostExecute runs.
                    e.printStackTrace();
                }
                return null;

            default:
                Void[] params2 = (Void[]) args;
                try {
                    SubsamplingScaleImageView view = ((WeakReference<SubsamplingScaleImageView>) source).get();
                    c_2 decoder = (c_2) ((WeakReference) owner).get();
                    j_2 tile = (j_2) ((WeakReference) payload).get();
                    // Decoding is skipped if any referent was collected, decoder.b() is false or
                    // tile.e is false; a surviving tile then has d cleared.
                    if (decoder != null && tile != null && view != null && decoder.b() && tile.e) {
                        List list = SubsamplingScaleImageView.T0;
                        view.i("TileLoadTask.doInBackground, tile.sRect=%s, tile.sampleSize=%d", tile.a, tile.b);
                        // The read lock keeps the decoder usable for the whole decode; unlocking
                        // in finally releases it even when decoding throws.
                        view.s0.readLock().lock();
                        try {
                            // Rechecked under the lock because the decoder's state may change
                            // between the first check and acquiring it.
                            if (decoder.b()) {
                                SubsamplingScaleImageView.e(view, tile.a, tile.g);
                                Rect rect = tile.g;
                                // Decodes region tile.g at sample size tile.b, the value logged as
                                // the sample size above.
                                return decoder.d(tile.b, rect);
                            }
                            tile.d = false;
                            return null;
                        } finally {
                            view.s0.readLock().unlock();
                        }
                    } else if (tile != null) {
                        tile.d = false;
                    }
                } catch (Exception e2) {
                    List list2 = SubsamplingScaleImageView.T0;
                    // On failure null is returned, so onPostExecute leaves the tile and view
                    // unchanged.
                    Log.e("SubsamplingScaleImageView", "Failed to decode tile", e2);
                } catch (OutOfMemoryError e3) {
                    List list3 = SubsamplingScaleImageView.T0;
                    Log.e("SubsamplingScaleImageView", "Failed to decode tile - OutOfMemoryError", e3);
                    new RuntimeException(e3);
                }
                return null;
        }
    }

    /**
     * Mode 0 completion on the main thread.
     */
    protected void onPostExecute(Void data) {
        super.onPostExecute((Void) data);
        TaggedPayload tag = (TaggedPayload) owner;
        MediaItem item = (MediaItem) payload;
        Context context = (Context) tag.value;
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int widgetId = (int) tag.index;
        PhotoWidgetProvider provider = (PhotoWidgetProvider) tag.extra;

        int i = PhotoWidgetProvider.noFlags;

        BaseBundle appWidgetOptions = widgetManager.getAppWidgetOptions(widgetId);
        float density = context.getResources().getDisplayMetrics().density;
        // Widget options are in dp; for example 110 dp at density 2.625 gives 288.75, rounded to
        // 289 px.
        int maxHeight = Math.round(appWidgetOptions.getInt("appWidgetMaxHeight") * density);
        int minHeight = Math.round(appWidgetOptions.getInt("appWidgetMinHeight") * density);
        int minWidth = Math.round(appWidgetOptions.getInt("appWidgetMinWidth") * density);
        int maxWidth = Math.round(appWidgetOptions.getInt("appWidgetMaxWidth") * density);
        // A boolean resource decides whether the landscape swap below applies; orientation 2 is
        // landscape.
        boolean useLandscapeSize = context.getResources().getBoolean(2131034117);
        boolean isLand = context.getResources().getConfiguration().orientation == 2;
        // In landscape the widget is wide and short
        if (useLandscapeSize && isLand) {
            minWidth = maxWidth;
            maxHeight = minHeight;
        }
        // Only minWidth and maxHeight are used from here on, and padding is removed only when both
        // are positive.
        if (minWidth > 0 && maxHeight > 0) {
            // Subtract the padding the current home launcher adds around widgets
            String str = "";
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                PackageManager packageManager = context.getPackageManager();

                // Flag 65536 requests default-category matches; a null resolution throws and
                // leaves the name empty.
                str = packageManager.resolveActivity(intent, 65536).activityInfo.packageName;
            } catch (Exception e) {
                // no home launcher resolved: keep the empty package name
            }
            if ("com.mi.android.globallauncher".equals(str)) {
                // Twice 20 dp is removed; at density 3 that is 120 px from each dimension.
                int dimensionPixelSize = ((int) Math.round(TypedValue.applyDimension(1, 20.0f, context.getResources().getDisplayMetrics()))) * 2;
                maxHeight -= dimensionPixelSize;
                minWidth -= dimensionPixelSize;
            } else if ("com.miui.home".equals(str)) {
                int dimensionPixelSize2 = (int) Math.round(TypedValue.applyDimension(1, 16.0f, context.getResources().getDisplayMetrics()));
                try {
                    PackageManager packageManager2 = context.getPackageManager();
                    // Only versions below this version code get twice 16 dp removed.
                    if (packageManager2.getPackageInfo("com.miui.home", 0).versionCode < 425013602) {
                        int i2 = dimensionPixelSize2 * 2;
                        maxHeight -= i2;
                        minWidth -= i2;
                    }
                } catch (Exception e2) {
                    // If the version cannot be read, the larger padding is assumed.
                    int i22 = dimensionPixelSize2 * 2;
                    maxHeight -= i22;
                    minWidth -= i22;
                }
            } else if (!"com.sec.android.app.launcher".equals(str) && !"com.google.android.apps.nexuslauncher".equals(str) && !"ch.deletescape.lawnchair.plah".equals(str) && !"com.teslacoilsw.launcher".equals(str) && !"projekt.launcher".equals(str)) {
                int dimensionPixelSize4 = (int) Math.round(TypedValue.applyDimension(1, 16.0f, context.getResources().getDisplayMetrics()));
                maxHeight -= dimensionPixelSize4;
                minWidth -= dimensionPixelSize4;
            }
        }
        try {
            int dimensionPixelSize6 = (int) Math.round(TypedValue.applyDimension(1, 16.0f, context.getResources().getDisplayMetrics()));
            // A y_2 transformation built from 16 dp in pixels is applied through the g_2 options.
            y_2 roundCorners = new y_2(dimensionPixelSize6);
            g_2 options = (g_2) new g_2().A(roundCorners, true);
            // Requests two thirds of the widget size with integer division; 600 by 301 px becomes
            // 400 by 200.
            RequestBuilder<Bitmap> request = ((EncryptedRequestBuilder) ((EncryptedRequestManager) Glide.b(context).b(context)).p().P(item.title)).U(options).e0(item.getSignature()).g0().X(T2.j_2.c).b0((minWidth * 2) / 3, (maxHeight * 2) / 3).V();
            // The WidgetUpdateTarget receives the provider, manager, widget id and item, so it can
            // update the widget once the bitmap is ready.
            request.M(new WidgetUpdateTarget(provider, context, options, widgetManager, widgetId, item), null, request, f.a);
        } catch (Exception e3) {
            // Any failure, including a null payload, is printed and the widget keeps its current
            // image.
            e3.printStackTrace();
        }
    }

    @Override
    public final void onPostExecute(Object data) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                onPostExecute((Void) data);
                break;

            default:
                Bitmap bitmap = (Bitmap) data;
                SubsamplingScaleImageView view = ((WeakReference<SubsamplingScaleImageView>) source).get();
                j_2 tile = (j_2) ((WeakReference) payload).get();
                // If the view or tile was collected, or decoding returned null, nothing changes.
                if (view != null && tile != null && bitmap != null) {
                    tile.c = bitmap;
                    tile.d = false;
                    List list = SubsamplingScaleImageView.T0;
                    // Synchronizing on the view serializes this update with other code that locks
                    // on the same view.
                    synchronized (view) {
                        view.i("onTileLoaded");
                        view.h();
                        view.g();
                        // When q() holds and A is set, A is recycled and B reset before the
                        // redraw; otherwise the view is only redrawn.
                        if (!view.q() || (view.A) == null) {
                            view.invalidate();
                        } else {
                            view.A.recycle();
                            view.A = null;
                            view.B = false;
                            view.invalidate();
                        }
                    }
                    break;
                } else {
                    break;
                }
        }
    }
}
