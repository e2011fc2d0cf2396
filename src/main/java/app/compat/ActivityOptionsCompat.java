/*
 * Static pass-throughs to ActivityOptions factories for shared-element scene transitions and
 * launch-behind task starts; each returns the framework's result unchanged and keeps no state.
 */
package app.compat;

import android.app.Activity;
import android.app.ActivityOptions;
import android.util.Pair;
import android.view.View;

public abstract class ActivityOptionsCompat {

  public static ActivityOptions makeSceneTransitionAnimation(Activity activity, View sharedElement, String sharedElementName) {
    return ActivityOptions.makeSceneTransitionAnimation(activity, sharedElement, sharedElementName);
  }

  @SafeVarargs
  public static ActivityOptions makeSceneTransitionAnimationWithPairs(
      Activity activity, Pair<View, String>... sharedElements) {
    return ActivityOptions.makeSceneTransitionAnimation(activity, sharedElements);
  }

  public static ActivityOptions makeTaskLaunchBehind() {
    return ActivityOptions.makeTaskLaunchBehind();
  }
}
