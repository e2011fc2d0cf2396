/*
 * Runnable that performs one of three follow-up actions on an EditVideoActivity, chosen by the
 * mode byte fixed at construction. Mode 0 syncs preview visibility. Mode 1 refreshes the crop
 * view. Every other mode refreshes the transition view. Each branch first checks that the
 * activity's helper objects exist and are visible, so the task does nothing when run before they
 * are set up.
 */
package unnamed;

import app.zenrodor.R;
import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.fragment.CropVideoFragment;

public final class EditVideoTask implements Runnable {
   public final byte mode;
   public final EditVideoActivity activity;

   public EditVideoTask(EditVideoActivity activity, byte mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void run() {
      byte mode = this.mode;
      EditVideoActivity activity = this.activity;
      switch (mode) {
         case 0:
            {
               int defaultType = EditVideoActivity.DEFAULT_TYPE;
               activity.syncPreviewVisibility(true);
               return;
            }
         case 1:
            {
               int defaultType = EditVideoActivity.DEFAULT_TYPE;
               TabController tabController = activity.tabController;
               // The crop refresh happens only when the crop tab is the selected tab and its
               // fragment is non-null and visible; otherwise the task returns without effect.
               if (tabController != null && tabController.selectedTabId == R.id.tabCrop) {
                  CropVideoFragment cropFragment = activity.cropFragment;
                  if (cropFragment != null && cropFragment.isVisible()) {
                     activity.cropFragment.refreshCrop();
                  }
               }
               return;
            }
         default:
            {
               int defaultType = EditVideoActivity.DEFAULT_TYPE;
               // Any mode other than 0 or 1 lands here, and it refreshes only when the transition
               // helper exists and is visible.
               TransitionHelper transitionHelper = activity.transitionHelper;
               if (transitionHelper != null && transitionHelper.isVisible()) {
                  activity.transitionHelper.refreshTransition();
               }
               return;
            }
      }
   }
}
