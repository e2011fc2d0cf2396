/*
 * Wraps a location that is either a local file or a Storage Access Framework document behind one
 * set of file-like operations. Each method first asks CloudTransferUtils.isFileUri about the
 * current uri and, when it matches, works on java.io.File at uri.getPath(); otherwise it calls
 * DocumentsContract or queries the content resolver. Children created here keep this object as
 * their parent, which getParentFile2 returns before deriving a parent from the uri. renameTo
 * replaces uri, so any call made afterwards uses the new location.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class StorageDocument {
	public final StorageDocument parent;
	public final Context context;
	public Uri uri;

	public StorageDocument(StorageDocument parent, Context context, Uri uri) {
		this.parent = parent;
		this.context = context;
		this.uri = uri;
	}

	/**
	 * Deletes depth-first, emptying each subdirectory before deleting it, and keeps going after a
	 * failure. It returns false if any deletion failed. The directory itself is kept, and a null
	 * listing gives true.
	 */
	public static boolean deleteContents(File dir) {
		File[] files = dir.listFiles();
		boolean success = true;
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					success &= deleteContents(file);
				}
				if (!file.delete()) {
					Log.w("f63", "Failed to delete " + file);
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * A bare tree URI with exactly the segments "tree" and an id becomes the document URI of the
	 * tree's root, so later document calls receive a document URI. Any other URI is kept as it is.
	 */
	public static StorageDocument fromTreeUri(Context context, Uri treeUri) {
		List<String> paths = treeUri.getPathSegments();
		boolean isDocumentUri =
				paths.size() == 2 && "tree".equals(paths.get(0));
		treeUri = isDocumentUri ?
				DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)) :
				treeUri;
		return new StorageDocument(null, context, treeUri);
	}
	
	/**
	 * Takes the document id from a "document/<id>" or "tree/<t>/document/<id>" URI and returns the
	 * text after its last ':' and last '/'. For example, id "primary:Music/a.mp3" gives
	 * "Music/a.mp3", then "a.mp3". An id without ':' or an unmatched shape gives null.
	 */
	public static String getNameFromUri(Uri uri) {
		final List<String> paths = uri.getPathSegments();
		String docId = null;
		if (paths.size() >= 2 && "document".equals(paths.get(0))) {
			docId = paths.get(1);
		} else if (paths.size() >= 4 && "tree".equals(paths.get(0))
				&& "document".equals(paths.get(2))) {
			docId = paths.get(3);
		}
		String path = null;
		if (docId != null) {
			final String[] split = docId.split(":");
			if (split.length > 1) {
				path = split[split.length - 1];
			}
		}
		String[] segmentNames = null;
		if (path != null) {
			segmentNames = path.split("/");
		}
		return segmentNames != null ? segmentNames[segmentNames.length - 1] : null;
	}

	/**
	 * Create a new document as a direct child of this directory.
	 *
	 * @param ext file name without extension
	 */
	public StorageDocument createFile(String mimeType, String ext) {
		// Fall back to a generic MIME type when none is given
		if (TextUtils.isEmpty(mimeType)) {
			mimeType = "application/octet-stream";
		}
		// For local files the extension comes from MimeTypeMap. "image/png" maps to "png", so
		// "photo" becomes "photo.png". When no extension is known, the name is used unchanged.
		if (CloudTransferUtils.isFileUri(uri)) {
			File parent = new File(uri.getPath());
			String ext2 = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			if (ext2 != null) {
				ext = ext + "." + ext2;
			}

			File file = new File(parent, ext);
			try {
				// createNewFile returns false when the file already exists, so an existing name
				// yields null rather than the existing file.
				return !file.createNewFile() ? null : new StorageDocument(this, context, Uri.fromFile(file));

			} catch (IOException e) {
				Log.w("f63", "Failed to createFile: " + e);
			}
			return null;
		}
		try {
			Uri result = DocumentsContract.createDocument(context.getContentResolver(), uri,
					mimeType, ext);
			return result != null ? new StorageDocument(this, context, result) : null;

		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Create a new directory as a direct child of this directory.
	 */
	public StorageDocument createDirectory(String displayName) {
		if (CloudTransferUtils.isFileUri(uri)) {
			File parent = new File(uri.getPath());
			File file = new File(parent, displayName);
			
			// An existing directory counts as success, so repeated calls return it instead of
			// null.
			return file.isDirectory() || file.mkdir() ? 
			new StorageDocument(this, context, Uri.fromFile(file)) : null;
		}
		try {
			Uri result = DocumentsContract.createDocument(context.getContentResolver(), uri,
					DocumentsContract.Document.MIME_TYPE_DIR, displayName);
			return result != null ? new StorageDocument(this, context, result) : null;
			
		} catch (FileNotFoundException e) {
		}

		return null;
	}

	/**
	 * Delete this document from the storage provider.
	 */
	public boolean delete() {
		if (CloudTransferUtils.isFileUri(uri)) {
			final File file = new File(uri.getPath());
			// The contents are removed first because File.delete fails on a non-empty directory.
			// The result of this step is ignored, and only the final delete decides the return
			// value.
			deleteContents(file);
			return file.delete();
		}
		try {
			return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
		} catch (FileNotFoundException e) {
			// A document the provider reports as missing counts as deleted.
			return true;
		}
	}


	/**
	 * Return the parent of this document, or {@code null} if it cannot be resolved.
	 */
	public StorageDocument getParentFile2() {
		if (this.parent != null) return this.parent;
			if (CloudTransferUtils.isFileUri(uri)) {
				File file = new File(uri.getPath()).getParentFile();
				return file != null ? new StorageDocument(null, context, Uri.fromFile(file)) : null;
			}
		String docId;
		try {
			docId =
					DocumentsContract.isDocumentUri(context, uri)
							? DocumentsContract.getDocumentId(uri)
							: DocumentsContract.getTreeDocumentId(uri);
		} catch (IllegalArgumentException e) {
			// With an empty id, the split below yields one element, so path stays null and the
			// tree-root branch runs.
			docId = "";
		}

		final String[] split = docId.split(":");
		String path = null;
		if (split.length > 1) {
			path = split[split.length - 1];
		}

		String[] segmentNames = null;
		if (path != null) {
			segmentNames = path.split("/");
		}

		StorageDocument doc = null;

		// An id with no ':' part resolves to the tree's root document.
		if (segmentNames == null) {
			try {
				docId =
						DocumentsContract.getTreeDocumentId(uri);

				final Uri u2 = DocumentsContract.buildTreeDocumentUri(
						uri.getAuthority(), docId);
				doc = fromTreeUri(context, u2);

			} catch (IllegalArgumentException ignored) {
			}
		} else {
			// The last path segment is dropped and the root prefix is kept. For example,
			// "primary:Music/Rock/a.mp3" gives "primary:Music/Rock". A top-level "primary:a.mp3"
			// gives "primary:", because the remaining path is empty.
			path = TextUtils.join("/", Arrays.copyOfRange(segmentNames, 0, segmentNames.length - 1));
			final String[] split1 = docId.split(":");
			String rootID = split1.length > 0 ? split1[0] : null;

			docId = rootID + ":" + path;

			final List<String> paths = uri.getPathSegments();
			String tree = null;
			if (paths.size() >= 2 && "tree".equals(paths.get(0))) {
				tree = paths.get(1);
			}
			// A tree URI keeps its tree grant by building the parent under the same tree. Other
			// URIs get a plain document URI.
			final Uri u2 = tree != null ? DocumentsContract.buildDocumentUriUsingTree(uri, docId) :
					DocumentsContract.buildDocumentUri(
							uri.getAuthority(), docId);

			doc = StorageDocument.fromTreeUri(context, u2);

		}
		return doc;
	}

	/**
	 * Return the display name for this document. This is the same name as the
	 * filename in the storage provider.
	 */
	public String getName2() {
		if (CloudTransferUtils.isFileUri(uri)) {
			return new File(uri.getPath()).getName();
		}
		String name = CursorUtils.queryForString(context, uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
		// When the provider returns no display name, the name is parsed from the URI itself.
		if (name == null) {
			name = getNameFromUri(uri);
		}
		return name;
	}

	/**
	 * Return if this document is a directory.
	 */
	public boolean isDirectory2() {
		if (CloudTransferUtils.isFileUri(uri)) {
			return new File(uri.getPath()).isDirectory();
		}
		return DocumentsContract.Document.MIME_TYPE_DIR.equals(
				CursorUtils.queryForString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE));
	}

	/**
	 * Return whether this document exists: a file on disk, or a row from the provider.
	 */
	public boolean exists() {
		if (CloudTransferUtils.isFileUri(uri)) {
			return new File(uri.getPath()).exists();
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[]
					{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
			// A failed query, including a null cursor, is treated as not existing.
			return c.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			CursorUtils.closeQuietly(c);
		}
	}

	/**
	 * Get the size in bytes of this document.
	 *
	 * @return 0 if the size cannot be queried.
	 */
	public long length2() {
		if (CloudTransferUtils.isFileUri(uri)) {
			return new File(uri.getPath()).length();
		}
		long size = 0L;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[]
					{DocumentsContract.Document.COLUMN_SIZE}, null, null, null);
			// A null size column leaves the result at 0, the same value returned when the query
			// fails.
			if (c.moveToFirst() && !c.isNull(0)) {
				size = c.getLong(0);
			}
		} catch (Exception e) {
			Log.w("DocumentFile", "Failed query: " + e);
		} finally {
			CursorUtils.closeQuietly(c);
		}
		return size;
	}

	/**
	 * Rename this document in the storage provider.
	 */
	public boolean renameTo(String name) {
		if (CloudTransferUtils.isFileUri(uri)) {
			File from = new File(uri.getPath());

			File to = new File(from.getParentFile(), name);
			if (from.renameTo(to)) {
				// The uri is only replaced after a successful rename. The parent link is
				// unchanged.
				uri = Uri.fromFile(to);
				return true;
			}
			return false;
		}
		try {
			Uri result = DocumentsContract.renameDocument(context.getContentResolver(), uri, name);
			if (result != null) {
				// The provider may return a new URI, which replaces the old one because the old
				// URI may no longer resolve.
				uri = result;
				return true;
			}
			return false;
		} catch (FileNotFoundException e) {
			return false;
		}
	}
}
