/*
 * Shows text on one line and upper-cased with the locale field. The locale must be set before use,
 * because String.toUpperCase with a null Locale throws NullPointerException. The result is a plain
 * String, so styling spans in the source text are dropped.
 */
package unnamed;

import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import java.util.Locale;

public final class UppercaseTransformationMethod extends SingleLineTransformationMethod {

    public Locale locale;

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        CharSequence transformation = super.getTransformation(source, view);
        if (transformation != null) {
            source = transformation.toString().toUpperCase(locale);
        } else {
            source = null;
        }
        return source;
    }
}
