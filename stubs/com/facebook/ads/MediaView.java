// Stand-in for Facebook Audience Network (com.facebook.ads): the view of a native ad's media. No ad loads here, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    private MediaViewListener listener;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    public MediaViewListener getListener() {
        return listener;
    }

    public void destroy() {
        listener = null;
    }
}
