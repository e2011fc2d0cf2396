/*
 * A TextClock whose typeface comes from FontTextView.applyFont when it is inflated with
 * attributes, so the "myfont" or styleable font name applies to clocks too.
 */
package app.zenrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

public class FontTextClock extends TextClock {

    public FontTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        FontTextView.applyFont(this, context, attrs);
    }

    public FontTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);

        FontTextView.applyFont(this, context, attrs);
    }

    /**
     * No attributes are passed here, so the clock keeps its default typeface.
     */
    public FontTextClock(Context context) {
        super(context);
    }
}
