/*
 * On a worker thread, picks a random photo from the media buckets named in a JSON array. Back on
 * the main thread, it sizes the photo for a home screen widget and loads it through Glide into a
 * WidgetImageTarget. doInBackground fills the photo field and onPostExecute reads it together with
 * widgetInfo, so tags and widgetInfo must be set before execute. The widget size comes from its
 * app widget options scaled by density, then adjusted for tablets in landscape and for padding
 * that depends on the launcher.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.graphics.Bitmap;
import android.util.TypedValue;

import app.zenrodor.R;
import app.zenrodor.receiver.PhotoWidgetProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

public final class WidgetLoadTask extends AsyncTask {
    /**
     * Bucket titles, read in order in doInBackground.
     */
    public JSONArray tags;
    /**
     * Assigned only when some bucket has items; otherwise it keeps its earlier value, which may be
     * null.
     */
    public MediaItem2 photo;
    public WidgetRequest widgetInfo;

    @Override
    public final Object doInBackground(Object[] params) {
        final JSONArray tags = this.tags;
        try {
            ArrayList<MediaItem2> bucketPhotos = new ArrayList<>();
            // The catch surrounds the whole loop, so any failing entry ends the scan and no photo
            // is chosen.
            for (int index = 0; index < tags.length(); index++) {
                String title = tags.getString(index);
                ArrayList values = MediaStoreQuery.instance.getBucketItems(title);
                if (values.size() > 0) {
                    bucketPhotos.addAll(values);
                }
            }

            if (bucketPhotos.size() > 0) {
                // Every photo in every bucket has an equal chance: buckets of 3 and 7 items give
                // nextInt(10).
                photo = bucketPhotos.get(new Random().nextInt(bucketPhotos.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        WidgetRequest request = this.widgetInfo;
        MediaItem2 photo = this.photo;
        Context context = (Context) request.context;
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        PhotoWidgetProvider photoWidgetProvider = (PhotoWidgetProvider) request.provider;
        int appWidgetId = request.appWidgetId;
        int requestCode = PhotoWidgetProvider.DEFAULT_REQUEST_CODE;
        BaseBundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        float density = context.getResources().getDisplayMetrics().density;
        // Options are in dp; 110 dp at density 2.75 is 302.5, which rounds to 303 px.
        int height = Math.round(appWidgetOptions.getInt("appWidgetMaxHeight") * density);
        int minHeight = Math.round(appWidgetOptions.getInt("appWidgetMinHeight") * density);
        int width = Math.round(appWidgetOptions.getInt("appWidgetMinWidth") * density);
        int maxWidth = Math.round(appWidgetOptions.getInt("appWidgetMaxWidth") * density);
        // Tablets in landscape use the widest and the shortest cell size.
        if (context.getResources().getBoolean(R.bool.isTablet) && context.getResources().getConfiguration().orientation == 2) {
            width = maxWidth;
            height = minHeight;
        }
        // Padding is subtracted only when both sizes are positive.
        if (width > 0 && height > 0) {
            int inset;
            String str = "";
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                // The activity that resolves the MAIN/HOME intent is the current launcher; on any
                // failure str stays empty and the last branch runs.
                str = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
            } catch (Exception unused) {
            }
            // Launchers add different paddings around widgets.
            if ("com.mi.android.globallauncher".equals(str)) {
                // The first listed launcher loses 20 dp on each side, so 40 dp comes off both
                // width and height.
                int padding = Math.round(TypedValue.applyDimension(1, 20.0f, context.getResources().getDisplayMetrics()));
                inset = padding << 1;
                height -= inset;
                width -= inset;
            } else if (!"".equals(str)) {
                // The five listed launchers lose nothing; any other known launcher loses 16 dp
                // once from each dimension.
                inset = "com.sec.android.app.launcher".equals(str) || "com.google.android.apps.nexuslauncher".equals(str) || "ch.deletescape.lawnchair.plah".equals(str) || "com.teslacoilsw.launcher".equals(str) || "projekt.launcher".equals(str) ? 0 : Math.round(TypedValue.applyDimension(1, 16.0f, context.getResources().getDisplayMetrics()));
                height -= inset;
                width -= inset;
            } else {
                PackageInfo packageInfo;
                // When no launcher is found, 16 dp is doubled to 32 dp and subtracted only when
                // the package lookup fails or reports a versionCode below the fixed threshold.
                inset = Math.round(TypedValue.applyDimension(1, 16.0f, context.getResources().getDisplayMetrics()));
                try {
                    packageInfo = context.getPackageManager().getPackageInfo("", 0);
                } catch (Exception unused2) {
                    packageInfo = null;
                }
                if (packageInfo == null || packageInfo.versionCode < 425013602) {
                    inset <<= 1;
                    height -= inset;
                    width -= inset;
                }
            }
        }
        try {
            // The same 16 dp, in pixels, becomes the corner radius.
            final int dimension = Math.round(TypedValue.applyDimension(1, 16.0f, context.getResources().getDisplayMetrics()));
            final RoundedCorners multiTransformation = new RoundedCorners(dimension);
            final RequestOptions requestOptions = new RequestOptions().transform(multiTransformation);

            // If no photo was chosen, this call throws and the catch below only prints the trace,
            // so the widget is left unchanged.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap()
                .load(photo.loadModel());

            // The target gets the provider, manager, widget id and photo. The request below is
            // keyed by the photo's signature and skips both the memory and disk caches, so each
            // update decodes afresh. It asks for two thirds of the widget size, so 303x600 px
            // becomes 202x400.
            final WidgetImageTarget widgetTarget = new WidgetImageTarget(photoWidgetProvider, context, requestOptions, appWidgetManager, appWidgetId, photo);

            // The loaded bitmap goes to the widget target, which draws the widget.
            requestBuilder
                .apply(requestOptions)
                .signature(photo.getSignature())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override((width << 1) / 3, (height << 1) / 3)
                .into(widgetTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
