package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.UriPermission;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.FilenameUtils;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.activity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Stack;

/**
 * File helpers that try plain java.io first and fall back to a SAF document under a persisted tree
 * grant when that fails.
 */
public abstract class FileUtils {

	public static final File externalStorageDir = Environment.getExternalStorageDirectory();
	public static final String dataDirPath = Environment.getDataDirectory().getAbsolutePath();
	public static final String cameraDirPath;

	public static volatile StorageInfo storageInfoCache;

	static {
		File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File camera;

		// Prefers DCIM/Camera, then 100ANDRO, then 100MEDIA. The last one is used even if it does
		// not exist, and Camera is used when DCIM itself is missing.
		if (dcimDir.exists()) {
			camera = new File(dcimDir, "Camera/");

			if (!camera.exists()) {
				camera = new File(dcimDir, "100ANDRO/");
				if (!camera.exists()) camera = new File(dcimDir, "100MEDIA/");
			}
		} else {
			camera = new File(dcimDir, "Camera/");
		}
		
		cameraDirPath = camera.getAbsolutePath();
	}

	public static boolean isSubPath(String parent, String child) {
		if (child.equals(parent)) return true;
		// The separator keeps "/storage/sdcard10" from matching parent "/storage/sdcard1". Both
		// paths must already be canonical, and parent must have no trailing separator.
		return child.startsWith(parent + File.separator);
	}

	public static boolean isWritable(File sourceFile) {
		if (sourceFile == null) return false;
		if (sourceFile.exists()) return sourceFile.canWrite();
		// A missing file counts as writable when its parent is an existing writable directory.
		// Making the path absolute gives a relative name a parent.
		sourceFile = sourceFile.getAbsoluteFile();
		File parent = sourceFile.getParentFile();
		return parent != null && parent.isDirectory() && parent.canWrite();
	}

	public static boolean ensureDirectory(ContextWrapper context, String path) {
		File file = new File(path);
		if (file.exists() || file.mkdirs()) return true;
		// The SAF route creates the missing parents as well as the directory itself.
		return getDocumentFile(context, file, true, true) != null;
	}

	/**
	 * Attempts a plain {@code renameTo}; if that fails, renames the file through its
	 * SAF document instead.
	 */
	public static boolean moveFile(ContextWrapper context, File source, File dest) {
		if (source.renameTo(dest)) return true;
		// The document rename cannot change folders, so a move to another folder stops here.
		if (!TextUtils.equals(source.getAbsoluteFile().getParent(), dest.getAbsoluteFile().getParent())) return false;

		StorageDocument sourceDoc = getDocumentFile(context, source, false, source.isDirectory());
		if (sourceDoc == null) return false;

		// Only dest's name reaches the document rename, so the document keeps its current
		// directory.
		return sourceDoc.renameTo(dest.getName());
	}

	public static void scanUri(Context context, Uri uri) {
		if (context == null || uri == null) return;
		String path;

		// Only external-storage document URIs are mapped to a filesystem path. Other URIs use
		// their raw path.
		if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
			path = MediaUtils.getPathFromUri(context, uri);
		} else {
			path = uri.getPath();
		}

		if (TextUtils.isEmpty(path)) return;

		try {
			MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
		} catch (Exception ignored) {}
	}

	public static void scanFiles(Context context, ArrayList<String> filePaths) {
		if (context == null || filePaths == null || filePaths.isEmpty()) return;
		String[] paths = filePaths.toArray(new String[0]);
		
		try {
			MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
		} catch (Exception ignored) {}
	}

	public static void writeBytes(ContextWrapper context, File dest, byte[] data) {
		// Every failure is printed, not rethrown, including the null stream openOutputStream2 can
		// return. Callers cannot tell whether the write happened.
		try (OutputStream os = openOutputStream2(context, dest)) {
			os.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearTempCache() {
		File[] files = ZenroDorApplication.sharedInstance.getCacheDir().listFiles();
		if (files == null) return;

		for (File f : files) {
			// Matches the prefix createTempFile uses for names in the cache dir.
			if (f.getName().contains("1gallery_temp_")) {
				deleteFile(ZenroDorApplication.sharedInstance, f);
			}
		}
	}

	/**
	 * Records a mounted (or read-only mounted) volume directory. Its canonical path is added
	 * to readablePaths when the directory can be read, and to otherPaths unless it equals
	 * skipCanonical.
	 *
	 * @param volume         the directory to check
	 * @param skipCanonical  canonical path to skip (e.g. primary storage)
	 * @param readablePaths  full set of readable volumes
	 * @param otherPaths     set of other volumes (EXCLUDES primary)
	 */
	public static void addVolumePath(File volume, String skipCanonical,
									  LinkedHashSet<String> readablePaths, LinkedHashSet<String> otherPaths) {
		// Only mounted or read-only mounted volumes are recorded. Canonical paths let the sets
		// drop a volume reached through several aliases.
		if (volume == null || !volume.isDirectory()) return;

		String state = Environment.getExternalStorageState(volume);
		if (!Environment.MEDIA_MOUNTED.equals(state) &&
				!Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return;
		}

		String canonPath = null;
		try {
			canonPath = volume.getCanonicalPath();
		} catch (IOException ignored) {}
		if (canonPath == null) return;

		// Add to readablePaths if the path is readable.
		if (volume.canRead()) {
			readablePaths.add(canonPath);
		}

		// Intentionally excluding primary storage from otherPaths
		if (!canonPath.equals(skipCanonical)) {
			// A volume goes into otherPaths even when it is not readable.
			otherPaths.add(canonPath);
		}
	}

	public static boolean deleteFile(Context context, File file) {
		if (file == null) return false;

		// The SAF fallback runs only after a direct delete fails. Its errors are logged and give
		// false.
		if (file.delete()) return true;
		
		try {
			StorageDocument doc = getDocumentFile(context, file, false, file.isDirectory());
			if (doc != null) return doc.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * Children are removed first so each directory is empty by the time it is deleted. A null
	 * listing just skips to deleting the entry itself.
	 */
	public static void deleteRecursively(BaseActivity context, File fileOrDirectory) {
		if (canTraverse(context, fileOrDirectory)) {
			File[] files = fileOrDirectory.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteRecursively(context, child);
				}
			}
		}
		deleteFile(context, fileOrDirectory);
	}

	public static File createTempFile(File original) {
		File tempDir = ZenroDorApplication.sharedInstance.getCacheDir();
		// The name is fixed per original name, so originals with the same name share one temp
		// file.
		File tempFile = new File(tempDir, "1gallery_temp_" + original.getName());

		// Removes any leftover from an earlier run so the caller starts with no file.
		tempFile.delete();
		return tempFile;
	}

	public static long getAvailableSpace(String path) {
		File file;

		try {
			// An empty path measures primary storage.
			if (TextUtils.isEmpty(path)) {
				file = externalStorageDir;
			} else {
				file = new File(path).getCanonicalFile();
			}

			String filePath = file.getPath();
			// Volumes under these roots report 0 unless fully mounted, so read-only mounts also
			// report 0.
			if (isSubPath("/storage", filePath) || isSubPath("/mnt/media_rw", filePath)) {
				String state = Environment.getExternalStorageState(file);
				if (!Environment.MEDIA_MOUNTED.equals(state)) {
					return 0;
				}
			}

			// Walks up to the nearest existing ancestor so a path not yet created can be measured.
			// For example, /storage/emulated/0/New/a.jpg with New missing is measured on
			// /storage/emulated/0.
			while (file != null) {
				if (file.exists()) {
					StatFs stat = new StatFs(file.getPath());
					return stat.getAvailableBytes();
				}
				file = file.getParentFile();
			}
		} catch (IOException | RuntimeException ignored) {}
		return 0;
	}

	/**
	 * Maps a file on a non-primary volume to a document under a persisted tree grant. An existing
	 * document is returned only if its kind matches requireActualDirectory. Otherwise, when
	 * ensureDirectoryExists is set, missing ancestors and then the target are created. Any failure
	 * gives null.
	 */
	public static StorageDocument getDocumentFile(Context context, File file,
												  boolean ensureDirectoryExists, boolean requireActualDirectory) {
		if (file == null) return null;

		String volumeRoot = getVolumeRoot(context, file);
		if (volumeRoot == null) return null;

		String relativePath = getRelativePath(file, volumeRoot);
		if (relativePath == null) return null;

		UriPermission permission = AppUtils.findPersistedUriPermission(context, volumeRoot, relativePath);
		if (permission == null) return null;

		Uri permissionUri = permission.getUri();

		// Map the relative path onto the granted tree's document id ("volume:path")
		String engineDocId = DocumentsContract.getTreeDocumentId(permissionUri);
		if (!TextUtils.isEmpty(engineDocId)) {
			if (!TextUtils.isEmpty(relativePath)) {
				// For example, tree id "vol:DCIM" and relative path "DCIM/Camera/a.jpg" give
				// "vol:DCIM/Camera/a.jpg". A tree at "vol:" gives "vol:" plus the relative path.
				// An empty or equal relative path keeps the tree id.
				int sepIndex = engineDocId.indexOf(':');
				String treeVolume;
				String treePath;
				if (sepIndex >= 0) {
					treeVolume = engineDocId.substring(0, sepIndex);
					treePath = engineDocId.substring(sepIndex + 1);
				} else {
					treePath = "";
					treeVolume = engineDocId;
				}

				if (TextUtils.isEmpty(treePath)) {
					engineDocId = treeVolume + ":" + relativePath;
				} else if (!relativePath.equals(treePath)) {
					String treePrefix = treePath.concat("/");
					if (relativePath.startsWith(treePrefix)) {
						engineDocId = engineDocId + "/" + relativePath.substring(treePrefix.length());
					} else {
						// The file lies outside the granted tree, so no document is resolved.
						engineDocId = null;
					}
				}
			}
		} else {
			engineDocId = null;
		}

		if (!TextUtils.isEmpty(engineDocId)) {
			Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(permissionUri, engineDocId);

			StorageDocument existingDoc = StorageDocument.fromTreeUri(context, documentUri);

			// Look up whether the document exists, whether it is a directory, and its name
			DocumentStat stat;
			// File URIs are checked with java.io, and other URIs with a provider query. A failed
			// query leaves stat null, which is handled like a missing document.
			if (UriUtils.isFileUri(existingDoc.uri)) {
				File localFile = new File(existingDoc.uri.getPath());
				stat = new DocumentStat();
				stat.exists = localFile.exists();
				stat.isDirectory = localFile.isDirectory();
				stat.name = localFile.getName();
			} else {
				stat = new DocumentStat();
				String[] projection = {"mime_type", "last_modified", "_size", "flags", "_display_name"};
				try (Cursor cursor = existingDoc.context.getContentResolver()
						.query(existingDoc.uri, projection, null, null, null)) {
					stat.exists = cursor != null && cursor.getCount() > 0;
					if (stat.exists) {
						cursor.moveToFirst();

						int mimeIndex = cursor.getColumnIndex("mime_type");
						String mimeType = mimeIndex >= 0 && !cursor.isNull(mimeIndex)
								? cursor.getString(mimeIndex) : null;

						int nameIndex = cursor.getColumnIndex("_display_name");
						String displayName = nameIndex >= 0 && !cursor.isNull(nameIndex)
								? cursor.getString(nameIndex) : null;

						stat.isDirectory = "vnd.android.document/directory".equals(mimeType);
						stat.name = displayName == null ? StorageDocument.getNameFromUri(existingDoc.uri) : displayName;
					}
				} catch (Exception e) {
					stat = null;
				}
			}

			if (stat != null && stat.exists) {
				// A document of the wrong kind gives null even when ensureDirectoryExists is set.
				if (requireActualDirectory == stat.isDirectory) {
					return existingDoc;
				} else {
					Log.w("DocumentHelper", "Document type mismatch: " + documentUri);
					return null;
				}
			} else if (ensureDirectoryExists) {

				String newName = stat != null && stat.name != null ? (String) stat.name : existingDoc.getName2();

				StorageDocument parent = existingDoc.getParentFile2();

				// Missing ancestors are pushed nearest first, so popping creates the outermost one
				// first and each later one inside it.
				Stack<StorageDocument> missingParentsStack = new Stack<>();

				while (parent != null) {
					boolean parentExists;
					if (UriUtils.isFileUri(parent.uri)) {
						parentExists = new File(parent.uri.getPath()).exists();
					} else {
						// A document exists if the provider returns a row for it
						ContentResolver resolver = parent.context.getContentResolver();
						Cursor cursor = null;
						try {
							cursor = resolver.query(parent.uri, new String[]{"document_id"}, null, null, null);
							// A null cursor throws here and is treated as a missing parent.
							parentExists = cursor.getCount() > 0;
						} catch (Exception e) {
							parentExists = false;
						} finally {
							MediaStoreQuery.closeQuietly(cursor);
						}
					}

					if (!parentExists) {
						missingParentsStack.push(parent);
						parent = parent.getParentFile2();
					} else {
						break;
					}
				}

				// If the walk ran past the tree top, parent is null and nothing is created.
				while (parent != null && !missingParentsStack.empty()) {
					StorageDocument folderToCreate = missingParentsStack.pop();
					if (!parent.isDirectory2()) {
						Log.w("DocumentHelper", "Parent is not a directory: " + parent.uri);
						return null;
					}
					parent = parent.createDirectory(folderToCreate.getName2());

					if (parent == null) {
						Log.w("DocumentHelper", "Failed to create directory: " + folderToCreate.getName2());
						return null;
					}
				}

				if (parent == null) {
					Log.w("DocumentHelper", "Cannot resolve valid parent directory");
				} else if (!parent.isDirectory2()) {
					Log.w("DocumentHelper", "Parent is not a directory: " + parent.uri);
				} else {
					// Files get a MIME type from their extension, with unknown extensions falling
					// back to application/octet-stream.
					return requireActualDirectory ? parent.createDirectory(newName) : parent.createFile(getMimeType(newName), newName);
				}
			}
		}
		return null;
	}

	public static String getVolumeRoot(Context context, File file) {
		if (file == null) return null;

		// These are otherPaths, which exclude primary storage, so primary-storage files give null
		// and never take the SAF route.
		String[] readableVolumes = getStorageInfo(context).otherPaths;
		if (readableVolumes.length == 0) return null;

		String canonFile = null;
		try {
			canonFile = file.getCanonicalPath();
		} catch (IOException ignored) {}
		if (canonFile == null) return null;

		String bestMatch = null;
		// The longest matching root wins, so a volume mounted inside another resolves to the inner
		// one.
		for (String volRoot : readableVolumes) {
			if (isSubPath(volRoot, canonFile)) {
				if (bestMatch == null || volRoot.length() > bestMatch.length()) {
					bestMatch = volRoot;
				}
			}
		}
		return bestMatch;
	}

	/**
	 * Gets the suffix for the given file name.
	 * If the file name contains ".thumb", then it returns ".thumb"
	 * If the file name contains ".duration", then it returns ".duration"
	 * If the file name contains ".info", then it returns ".info"
	 * Otherwise, returns the file extension with a leading dot.
	 *
	 * @param name The file name for which the suffix is to be found.
	 * @return The suffix as a String.
	 */
	public static String getCacheSuffix(String name) {
		try {
			// Order matters and matching is on contains, so "a.info.thumb" gives ".thumb".
			// "clip.mp4.duration" gives ".duration", and "a.jpg" gives ".jpg". Any exception gives
			// "".
			return name.contains(".thumb") ? ".thumb" :
					name.contains(".duration") ? ".duration" :
							name.contains(".info") ? ".info" :
									"." + FilenameUtils.getExtension(name);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Input has the form "alias:relative", such as "primary:DCIM/a.jpg". Without a colon the
	 * result is null. Other aliases match a volume's UUID or folder name through getVolumeId.
	 */
	public static String resolveVolumePath(Context context, String volumePath) {
		int sepIndex = volumePath.indexOf(':');
		if (sepIndex >= 0) {
			String alias = volumePath.substring(0, sepIndex);
			String relativePath = volumePath.substring(sepIndex + 1);

			if ("primary".equalsIgnoreCase(alias)) {
				String canonVolume = null;
				try {
					canonVolume = externalStorageDir.getCanonicalPath();
				} catch (IOException ignored) {}
				if (canonVolume == null) return null;

				String resolved = null;
				try {
					resolved = new File(canonVolume, relativePath).getCanonicalPath();
				} catch (IOException ignored) {}
				// Canonicalizing and then checking containment makes ".." segments that leave the
				// volume give null.
				return resolved != null && isSubPath(canonVolume, resolved) ? resolved : null;
			}

			String[] readableRoots = getStorageInfo(context).otherPaths;
			for (String canonVolume : readableRoots) {
				String volUuid = getVolumeId(context, canonVolume);
				if (alias.equalsIgnoreCase(volUuid)) {
					if (canonVolume == null) return null;

					String resolved = null;
					try {
						resolved = new File(canonVolume, relativePath).getCanonicalPath();
					} catch (IOException ignored) {}
					return resolved != null && isSubPath(canonVolume, resolved) ? resolved : null;
				}
			}
		}

		return null;
	}

	public static File getDurationFile(String mediaFilePath) {
		return new File(CursorUtils2.withSuffix(mediaFilePath, ".duration"));
	}

	public static File getInfoFile(String mediaFilePath) {
		return new File(CursorUtils2.withSuffix(mediaFilePath, ".info"));
	}

	/**
	 * Removes the suffix from the given file name.
	 * The suffix is determined by the {@code getCacheSuffix(String)} method.
	 *
	 * @param name The file name from which the suffix is to be removed.
	 * @return The file name without the suffix.
	 */
	public static String stripSuffix(String name) {
		try {
			String suffix = getCacheSuffix(name);
			// For example, "photo.jpg.thumb" becomes "photo.jpg".
			return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static File getThumbFile(String mediaFilePath) {
		return new File(CursorUtils2.withSuffix(mediaFilePath, ".thumb"));
	}

	public static String getMimeType(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			String extension = FilenameUtils.getExtension(filePath);
			if (!TextUtils.isEmpty(extension)) {
				// Lowercasing lets "JPG" and "jpg" map to the same type.
				extension = extension.toLowerCase();
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				if (!TextUtils.isEmpty(mimeType)) {
					return mimeType;
				}
			}
		}
		return "application/octet-stream";
	}

	/**
	 * Opens a stream for writing to the passed in file. This starts out by trying to open the file
	 * directly, but if that fails it tries using a document for SAF access.
	 *
	 * @param context          The context.
	 * @param destinationFile The file to open for writing.
	 * @return the opened stream, or null if the file could not be opened and is not writable.
	 * @throws FileNotFoundException if the file could not be opened although it is writable.
	 */
	public static OutputStream openOutputStream2(ContextWrapper context, File destinationFile) throws FileNotFoundException {
		try {
			return new FileOutputStream(destinationFile);
		} catch (FileNotFoundException e) {
			// Creates missing parents and the file through SAF when needed.
			StorageDocument document = getDocumentFile(context, destinationFile, true, false);
			if (document != null) {
				ContentResolver resolver = context.getContentResolver();
				return resolver.openOutputStream(document.uri, "wt");
			}
			// A writable file that still failed rethrows the original error. Otherwise the result
			// is null, which callers must handle.
			if (isWritable(destinationFile)) {
				throw e;
			}
			return null;
		}
	}

	public static String getRelativePath(File targetFile, String volumePath) {
		String canonFile = null;
		try {
			canonFile = targetFile.getCanonicalPath();
		} catch (IOException ignored) {}
		if (canonFile != null && isSubPath(volumePath, canonFile)) {
			// For example, root "/storage/vol" and file "/storage/vol/DCIM/a.jpg" give
			// "DCIM/a.jpg". The root itself gives "". A file outside the root, or a failed
			// canonicalization, gives null.
			return canonFile.equals(volumePath) ? "" : canonFile.substring(volumePath.length() + 1);
		}

		return null;
	}

	public static StorageInfo getStorageInfo(Context context) {
		StorageInfo cached = storageInfoCache;
		// Results are cached for 5 seconds. The volatile read serves the fast path without
		// locking, and the check is repeated under the lock so only one thread rebuilds.
		if (cached != null && SystemClock.elapsedRealtime() - cached.timestamp < 5000L) {
			return cached;
		}

		synchronized (FileUtils.class) {
			cached = storageInfoCache;
			long now = SystemClock.elapsedRealtime();
			if (cached != null && now - cached.timestamp < 5000L) {
				return cached;
			}

			// Insertion order is kept: primary first, then app external dirs, then StorageManager
			// volumes, then the fallback.
			LinkedHashSet<String> readable = new LinkedHashSet<>();
			LinkedHashSet<String> other = new LinkedHashSet<>();

			// Resolve primary path once for the whole detection run.
			String primaryCanonical = null;
			try {
				primaryCanonical = externalStorageDir.getCanonicalPath();
			} catch (IOException ignored) {}

			// Primary
			addVolumePath(externalStorageDir, primaryCanonical, readable, other);

			// Collect from all external file directories
			if (context != null) {
				try {
					File[] extDirs = context.getExternalFilesDirs(null);
					for (File dir : extDirs) {
						if (dir == null) continue;
						String path = dir.getAbsolutePath();
						// Cutting at "/Android/data/" yields the volume root, so
						// "/storage/vol/Android/data/p/files" gives "/storage/vol". An index of 0
						// is rejected because it leaves no root.
						int androidIdx = path.lastIndexOf("/Android/data/");
						if (androidIdx > 0) {
							addVolumePath(new File(path.substring(0, androidIdx)),
									primaryCanonical, readable, other);
						}
					}

					// Collect from StorageManager volumes (API 30+)
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						StorageManager manager = context.getSystemService(StorageManager.class);
						if (manager != null) {
							for (StorageVolume volume : manager.getStorageVolumes()) {
								// getDirectory needs API 30 and can return null for an unmounted
								// volume. addVolumePath ignores null.
								File dir = volume.getDirectory();
								addVolumePath(dir, primaryCanonical, readable, other);
							}
						}
					}
				} catch (RuntimeException e) {
					// A runtime failure keeps whatever volumes were collected before it.
					PrivacyScanLogger.logIssue("privacy_external_dirs_failed", "external_dirs", e);
				}
			}

			// The fixed mount point is tried only when no secondary volume was found.
			if (other.isEmpty()) {
				// Fallback: hardcoded sdcard mount point
				addVolumePath(new File("/storage/sdcard1"), primaryCanonical, readable, other);
			}

			StorageInfo info = new StorageInfo();
			info.readablePaths = readable.toArray(new String[0]);
			info.otherPaths = other.toArray(new String[0]);
			// The timestamp is taken before detection ran, so the 5 seconds include the detection
			// time.
			info.timestamp = now;
			storageInfoCache = info;
			return info;
		}
	}

	public static String getVolumeId(Context context, String volumePath) {
		StorageManager manager = context.getSystemService(StorageManager.class);
		StorageVolume volume = manager == null ? null : manager.getStorageVolume(new File(volumePath));
		String uuid = volume != null ? volume.getUuid() : null;
		// Falls back to the path's last segment when there is no UUID or no StorageManager. For
		// example, "/storage/XXXX" gives "XXXX".
		return TextUtils.isEmpty(uuid) ? new File(volumePath).getName() : uuid;
	}

	public static File findExistingFile(String paths) {
		// Returns the first listed path that exists, or null if none does.
		for (String item : SignatureVerifier.listPaths(paths)) {
			File file = new File(item);
			if (file.exists()) return file;
		}
		return null;
	}

	/**
	 * Builds a file next to the source file whose name is the source name without its suffix
	 * plus the given suffix, appending "-1", "-2", ... until the name is not taken.
	 *
	 * @param srcFile the file whose directory and name are used
	 * @param suffix  the suffix for the new name
	 * @return a file that does not exist yet
	 */
	public static File uniqueFile(File srcFile, String suffix) {
		File targetDir = new File(srcFile.getParent());
		String fileName = srcFile.getName();

		if (!targetDir.exists()) targetDir.mkdirs();

		String baseName = stripSuffix(fileName);
		File destFile = new File(targetDir, CursorUtils2.withSuffix(baseName, suffix));

		int counter = 0;
		// Numbered names join baseName, "-n" and suffix directly, trying "-1", "-2" and so on.
		// Nothing reserves the returned name after the check.
		while (destFile.exists()) {
			destFile = new File(targetDir, baseName + "-" + (++counter) + suffix);
		}

		return destFile;
	}

	public static boolean canTraverse(BaseActivity context, File file) {
		if (file == null) return false;

		if (file.isDirectory()) return true;

		StorageDocument doc = getDocumentFile(context, file, false, false);
		// Without a document, a name that has no dot is assumed to be a directory.
		return doc == null ? !file.getName().contains(".") : doc.isDirectory2();
	}

	public static boolean fileExists(ContextWrapper context, File file) {
		if (file == null) return false;

		// Files on secondary volumes are checked only through a resolvable SAF document. Other
		// files are checked with java.io.
		if (!isInVolume(context, file)) return file.exists();
		if (getDocumentFile(context, file, false, false) != null) return true;
		if (getDocumentFile(context, file, false, true) != null) return true;
		return false;
	}

	public static boolean isInVolume(Context context, File file) {
		return getVolumeRoot(context, file) != null;
	}

	public static boolean isInVolumePath(BaseActivity context, String path) {
		return !TextUtils.isEmpty(path) && getVolumeRoot(context, new File(path)) != null;
	}

	/**
	 * The path of a public folder named fileName: under Pictures of the primary storage when no
	 * directory is given, else under Pictures of that volume. The counterpart of
	 * CryptoUtils.buildPath for the vault.
	 */
	public static String resolveFileInDir(String fileName, String directory) {
		if (TextUtils.isEmpty(directory)) {
			return new File(CryptoUtils.picturesDir, fileName).getAbsolutePath();
		}
		return new File(new File(directory, "Pictures"), fileName).getAbsolutePath();
	}
}
