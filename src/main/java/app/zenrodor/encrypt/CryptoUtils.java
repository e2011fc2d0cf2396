/*
 * Encrypts media files into a hidden vault folder and decrypts them back out, through a singleton
 * that holds the AES key and IV built from a native key plus the stored email. Encryption runs
 * through encryptAndPublish. Content and the original name go to pending temp files, their sizes
 * are checked, then the name's info file and the media file are moved into place, and thumbnail
 * and duration sidecars follow. Export reverses this: decryptStream fills a pending file, its
 * length is checked against the plain size, and it is moved to a unique name in the target folder.
 * A shared volatile cancelled flag stops copyStream and encryptAndPublish early. getInstance must
 * run first so that app and the keys are set.
 */
package app.zenrodor.encrypt;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.zenrodor.ZenroDorApplication;
import app.zenrodor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.ByteArrayBuffer;
import unnamed.ByteDataSource;
import unnamed.BitmapLoader;
import unnamed.EncryptTask;
import unnamed.EncryptingOutputStream;
import unnamed.FileUtils;
import unnamed.MediaHeader;
import unnamed.MediaStoreQuery;
import unnamed.MediaUtils;
import unnamed.ProgressListener4;
import unnamed.ProgressSource;
import unnamed.SecureMediaStreams;
import unnamed.SettingsUtil;
import unnamed.StorageDocument;
import unnamed.StreamCipher;
import unnamed.StreamUtils;

public class CryptoUtils {

	static {
		// Runs once when the class is first used, so the native getKey is always linked before any
		// caller reaches it.
		System.loadLibrary("native-lib");
	}

	/**
	 * The second argument picks the key: 0 is combined with the email in initKeys, and 1 is used
	 * on its own for info files and the data file.
	 */
	public static native String getKey(Context context, int dataLength);

	/**
	 * Filled lazily by getInstance and kept for the process; callers should go through getInstance
	 * rather than read this field.
	 */
	public static CryptoUtils instance;
	public static final File baseDir = new File(Environment.getExternalStorageDirectory(), ".1Gallery");
	/**
	 * Default destination of exportToDirectory when it is given an empty or null directory.
	 */
	public static final File picturesDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
	/** The vault folder, the same as baseDir. */
	public static final File vaultDir = baseDir;

	/**
	 * An empty or null directory maps straight into baseDir; otherwise a .1Gallery folder under
	 * that directory is used, so ("a.jpg", "/sdcard/DCIM") gives "/sdcard/DCIM/.1Gallery/a.jpg".
	 */
	public static String buildPath(String fileName, String directory) {
		if (TextUtils.isEmpty(directory)) {
			return new File(baseDir, fileName).getAbsolutePath();
		}

		File outputDir = new File(directory, ".1Gallery");
		return new File(outputDir, fileName).getAbsolutePath();
	}

	/**
	 * Decrypts baseDir/data with AES/CTR, using the bytes of native key 1 as both key and IV. The
	 * text is returned only if isValidEmail accepts it. A missing file, a rejected value or any
	 * exception gives null.
	 */
	public static String loadStoredKey() {
		try {
			File dataFile = new File(baseDir, "data");
			if (dataFile.exists()) {
				String key = getKey(ZenroDorApplication.sharedInstance, 1);
				SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
				IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());
				Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

				try (CipherInputStream in = new CipherInputStream(new FileInputStream(dataFile), cipher)) {
					String result = StreamUtils.readString(in);

					if (MediaUtils.isValidEmail(result)) {
						return result;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/** The path of a vault folder, the same as buildPath. */
	public final String getHiddenFilePath(String fileName, String directory) {
		return buildPath(fileName, directory);
	}

	/**
	 * On the first call this attaches the application and derives the keys. If initKeys throws,
	 * the instance is stored anyway with keySpec and ivSpec left null, and initKeys is never
	 * retried by this method.
	 */
	public static CryptoUtils getInstance() {
		CryptoUtils localInstance = instance;
		if (localInstance == null) {
			ZenroDorApplication app = ZenroDorApplication.sharedInstance;
			localInstance = new CryptoUtils();
			localInstance.app = app;

			try {
				localInstance.initKeys();
			} catch (Exception e) {
				e.printStackTrace();
			}

			instance = localInstance;
		}

		return localInstance;
	}

	/**
	 * Whichever loop sees this flag resets it to false, so one request cancels only the operation
	 * running at that moment.
	 */
	public volatile boolean cancelled;
	public ZenroDorApplication app;
	public String key;
	public SecretKeySpec keySpec;
	public IvParameterSpec ivSpec;

	public final void initKeys() {
		try {
			ZenroDorApplication app = this.app;
			String email = SettingsUtil.getEmail();
			key = TextUtils.isEmpty(email) ? null : getKey(app, 0) + (email.length() > 6 ? email.substring(0, 6) : (email + "123456789").substring(0, 6));
			if (TextUtils.isEmpty(key)) {
				return;
			}

			// The same 16 bytes serve as both AES key and IV.
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
			// Arrays.copyOf truncates longer keys to 16 bytes and pads shorter ones with zero
			// bytes, so the AES key is always 128 bits.
			keySpec = new SecretKeySpec(keyBytes, "AES");
			ivSpec = new IvParameterSpec(keyBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if outputFile already exists, if decryption or the size check fails, or if the
	 * move fails. With deleteOriginal set, a file found by findExistingFile at the source path is
	 * also exported into the same folder; if that export fails, outputFile is deleted and null is
	 * returned.
	 */
	public final File exportMedia(File source, File outputFile, boolean deleteOriginal, ProgressListener4 listener) {
		ZenroDorApplication app = this.app;
		// The finally block deletes this pending file on every path out of the method.
		File pendingOutput = createPendingFile(outputFile);
		boolean published = false;
		try {
			// Read before decrypting: the header's plain size, or the raw length when the file has
			// no header.
			long plainSize = getPlainSize(source);
			// decryptStream closes the output stream itself, so the pending file is complete
			// before its size is checked.
			if (FileUtils.fileExists(app, outputFile) || !decryptStream(source, FileUtils.openOutputStream2(app, pendingOutput), listener)) {
				return null;
			}

			if (!verifyFileSize(pendingOutput, plainSize)) {
				return null;
			}

			published = FileUtils.moveFile(app, pendingOutput, outputFile);
			if (!published) {
				return null;
			}

			if (!deleteOriginal) {
				return outputFile;
			}

			File existingFile = FileUtils.findExistingFile(source.getAbsolutePath());
			if (existingFile != null) {
				if (exportToDirectory(existingFile, false, outputFile.getParent(), null) == null) {
					FileUtils.deleteFile(app, outputFile);
					return null;
				}
			}

			return outputFile;
		} catch (Exception e) {
			Log.w("CryptoUtils", "Could not export encrypted media", e);
			// A failure after the move removes the published file, so an exception leaves no
			// half-exported result behind.
			if (published) {
				FileUtils.deleteFile(app, outputFile);
			}

			return null;
		} finally {
			FileUtils.deleteFile(app, pendingOutput);
		}
	}

	/**
	 * The name comes from the info file when it decrypts to a bare name. uniqueFile keeps the
	 * cache suffix and avoids overwriting an existing file in the folder.
	 */
	public final File exportToDirectory(File encryptedFile, boolean deleteOriginal, String directory, ProgressListener4 listener) {
		File outputDir = !TextUtils.isEmpty(directory) ? new File(directory) : picturesDir;
		FileUtils.ensureDirectory(app, outputDir.getAbsolutePath());
		String fileName = getDisplayName(encryptedFile);
		File outputFile = new File(outputDir, fileName);
		outputFile = FileUtils.uniqueFile(outputFile, FileUtils.getCacheSuffix(outputFile.getName()));
		return exportMedia(encryptedFile, outputFile, deleteOriginal, listener);
	}

	/**
	 * Success means the copied byte count equals getPlainSize. A cancelled copy returns -1 and so
	 * reports false. The output is closed even when opening the input throws.
	 */
	public final boolean decryptStream(File source, OutputStream output, ProgressListener4 listener) {
		if (output == null) {
			return false;
		}

		try {
			try (FilterInputStream input = openDecryptingStream(source, keySpec, ivSpec)) {
				return copyStream(input, output, listener) == getPlainSize(source);
			} finally {
				output.close();
			}
		} catch (Exception e) {
			Log.w("CryptoUtils", "Could not decrypt media stream", e);
			return false;
		}
	}

	/**
	 * Info files use native key 1, with its bytes also as the IV, and not the instance's
	 * email-based key. A path that is not a regular file, or any read error, gives null.
	 */
	public final String decryptFileName(File source) {
		if (!source.isFile()) {
			return null;
		}

		ZenroDorApplication app = this.app;
		String key = getKey(app, 1);
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(keySpec.getEncoded());
		try (FilterInputStream input = openDecryptingStream(source, keySpec, ivSpec)) {
			return StreamUtils.readString(input);
		} catch (Exception e) {
			Log.w("CryptoUtils", "Could not read encrypted filename", e);
			return null;
		}
	}

	/**
	 * Rejects a null target, a source that is not a file, or a source equal to the target. The
	 * source's length is the expected plain size because the source is unencrypted.
	 */
	public final boolean renameMedia(File source, File targetEncryptedFile, boolean saveToSharedStorage, ProgressListener4 listener) {
		if (targetEncryptedFile == null)
			return false;

		if(!source.isFile() || source.equals(targetEncryptedFile)) {
			return false;
		}

		long plainSize = source.length();
		// Streams the source's bytes into the encrypting stream and reports progress to listener.
		ProgressSource thumbPublicSource = new ProgressSource(this, source, listener, plainSize);

		// Passing source as deleteOnAfterEncrypt turns on the companion-file step and thumbnail
		// generation. The nested call made there passes false, so the nesting stops after one
		// level.
		return encryptAndPublish(targetEncryptedFile, source.getName(), thumbPublicSource, plainSize, saveToSharedStorage ? source : null);
	}

	/**
	 * Encrypts source into target with its name, thumbnail and duration sidecars, as renameMedia
	 * does for a file published from shared storage. Photos and videos are handled alike; isVideo
	 * only tells the callers' kind of media.
	 */
	public final boolean encryptFile(File source, File target, boolean isVideo, ProgressListener4 listener) {
		return renameMedia(source, target, true, listener);
	}

	/**
	 * Decrypts source into the directory (Pictures when empty) under its original name and returns
	 * the new file, or null. The encrypted file is left for the caller to delete.
	 */
	public final File moveToDirectory(File source, boolean isVideo, String directory, ProgressListener4 listener) {
		return exportToDirectory(source, false, directory, listener);
	}

	/**
	 * A random UUID lets parallel jobs in one folder use different temp names.
	 */
	public static File createPendingFile(File targetFile) {
		return new File(targetFile.getParentFile(), ".pending-" + UUID.randomUUID() + ".tmp");
	}

	/**
	 * A file with no recognized header is treated as plain, so its raw channel size is returned.
	 */
	public final long getPlainSize(File source) throws IOException, InvalidAlgorithmParameterException {
		try (FileInputStream input = new FileInputStream(source)) {
			MediaHeader header = SecureMediaStreams.openChannel(input.getChannel(), source.getName(), keySpec);
			if (header == null) {
				return input.getChannel().size();
			}

			return header.plainSize;
		}
	}

	/**
	 * Files not visible through java.io are measured through the document API instead; a null
	 * document counts as a mismatch.
	 */
	public final boolean verifyFileSize(File pendingFile, long plainSize) {
		if (pendingFile.exists()) {
			if (pendingFile.length() != plainSize) {
				return false;
			}
		} else {
			StorageDocument document = FileUtils.getDocumentFile(app, pendingFile, false, false);
			if (document == null || document.length2() != plainSize) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes an empty .nomedia file. If the direct write throws, it is created through the
	 * document API. All errors are only logged.
	 */
	public final void createNoMediaFile(String directory) {
		try {
			File noMediaFile = new File(directory, ".nomedia");
			ZenroDorApplication app = this.app;
			try {
				Writer writer = new FileWriter(noMediaFile);
				writer.flush();
				writer.close();
			} catch (Exception e) {
				// Direct write failed, create it through the document API instead
				FileUtils.getDocumentFile(app, noMediaFile, true, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the media file and its name info file only; thumbnail and duration sidecars are left
	 * in place.
	 */
	public final void deleteMediaFiles(File mediaFile) {
		ZenroDorApplication app = this.app;
		FileUtils.deleteFile(app, mediaFile);
		FileUtils.deleteFile(app, FileUtils.getInfoFile(mediaFile.getAbsolutePath()));
	}

	/**
	 * Steps run in a fixed order. The method refuses if the target or its info file exists. It
	 * encrypts content to a pending file and checks the header size, then encrypts the name and
	 * checks that size. It handles the companion file, checks for cancel, moves the info file and
	 * then the media file, and finally writes the thumbnail. The finally block removes the pending
	 * files, and if the media file was not published it also removes the published info file and
	 * the companion.
	 */
	public final boolean encryptAndPublish(File targetEncryptedFile, String originalName, EncryptTask encryptTask, long expectedPlainSize, File deleteOnAfterEncrypt) {
		ZenroDorApplication app = this.app;
		File pendingEncryptedFile = createPendingFile(targetEncryptedFile);
		File targetInfoFile = FileUtils.getInfoFile(targetEncryptedFile.getAbsolutePath());
		File pendingInfoFile = createPendingFile(targetInfoFile);
		boolean published = false;
		boolean infoPublished = false;
		File movedOriginalFile = null;
		try {
			if (FileUtils.fileExists(app, targetEncryptedFile) || FileUtils.fileExists(app, targetInfoFile)) {
				return false;
			}

			if (!encryptToFile(pendingEncryptedFile, keySpec, encryptTask)) {
				return false;
			}

			long encryptedSize = getPlainSize(pendingEncryptedFile);
			// A zero or negative size is always rejected, so empty sources cannot be encrypted. A
			// negative expectedPlainSize skips the match, and 5242880 expected with a header
			// reporting 5242880 passes.
			if (encryptedSize <= 0 || expectedPlainSize >= 0 && encryptedSize != expectedPlainSize) {
				return false;
			}

			// The original file name is stored in a separate info file under the fixed native key
			String key = getKey(app, 1);
			SecretKeySpec nameKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
			byte[] nameBytes = originalName.getBytes(StandardCharsets.UTF_8);
			// The pending name file must have exactly the encrypted length that
			// SecureMediaStreams.encryptedSize gives for the name's UTF-8 byte count.
			if (!encryptToFile(pendingInfoFile, nameKeySpec, new ByteDataSource(nameBytes, (byte) 1))
					|| !verifyFileSize(pendingInfoFile, SecureMediaStreams.encryptedSize(nameBytes.length, nameKeySpec))) {
				return false;
			}

			if (deleteOnAfterEncrypt != null) {
				File existingFile = FileUtils.findExistingFile(deleteOnAfterEncrypt.getAbsolutePath());
				if (existingFile != null) {
					// The companion keeps the target's base name with the existing file's own
					// suffix. It is encrypted with saveToSharedStorage false, so it gets no
					// companion or thumbnail of its own.
					File movedFile = new File(targetEncryptedFile.getParentFile(), FileUtils.stripSuffix(targetEncryptedFile.getName()) + FileUtils.getCacheSuffix(existingFile.getName()));
					if (!renameMedia(existingFile, movedFile, false, null)) {
						return false;
					}

					movedOriginalFile = movedFile;
				}
			}

			// Checked just before any move, so a cancel here leaves only pending files, which the
			// finally block deletes.
			if (cancelled || Thread.currentThread().isInterrupted()) {
				cancelled = false;
				return false;
			}

			// The info file goes first, so a published media file always has its name; if the next
			// move fails, the finally block deletes the info file.
			infoPublished = FileUtils.moveFile(app, pendingInfoFile, targetInfoFile);
			if (!infoPublished) {
				return false;
			}

			published = FileUtils.moveFile(app, pendingEncryptedFile, targetEncryptedFile);
			if (!published) {
				return false;
			}

			if (deleteOnAfterEncrypt != null) {
				generateThumbnail(deleteOnAfterEncrypt, targetEncryptedFile);
			}

			return true;
		} catch (Exception e) {
			Log.w("CryptoUtils", "Could not publish encrypted media", e);
			// Reports true if the media file was already moved into place before the exception.
			return published;
		} finally {
			FileUtils.deleteFile(app, pendingEncryptedFile);
			FileUtils.deleteFile(app, pendingInfoFile);
			if (!published) {
				if (infoPublished) {
					FileUtils.deleteFile(app, targetInfoFile);
				}

				if (movedOriginalFile != null) {
					deleteMediaFiles(movedOriginalFile);
				}
			}
		}
	}

	/**
	 * Uses the email-based key; any open or key error is logged and gives null.
	 */
	public final FilterInputStream openMedia(File source) {
		try {
			return openDecryptingStream(source, keySpec, ivSpec);
		} catch (IOException | GeneralSecurityException e) {
			Log.w("CryptoUtils", "Could not open encrypted media", e);
			return null;
		}
	}

	public static File createEncryptedFile(File directory, String originalName) {
		// A random name keeps the original file's cache suffix.
		return new File(directory, "gxa2_" + UUID.randomUUID() + FileUtils.getCacheSuffix(originalName));
	}

	public static FilterInputStream openDecryptingStream(File source, SecretKeySpec keySpec, IvParameterSpec ivSpec) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		InputStream rawInput = new FileInputStream(source);
		try {
			// Any throwable, runtime errors included, closes the file before it is rethrown
			// unchanged.
			return SecureMediaStreams.open(rawInput, source.getName(), keySpec, ivSpec);
		} catch (Throwable e) {
			// The raw stream is only closed here; on success it belongs to the returned stream
			try {
				rawInput.close();
			} catch (IOException closeError) {
				e.addSuppressed(closeError);
			}
			throw e;
		}
	}

	/**
	 * Falls back to the encrypted file's own name when the info file is missing, unreadable or
	 * empty.
	 */
	public final String getDisplayName(File encryptedFile) {
		File infoFile = FileUtils.getInfoFile(encryptedFile.getAbsolutePath());
		String displayName = encryptedFile.getName();

		String decryptedName = decryptFileName(infoFile);
		if (!TextUtils.isEmpty(decryptedName)) {
			String decryptedBaseName = new File(decryptedName).getName();
			// Only a bare name is accepted: "../x.jpg" has getName "x.jpg", which differs, so it
			// is rejected, and "." and ".." are refused outright.
			if (decryptedName.equals(decryptedBaseName)
					&& !".".equals(decryptedName)
					&& !"..".equals(decryptedName)) {
				displayName = decryptedName;
			}
		}

		return displayName;
	}

	/**
	 * The argument is used as a file path. The whole decrypted file is buffered in memory in 4 KiB
	 * reads, and any error gives null.
	 */
	public final byte[] readDecryptedBytes(String originalName) {
		try (InputStream input = openDecryptingStream(new File(originalName), keySpec, ivSpec)) {
			ByteArrayBuffer output = new ByteArrayBuffer();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			return output.toByteArray();
		} catch (Exception e) {
			Log.w("CryptoUtils", "Could not read encrypted media", e);
			return null;
		}
	}

	/**
	 * The raw AEAD_HEADER is written first, then the task writes through the encrypting stream.
	 * The inner try closes that stream before the raw one. A null raw stream returns false without
	 * running the task.
	 */
	public final boolean encryptToFile(File output, SecretKeySpec keySpec, EncryptTask encryptTask) throws IOException, GeneralSecurityException {
		try (OutputStream rawOutput = FileUtils.openOutputStream2(app, output)) {
			if (rawOutput == null) {
				return false;
			}
			StreamCipher params = SecureMediaStreams.createParams(keySpec);
			byte[] header = SecureMediaStreams.AEAD_HEADER;
			rawOutput.write(header);
			try (OutputStream encryptedOutput = new EncryptingOutputStream(params, rawOutput, header)) {
				return encryptTask.execute(encryptedOutput);
			}
		}
	}

	/**
	 * Cancel is checked after each 64 KiB read and before writing; it returns -1 and clears the
	 * flag. The listener receives deltas in batches of at least 1 MiB plus the remainder: a 2.5
	 * MiB file reports 1048576 twice, then 524288.
	 */
	public final long copyStream(FilterInputStream input, OutputStream output, ProgressListener4 listener) throws IOException {
		byte[] buffer = new byte[65536];
		long total = 0;
		long pendingProgress = 0;
		int count;
		while ((count = input.read(buffer)) != -1) {
			if (cancelled || Thread.currentThread().isInterrupted()) {
				cancelled = false;
				return -1;
			}

			output.write(buffer, 0, count);
			total += count;
			pendingProgress += count;
			if (listener != null) {
				if (pendingProgress >= 1048576) {
					listener.onProgress(pendingProgress);
					pendingProgress = 0;
				}
			}
		}

		if (listener != null && pendingProgress > 0) {
			listener.onProgress(pendingProgress);
		}

		return total;
	}

	/**
	 * The first source that yields a thumbnail wins: a frame at time 0, then the MediaStore mini
	 * thumbnail found by matching the DATA path, then ThumbnailUtils, then a plain image decode.
	 * The result is encrypted with marker 2 directly at the thumb path and deleted if the write or
	 * the size check fails.
	 */
	public final void generateThumbnail(File sourceFile, File encryptedFile) {
		ZenroDorApplication app = this.app;
		byte[] thumbnailBytes = null;
		File pendingThumbnailFile = FileUtils.getThumbFile(encryptedFile.getAbsolutePath());
		String sourcePath = sourceFile.getPath();
		MediaMetadataRetriever retriever = null;
		Bitmap thumbnail = null;
		try {
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(sourcePath);
			thumbnail = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (retriever != null) {
				try {
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (thumbnail == null) {
			MediaStoreQuery query = MediaStoreQuery.instance;
			try {
				long videoId = -1;
				try (Cursor cursor = query.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{sourcePath}, null)) {
					if (cursor != null && cursor.moveToFirst()) {
						videoId = cursor.getLong(0);
					}
				}
				if (videoId >= 0) {
					thumbnail = MediaStore.Video.Thumbnails.getThumbnail(query.context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
				}
			} catch (Exception ignored) {
			}
		}

		if (thumbnail == null) {
			try {
				thumbnail = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			} catch (Exception ignored) {
			}
		}

		if (thumbnail == null) {
			Bitmap loaded = null;
			try {
				try {
					loaded = BitmapLoader.load(sourcePath);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// A null from BitmapLoader makes compress throw, which falls into the
					// error-drawable branch below.
					loaded.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					thumbnailBytes = bos.toByteArray();
				} finally {
					if (loaded != null) {
						loaded.recycle();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Bitmap errorBitmap = BitmapFactory.decodeResource(ZenroDorApplication.sharedInstance.getResources(), R.drawable.bg_error);
				if (errorBitmap == null) {
					thumbnailBytes = null;
				} else {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					errorBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					errorBitmap.recycle();
					thumbnailBytes = bos.toByteArray();
				}
			}
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Video frames are stored at quality 100; decoded images and the error image use 90.
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			thumbnailBytes = bos.toByteArray();
			thumbnail.recycle();
		}

		if (thumbnailBytes != null) {
			boolean saved = false;
			try {
				saved = encryptToFile(pendingThumbnailFile, keySpec, new ByteDataSource(thumbnailBytes, (byte) 2))
						&& verifyFileSize(pendingThumbnailFile, SecureMediaStreams.encryptedSize(thumbnailBytes.length, keySpec));
			} catch (IOException | GeneralSecurityException e) {
				Log.w("CryptoUtils", "Could not save encrypted thumbnail", e);
			} finally {
				if (!saved) {
					FileUtils.deleteFile(app, pendingThumbnailFile);
				}
			}
		}

		// The duration in milliseconds goes to its own sidecar through FileUtils.writeBytes rather
		// than encryptToFile.
		File durationFile = FileUtils.getDurationFile(encryptedFile.getAbsolutePath());
		String path = sourceFile.getAbsolutePath();

		byte[] durationBytes = null;
		retriever = null;
		try {
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(path);
			String bytes = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (!TextUtils.isEmpty(bytes)) {
				durationBytes = bytes.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (retriever != null) {
				try {
					retriever.release();
				} catch (Exception ignored) {
				}
			}

			// Media without a duration, or a retriever failure, records "0", so a duration file is
			// always written.
			if (durationBytes == null) durationBytes = "0".getBytes(StandardCharsets.UTF_8);
		}

		if (durationBytes != null) FileUtils.writeBytes(app, durationFile, durationBytes);
	}

}
