package app.zenrodor.adapter;

import unnamed.BaseHolder;

/**
 * Base for menu holders. It passes a null activity and view to BaseHolder.
 */
abstract class MenuAdapter$MenuHolder extends BaseHolder {
   protected MenuAdapter$MenuHolder() {
      super(null, null);
   }
}
