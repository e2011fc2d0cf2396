/*
 * Adds nothing to the base class j beyond passing the EndCompoundLayout up.
 */
package unnamed;

import com.google.android.material.textfield.EndCompoundLayout;

public final class EndIconDelegate extends com.google.android.material.textfield.j {
    public EndIconDelegate(EndCompoundLayout layout) {
        super(layout);
    }
}
