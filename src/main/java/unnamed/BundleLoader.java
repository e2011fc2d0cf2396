/*
 * Holds the same loading parameters as BundleBase, passing them all up through its constructor,
 * plus a listener fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class BundleLoader extends BundleBase {
	public final BundleListener listener;

	public BundleLoader(Context activity, String path, Bundle selection, int sortOrder, int hint, String sortCriterion, BundleListener listener) {
		super(activity, path, selection, sortOrder, hint, sortCriterion);
		this.listener = listener;
	}
}
