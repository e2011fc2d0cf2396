/*
 * Drives a home-screen photo widget whose settings for each widget id are a JSON array stored
 * under "widgetId_<id>". loadWidget hands that array, with a WidgetRequest for the widget, to a
 * WidgetLoadTask on the AsyncTask thread pool. updateWidgetViews builds the RemoteViews for one
 * photo: a localized modified date, the photo and an optional gradient bitmap, a tap that opens
 * ImagePagerActivity on that photo, and a refresh button. onReceive reloads every widget on
 * wallpaper or date changes, on the refresh button's broadcast, and on update broadcasts sent by
 * requestWidgetUpdate; other update broadcasts trigger no reload. onDeleted drops the stored
 * settings of removed widgets.
 */
package app.zenrodor.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.zenrodor.R;
import app.zenrodor.activity.ImagePagerActivity;
import app.zenrodor.util.AlarmHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;

import unnamed.AlbumItem2;
import unnamed.GalleryAlbum;
import unnamed.LocaleResolver;
import unnamed.MediaItem2;
import unnamed.MultiTypeHolder;
import unnamed.WidgetLoadTask;
import unnamed.WidgetRequest;

public class PhotoWidgetProvider extends AppWidgetProvider {
    /** Request code of the widget's PendingIntents. */
    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Asks every placed photo widget to reload: an update broadcast to this provider marked with
     * extra_manual_update_widget, the only kind onReceive acts on.
     */
    public static void requestWidgetUpdate(Context context) {
        Intent intent = new Intent(context, PhotoWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Ids are captured when the broadcast is sent, though refreshAllWidgets queries the
        // current ids again when it runs.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PhotoWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("extra_manual_update_widget", true);
        context.sendBroadcast(intent);
    }

    /**
     * Renders one widget: photoItem supplies the date and the album and photo ids for the tap
     * intent, bitmap fills ivPhoto, and bitmap2 fills ivGradient only when non-null.
     */
    public static void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, MediaItem2 photoItem, Bitmap bitmap, Bitmap bitmap2) {

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2x2_photo);
        StringBuilder sb = new StringBuilder();
        long modifyTime = photoItem.getDateModifiedMillis();
        // Falls back to the device default locale when the app's resolver yields none.
        Locale currentLocale = LocaleResolver.instance.resolveLocale();

        if (currentLocale== null) {
            currentLocale = Locale.getDefault();
        }
        // getBestDateTimePattern arranges year, abbreviated month and day in the order the locale
        // uses; the " | " separator is appended after the date.
        sb.append(new SimpleDateFormat(DateFormat.getBestDateTimePattern(currentLocale, "yyyy, MMM d"), currentLocale).format(modifyTime));
        sb.append(" | ");
        rv.setTextViewText(R.id.tvDate, sb.toString());
        rv.setImageViewBitmap(R.id.ivPhoto, bitmap);
        if (bitmap2 != null) {
            rv.setImageViewBitmap(R.id.ivGradient, bitmap2);
        }
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Only the album id is set on a fresh GalleryAlbum, which the pager receives as
        // extra_album.
        AlbumItem2 album = new GalleryAlbum();
        album.id = photoItem.albumId;
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_from_widget", true);
        intent.putExtra("extra_id_selected", photoItem.id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // PendingIntent matching compares the action, so a timestamp action keeps each built
        // intent from matching an older one with the same request code.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, DEFAULT_REQUEST_CODE, intent, AlarmHelper.FLAG_UPDATE);
        rv.setOnClickPendingIntent(R.id.ivPhoto, pendingIntent);
        rv.setOnClickPendingIntent(R.id.ivGradient, pendingIntent);
        Intent refreshIntent = new Intent(context, PhotoWidgetProvider.class);
        refreshIntent.setAction("action.refresh.widget");
        // Tapping viewRefresh broadcasts "action.refresh.widget" back to this provider, which
        // onReceive handles.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, DEFAULT_REQUEST_CODE, refreshIntent, AlarmHelper.FLAG_UPDATE);
        rv.setOnClickPendingIntent(R.id.viewRefresh, pendingIntent2);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    public final void refreshAllWidgets(Context context) {


        ComponentName provider = new ComponentName(context, PhotoWidgetProvider.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
        // Each widget gets its own load task, so one failing widget does not block the others.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            loadWidget(context, appWidgetId);
        }
    }

    public final void loadWidget(Context context, int appWidgetId) {


        // A null or empty stored value skips the widget; a malformed array throws and is printed
        // by the catch below.
        String widgetInfoString = MultiTypeHolder.altInstance.getStringPref("widgetId_" + appWidgetId, null);
        if (!android.text.TextUtils.isEmpty(widgetInfoString)) {
            try {
                JSONArray widgetInfo = new JSONArray(widgetInfoString);
                WidgetRequest widgetInfoDownload = new WidgetRequest(this, context, appWidgetId);
                WidgetLoadTask widgetInfoDownload2 = new WidgetLoadTask();
                widgetInfoDownload2.tags = widgetInfo;
                widgetInfoDownload2.widgetInfo = widgetInfoDownload;
                // Running on the shared thread pool lets several widgets load in parallel instead
                // of one after another.
                widgetInfoDownload2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
        // Resizing or other option changes reload the widget from its stored settings.
        loadWidget(context, appWidgetId);
    }


    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            try {
                int widgetId = appWidgetIds[i];
                // An exception for one id is ignored, so the remaining ids are still cleaned up.
                MultiTypeHolder.altInstance.removePref("widgetId_" + widgetId);
                // The id is also released through an AppWidgetHost with host id 1.
                new AppWidgetHost(context, 1).deleteAppWidgetId(appWidgetIds[i]);
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // super dispatches the standard widget broadcasts to callbacks such as onDeleted and
            // onAppWidgetOptionsChanged before the switch; any exception in this method is
            // swallowed.
            super.onReceive(context, intent);
            String action = intent.getAction();
            if (android.text.TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // Both system broadcasts reload every placed widget.
                case "android.intent.action.WALLPAPER_CHANGED":
                case "android.intent.action.DATE_CHANGED":
                    refreshAllWidgets(context);
                    return;
                case "action.refresh.widget":
                    // The toast uses the language chosen in the app's settings.
                    Configuration configuration = new Configuration(context.getResources().getConfiguration());
                    configuration.setLocale(LocaleResolver.instance.resolveLocale());
                    Resources resources = context.createConfigurationContext(configuration).getResources();
                    StringBuilder sb = new StringBuilder();
                    sb.append(resources.getString(R.string.refresh));
                    sb.append("...");
                    Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
                    // The toast appears before the reload starts, since loading runs on background
                    // tasks.
                    refreshAllWidgets(context);
                    return;
                case "android.appwidget.action.APPWIDGET_UPDATE":
                    // Only refresh on updates requested by the app itself
                    if (intent.hasExtra("extra_manual_update_widget")) {
                        refreshAllWidgets(context);
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }
}
