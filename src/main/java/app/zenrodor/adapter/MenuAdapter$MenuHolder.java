/*
 * Abstract base for menu rows, constructed with no activity or view.
 */
package app.zenrodor.adapter;

import app.zenrodor.adapter.holder.BaseHolder;

abstract class MenuAdapter$MenuHolder extends BaseHolder {
   protected MenuAdapter$MenuHolder() {
      super(null, null);
   }
}
