package unnamed;

import android.content.Context;

import app.zenrodor.receiver.PhotoWidgetProvider;

/**
 * Which widget a WidgetLoadTask fills: the provider, a context and the widget id.
 */
public final class WidgetRequest {
    public final PhotoWidgetProvider provider;
    public final Context context;
    public final int appWidgetId;

    public WidgetRequest(PhotoWidgetProvider provider, Context context, int appWidgetId) {
        this.provider = provider;
        this.context = context;
        this.appWidgetId = appWidgetId;
    }
}
