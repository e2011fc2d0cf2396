/*
 * Adapts the platform accessibility node provider callbacks onto a SettingsParser helper. Lookups
 * unwrap the helper's NodeInfoWrapper into its info object and return null whenever the helper
 * returns null. Actions pass straight through, and text search always returns null.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public class NodeProviderAdapter extends AccessibilityNodeProvider
{
	public final SettingsParser helper;

	public NodeProviderAdapter(final SettingsParser helper)
	{
		super();
		this.helper = helper;
	}

	@Override
	public final AccessibilityNodeInfo createAccessibilityNodeInfo(final int n)
	{
		final NodeInfoWrapper node = this.helper.createNodeInfo(n);
		return (AccessibilityNodeInfo)((node == null) ? null : node.info);
	}

	@Override
	public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(final String s, final int n)
	{
		// getClass on a null helper throws NullPointerException, so this call only confirms the
		// helper reference exists before null is returned.
		this.helper.getClass();
		return null;
	}

	@Override
	public final AccessibilityNodeInfo findFocus(final int n)
	{
		final NodeInfoWrapper node = this.helper.findFocus(n);
		return (AccessibilityNodeInfo)((node == null) ? null : node.info);
	}

	@Override
	public final boolean performAction(final int n, final int n2, final Bundle bundle)
	{
		return this.helper.performAction(n, n2, bundle);
	}
}
