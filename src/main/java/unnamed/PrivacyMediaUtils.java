/*
 * Scans a directory for image and video files by name. Directory listing and each per-file probe
 * go through runWithTimeout on a shared, bounded pool, so a call that stalls or fails yields a
 * fallback value instead of blocking. listFiles lists names, keeps media names, optionally probes
 * each file, then sorts the result or keeps only the best maxFiles through a priority queue.
 * findLatestFile walks the same listing to count files and choose the first by compareFiles. When
 * name listing fails, both methods switch to a task that lists File objects.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class PrivacyMediaUtils {
    /**
     * With zero core threads and a SynchronousQueue, each submit needs an idle or a new thread.
     * Once 8 threads are busy, submit throws RejectedExecutionException, which runWithTimeout
     * turns into the fallback value. Idle threads exit after 30 seconds.
     */
    public static final ThreadPoolExecutor FILE_PROBE_EXECUTOR =
            new ThreadPoolExecutor(0, 8, 30L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                    new ExecutorThreadFactory((byte) 2));

    // Newest modification time first, then by name, then by the combined name and time.
    public static int compareFiles(FileSortKey a, FileSortKey b) {
        if (a == b) {
            return 0;
        }
        String aName = a.name;
        long aModified = a.modified;
        // b may be null and then sorts after a. a must be non-null, because its fields are read
        // before this check.
        if (b == null) {
            return -1;
        }
        String bName = b.name;
        long bModified = b.modified;
        // The arguments are swapped so that the later time comes first: with b modified at 100 and
        // a at 200 the result is -1, and a sorts ahead.
        int dateCompare = Long.compare(bModified, aModified);
        if (dateCompare != 0) {
            return dateCompare;
        }
        int nameCompare = compareNullableStrings(aName, bName);
        if (nameCompare != 0) {
            return nameCompare;
        }
        // Reached only when the times are equal and the names are equal ignoring case or both
        // empty. String concatenation writes a null name as the text null here.
        return compareNullableStrings(bName + "_" + bModified, aName + "_" + aModified);
    }

    // Empty strings sort after non-empty ones.
    public static int compareNullableStrings(String a, String b) {
        boolean aEmpty = TextUtils.isEmpty(a);
        boolean bEmpty = TextUtils.isEmpty(b);

        if (aEmpty) {
            return bEmpty ? 0 : 1;
        }
        if (bEmpty) {
            return -1;
        }
        // Both names are non-empty here, and the comparison ignores case, so "Photo.jpg" and
        // "photo.JPG" compare equal.
        return a.compareToIgnoreCase(b);
    }

    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        int lastDotIndex = fileName.lastIndexOf('.');

        // A missing dot or a trailing dot gives "": "a.b.jpg" gives "jpg", "photo." gives "", and
        // ".hidden" gives "hidden".
        if (lastDotIndex < 0 || lastDotIndex >= fileName.length() - 1) {
            return "";
        }

        return fileName.substring(lastDotIndex + 1);
    }

    public static MediaItem2 readMetadata(File file) {
        if (file == null) {
            return null;
        }

        // Reading metadata gets 2.5 seconds. On rejection, timeout, failure or a null result the
        // fallback null is returned, so callers must expect null.
        TimedResult result = PrivacyMediaUtils.runWithTimeout(
                file,
                "privacy_media_metadata",
                null,
                2500L,
                new FileProbeTask(file, (byte) 3)
        );

        return (MediaItem2) result.value;
    }

    public static ArrayList<MediaItem2> loadMetadataList(String path) {
        File downloadDir = new File(path);
        ArrayList<MediaItem2> metadataList = new ArrayList<>();

        // maxFiles 0 turns off both the per-file probe and the size limit, so every listed file is
        // returned in listFiles' sorted order.
        File[] files = listFiles(downloadDir, 0);
        for (File file : files) {
            // A RuntimeException on one file is logged and that file is skipped, so the remaining
            // files still load; null results are also dropped.
            try {
                MediaItem2 metadata = readMetadata(file);
                if (metadata != null) {
                    metadataList.add(metadata);
                }
            } catch (RuntimeException metadataException) {
                PrivacyScanLogger.logFileIssue("privacy_media_load_failed", file, metadataException);
            }
        }

        return metadataList;
    }

    public static boolean isImageName(String name) {
        String type = URLConnection.guessContentTypeFromName(name);

        // A guessed MIME type starting with image is enough. The case-insensitive extension list
        // also catches types that guessContentTypeFromName does not know, and matches requires the
        // whole extension to equal one alternative.
        return (type != null && type.startsWith("image")) ||
                getExtension(name).matches(
                        "(?i)jpg|jpeg|png|bmp|gif|webp|heic|heif|tiff|svg|ico|raw|arw|nef|cr2"
                );
    }

    public static boolean isMediaName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // Names containing .thumb, .info or .duration anywhere are rejected before the type
        // checks, so "a.thumb.jpg" is not media.
        if (name.contains(".thumb") || name.contains(".info") || name.contains(".duration")) {
            return false;
        }

        return isImageName(name) || isVideoName(name);
    }

    public static boolean isVideoName(String name) {
        String type = URLConnection.guessContentTypeFromName(name);

        return (type != null && type.startsWith("video")) ||
                getExtension(name).matches(
                        "(?i)mp4|mkv|webm|avi|mov|flv|wmv|mpeg|3gp|m4v|ts|mts|m2ts");
    }

    public static long getLastModified(File file) {
        if (file == null) {
            return 0L;
        }

        // Any failure returns the 0L fallback, which compareFiles then ranks after every file that
        // has a positive time.
        TimedResult result = PrivacyMediaUtils.runWithTimeout(
                file,
                "privacy_last_modified",
                0L,
                2500L,
                new FileProbeTask(file, (byte) 2)
        );

        return (Long) result.value;
    }

    public static File[] listFiles(File dir, int maxFiles) {
        // Only a positive maxFiles turns on both the per-file probe and the top-N limit.
        final boolean checkFiles = maxFiles > 0;
        // Name listing gets 30 seconds, compared with 2.5 seconds for each per-file call.
        final TimedResult listResult = PrivacyMediaUtils.runWithTimeout(
                dir,
                "privacy_list_names",
                new String[0],
                30000L,
                new FileProbeTask(dir, (byte) 4)
        );

        File[] files;

        // failed is set for rejection, timeout, exceptions and a null result alike, so any of them
        // switches to File-based listing.
        if (listResult.failed) {
            String dirPath = null;
            try {
                dirPath = dir.getAbsolutePath();
            } catch (RuntimeException ignored) {
            }
            PrivacyScanLogger.logIssue(
                    "privacy_media_list_names_failed_fallback_files",
                    dirPath,
                    null
            );

            // Entries from this path do not pass through isMediaName here.
            final FileListFallback fileListFallback = new FileListFallback((byte) 0);
            final ListFilesTask listFilesTask = new ListFilesTask(fileListFallback, dir, (byte) 5);
            final TimedResult filesResult = PrivacyMediaUtils.runWithTimeout(
                    dir,
                    "privacy_list_files",
                    new File[0],
                    2500L,
                    listFilesTask
            );
            files = (File[]) filesResult.value;

            if (files == null) {
                files = new File[0];
            }
        } else {
            final String[] fileNames = (String[]) listResult.value;

            if (fileNames == null || fileNames.length == 0) {
                files = new File[0];
            } else {
                final ArrayList<File> list = new ArrayList<>();

                for (String fileName : fileNames) {
                    if (isMediaName(fileName)) {
                        final File mediaFile = new File(dir, fileName);

                        // Without checkFiles, every media name is accepted without a probe. With
                        // it, each file costs one more pooled call of up to 2.5 seconds, and a
                        // failed probe counts as false.
                        if (!checkFiles) {
                            list.add(mediaFile);
                        } else {
                            final TimedResult fileCheckResult =
                                    PrivacyMediaUtils.runWithTimeout(
                                            mediaFile,
                                            "privacy_file_check",
                                            false,
                                            2500L,
                                            new FileProbeTask(mediaFile, (byte) 5)
                                    );
                            final boolean fileOk = (Boolean) fileCheckResult.value;
                            if (fileOk) {
                                list.add(mediaFile);
                            }
                        }
                    }
                }
                files = list.toArray(new File[0]);
            }
        }

        if (files == null || files.length == 0) {
            files = new File[0];
        } else {
            if (files.length == 0) {
                files = new File[0];
            } else {
                // Each file gets one pooled modification-time probe here, and the result is cached
                // in its FileSortKey.
                final int fileCount = files.length;
                final SortableFile[] entries = new SortableFile[fileCount];
                for (int i = 0; i < files.length; i++) {
                    final File file = files[i];
                    final long modified = getLastModified(file);
                    final String name = getFileName(file);
                    final FileSortKey key = new FileSortKey(modified, name);
                    final SortableFile entry = new SortableFile(file, key);
                    entries[i] = entry;
                }
                // A full sort is used when there is no limit or when the limit already covers
                // every file.
                if (maxFiles <= 0 || files.length <= maxFiles) {
                    Arrays.sort(entries, new FileComparator((byte) 11));

                    if (fileCount == 0) {
                        files = new File[0];
                    } else {
                        final File[] result = new File[fileCount];
                        for (int i = 0; i < result.length; i++) {
                            final SortableFile entry = entries[i];
                            final File file = entry.file;
                            result[i] = file;
                        }
                        files = result;
                    }
                } else {
                    // Keep only the first maxFiles entries in sort order.
                    final FileComparator queueComparator = new FileComparator((byte) 13);
                    final PriorityQueue<SortableFile> top = new PriorityQueue<>(maxFiles, queueComparator);

                    // The queue never holds more than maxFiles entries, and its head is treated as
                    // the weakest entry kept. A new entry replaces the head only when compareFiles
                    // ranks it ahead. For example, with maxFiles 2 and times 300, 100 and 200, the
                    // queue first holds 300 and 100; 200 then ranks ahead of the head 100 and
                    // replaces it.
                    for (int i = 0; i < fileCount; i++) {
                        final SortableFile entry = entries[i];

                        if (top.size() < maxFiles) {
                            top.offer(entry);
                        } else {
                            final SortableFile worst = top.peek();

                            if (worst != null && compareFiles(entry.key, worst.key) < 0) {
                                top.poll();
                                top.offer(entry);
                            }
                        }
                    }
                    // PriorityQueue.toArray returns no particular order, so the kept entries are
                    // sorted again before their files are copied out.
                    SortableFile[] arr = top.toArray(new SortableFile[0]);
                    Arrays.sort(arr, new FileComparator((byte) 14));
                    if (arr == null || arr.length == 0) {
                        files = new File[0];
                    } else {
                        files = new File[arr.length];
                        for (int i = 0; i < files.length; i++) {
                            final SortableFile entry = arr[i];
                            files[i] = entry.file;
                        }
                    }
                }
            }
        }
        final File[] finalFiles = files;

        return finalFiles;
    }

    // Runs the callable on the probe executor; on failure the fallback is returned and flagged.
    public static TimedResult runWithTimeout(
            File file,
            String event,
            Serializable fallback,
            long timeoutMs,
            Callable callable
    ) {
        final Future future;
        try {
            // A rejected submit, when the pool is full, returns the fallback. The third flag is
            // true only here and on timeout.
            future = FILE_PROBE_EXECUTOR.submit(callable);
        } catch (RejectedExecutionException rejectedException) {
            PrivacyScanLogger.logFileIssue(
                    new StringBuilder().append(event)
                            .append("_rejected")
                            .toString(), file, rejectedException);

            return new TimedResult(fallback, true, true);
        }
        try {
            // get blocks the caller for up to timeoutMs. A null result is treated as a failure and
            // replaced by the fallback, so callers can cast and unbox value directly.
            final Object result = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            if (result == null) {
                String filePath;
                if (file != null) {
                    try {
                        filePath = file.getAbsolutePath();
                    } catch (RuntimeException pathException) {
                        filePath = null;
                    }
                } else {
                    filePath = null;
                }
                PrivacyScanLogger.logIssue(
                        new StringBuilder().append(event)
                                .append("_null")
                                .toString(), filePath, null);

                return new TimedResult(fallback, true, false);
            } else {

                return new TimedResult(result, false, false);
            }
        } catch (InterruptedException interruptedException) {
            // Cancelling with interruption signals the pool thread. The interrupt flag is restored
            // so code further up still sees the interruption.
            future.cancel(true);
            Thread.currentThread().interrupt();
            PrivacyScanLogger.logFileIssue(
                    new StringBuilder().append(event)
                            .append("_interrupted")
                            .toString(),
                    file,
                    interruptedException
            );

            return new TimedResult(fallback, true, false);
        } catch (ExecutionException executionException) {
            future.cancel(true);
            PrivacyScanLogger.logFileIssue(
                    new StringBuilder().append(event)
                            .append("_execution_failed")
                            .toString(),
                    file,
                    executionException
            );

            return new TimedResult(fallback, true, false);
        } catch (TimeoutException timeoutException) {
            // The task is cancelled so a stalled probe does not keep holding one of the 8 pool
            // threads once interrupted.
            future.cancel(true);
            PrivacyScanLogger.logFileIssue(
                    new StringBuilder().append(event)
                            .append("_timeout")
                            .toString(), file, timeoutException);

            return new TimedResult(fallback, true, true);
        }
    }

    public static String getFileName(File dir) {
        if (dir == null) {
            return "";
        }

        // A RuntimeException is logged and yields "", the same value a null file gets.
        try {
            return dir.getName();
        } catch (RuntimeException runtimeException) {
            PrivacyScanLogger.logFileIssue(
                    "privacy_directory_name_failed",
                    dir,
                    runtimeException
            );

            return "";
        }
    }

    public static String getFilePath(File file) {
        if (file == null) {
            return "";
        }

        try {
            return file.getAbsolutePath();
        } catch (RuntimeException runtimeException) {
            PrivacyScanLogger.logFileIssue(
                    "privacy_path_failed",
                    file,
                    runtimeException
            );

            return "";
        }
    }

    public static ScanResult findLatestFile(File dir) {
        ScanResult result = new ScanResult((byte) 4);

        if (dir == null) {
            return result;
        }

        TimedResult listResult = PrivacyMediaUtils.runWithTimeout(
                dir,
                "privacy_list_names",
                new String[0],
                30000L,
                new FileProbeTask(dir, (byte) 4)
        );

        // latestKey holds the key of result.file. The first file always wins, because result.file
        // is still null and compareFiles(key, null) returns -1.
        FileSortKey latestKey = null;

        // On this path every File returned is counted, with no isMediaName filter, and the count
        // goes into a fresh ScanResult.
        if (listResult.failed) {

            ScanResult fileResult = new ScanResult((byte) 4);

            FileListFallback fallback = new FileListFallback((byte) 1);

            ListFilesTask task = new ListFilesTask(fallback, dir, (byte) 5);

            TimedResult filesResult = PrivacyMediaUtils.runWithTimeout(
                    dir,
                    "privacy_list_files",
                    new File[0],
                    2500L,
                    task
            );

            File[] files = (File[]) filesResult.value;

            if (files == null || files.length == 0) {
                return fileResult;
            }

            for (File file : files) {
                try {
                    FileSortKey key = new FileSortKey(
                            getLastModified(file),
                            getFileName(file)
                    );

                    // count rises before the comparison, so every file whose key was built is
                    // counted. For example, files with times 100, 300 and 200 give count 3, with
                    // the 300 file kept.
                    fileResult.count++;

                    if (fileResult.file == null ||
                            compareFiles(key, latestKey) < 0) {

                        fileResult.file = file;
                        latestKey = key;
                    }

                } catch (RuntimeException e) {
                    PrivacyScanLogger.logFileIssue(
                            "privacy_scan_album_file_failed",
                            file,
                            e
                    );
                }
            }

            return fileResult;
        }

        String[] fileNames = (String[]) listResult.value;

        if (fileNames == null || fileNames.length == 0) {
            return result;
        }

        // Non-media names are skipped before any probe, so they are not counted and use no pooled
        // call.
        for (String fileName : fileNames) {
            if (!isMediaName(fileName)) {
                continue;
            }

            try {
                File file = new File(dir, fileName);

                FileSortKey key = new FileSortKey(
                        getLastModified(file),
                        getFileName(file)
                );

                result.count++;

                if (result.file == null ||
                        compareFiles(key, latestKey) < 0) {

                    result.file = file;
                    latestKey = key;
                }

            } catch (RuntimeException e) {
                // This path logs the bare name, because the File object may not have been built.
                PrivacyScanLogger.logIssue(
                        "privacy_scan_album_file_failed",
                        fileName,
                        e
                );
            }
        }

        return result;
    }
}
