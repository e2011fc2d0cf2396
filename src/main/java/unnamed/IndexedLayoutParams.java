/*
 * Layout params carrying an index and a gravity for a child view. Only the width/height
 * constructor sets index to -1; the other constructors leave both at 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class IndexedLayoutParams extends ViewLayoutParams {

  public int index, gravity;

  public IndexedLayoutParams(int width, int height) {
    super(width, height);
    index = -1;
    gravity = 0;
  }

  public IndexedLayoutParams(Context c, AttributeSet attrs) {
    super(c, attrs);
  }

  public IndexedLayoutParams(ViewGroup.LayoutParams source) {
    super(source);
  }

  public IndexedLayoutParams(ViewGroup.MarginLayoutParams source) {
    super(source);
  }

}
