/*
 * Tracks pending transfer paths in an in-memory set and in the pending_sd_transfers preferences.
 * The preference entry is dropped only when forced or when canDiscard approves.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashSet;

public abstract class PendingTransfers {
	public static final HashSet pendingPaths = new HashSet<>();

	public static synchronized void clearPending(Context context, File file, boolean force) {
		String absolutePath = file.getAbsolutePath();
		pendingPaths.remove(absolutePath);
		if (force || canDiscard(context, file)) {
			context.getSharedPreferences("pending_sd_transfers", 0).edit().remove(absolutePath).apply();
		}
	}

	public static boolean canDiscard(Context context, File file) {
		File parentFile = file.getParentFile();
		String name = file.getName();
		if (parentFile == null || !name.startsWith("") || !name.endsWith(".tmp") || !FileUtils.isInVolume(context, file) || !"mounted".equals(Environment.getExternalStorageState(parentFile))) {
			return false;
		}
		try {
			// Parses as (readable parent and absent file) or deletion, so deletion is tried only
			// when the file exists or the parent is unreadable.
			return parentFile.canRead() && !file.exists() || FileUtils.deleteFile(context, file);
		} catch (SecurityException unused) {
			return false;
		}
	}
}
