/*
 * Callback bound to either an EditText (mode 0) or a SwitchCompat (mode 1) chosen by constructor.
 * The view is held through a WeakReference, so the action does not keep it reachable.
 */
package unnamed;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public final class TextEditAction extends CompatCallback {
   public final byte mode;
   public final WeakReference ref;

   public TextEditAction(EditText text) {
      this.mode = (byte)0;
      this.ref = new WeakReference(text);
   }

   public TextEditAction(SwitchCompat compat) {
      this.mode = (byte)1;
      this.ref = new WeakReference(compat);
   }

   @Override
   public final void applyCompat() {
      byte mode = this.mode;
      WeakReference reference = this.ref;
      switch (mode) {
         case 1:
            SwitchCompat compat = (SwitchCompat)reference.get();
            if (compat != null) {
               compat.c();
               return;
            }
         default:
      }
   }

   @Override
   public final void execute() {
      byte mode = this.mode;
      WeakReference reference = this.ref;
      switch (mode) {
         case 0:
            EditText text = (EditText)reference.get();
            // Mode 0 passes the referenced EditText to EditTextActions.perform even if it has
            // already been cleared to null.
            EditTextActions.perform(text, 1);
            return;
         default:
            SwitchCompat compat = (SwitchCompat)reference.get();
            if (compat != null) {
               compat.c();
               return;
            }
      }
   }
}
