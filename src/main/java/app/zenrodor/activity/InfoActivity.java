/*
 * Builds a details screen for one media item as a list of DetailItem rows shown by an InfoAdapter
 * in a vertical RecyclerView. onAfterViewsBound reads the media, album and cloud flag from the
 * launching Intent, and onAfterCreate relies on those fields to build the rows. For cloud info,
 * the rows come only from Intent extras and MediaItem2 fields. Otherwise the file is resolved from
 * the item's path: photos are read through ExifInterface, and every other media type goes through
 * MediaMetadataRetriever. The static helpers parse EXIF and metadata date strings, check that a
 * timestamp is plausible, and format exposure time, focal length and duration text.
 */
package app.zenrodor.activity;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenrodor.R;
import app.zenrodor.adapter.InfoAdapter;
import app.zenrodor.encrypt.CryptoUtils;

import butterknife.BindView;

import java.io.File;
import java.io.FilterInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.GalleryAlbum;
import app.zenrodor.util.DateUtil;
import unnamed.DetailItem;
import unnamed.FileUtils;
import unnamed.MediaItem2;
import unnamed.MediaUtils;

public class InfoActivity extends PullBackActivity {
    /**
     * Set by InfoActivity_ViewBinding from R.id.recyclerView and nulled by its unbind; it shows
     * the rows built in onAfterCreate.
     */
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    /**
     * Rows in display order. onAfterCreate appends to this list and passes the same list to
     * InfoAdapter, so an exception partway through leaves only the rows added before it.
     */
    public final ArrayList detailItems = new ArrayList();
    public MediaItem2 media;
    public GalleryAlbum album;
    /**
     * True selects the cloud branch of onAfterCreate, which reads nothing from the file system.
     */
    public boolean cloudInfo;

    @Override
    public final String getTitleText() {
        return getString(R.string.details);
    }

    @Override
    public final int getContentLayout() {
        return R.layout.info_activity;
    }

    @Override
    public final boolean isAboutScreen() {
        return true;
    }

    @Override
    public final void onAfterViewsBound() {
        mPullBackLayout.setCallback(this);

        mToolbar.setNavigationIcon(R.drawable.ic_close);

        media = getIntent().getParcelableExtra("extra_media");
        album = getIntent().getParcelableExtra("extra_album");
        cloudInfo = getIntent().getBooleanExtra("extra_cloud_info", false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * Builds the rows and installs the adapter on every path, so the screen shows a list even when
     * building fails.
     */
    @Override
    public final void onAfterCreate() {
        if (cloudInfo) {
            // With no media there is nothing to describe, so an adapter with an empty list is
            // installed.
            if (media == null) {
                mRecyclerView.setAdapter(new InfoAdapter(hostActivity, detailItems));
                return;
            }

            // An explicit relative path from the Intent wins; an empty or missing extra falls back
            // to the item's own relativePath.
            String relativePath = getIntent().getStringExtra("extra_cloud_relative_path");
            if (TextUtils.isEmpty(relativePath)) {
                relativePath = media.relativePath;
            }

            // Defaults to 0; only a count above 1 adds the multi-items note to the file row.
            int backupPathsCount = getIntent().getIntExtra("extra_cloud_backup_paths_count", 0);
            // Falls back to media.getDateModifiedMillis() when the extra is absent.
            long lastModifiedToShow = getIntent().getLongExtra("extra_cloud_modified", media.getDateModifiedMillis());
            // Example: a seconds value of 1600000000 is below the threshold and becomes
            // 1600000000000 ms, while zero or a negative value becomes 0 and suppresses the date
            // row.
            if (lastModifiedToShow <= 0) {
                lastModifiedToShow = 0L;
            } else if (lastModifiedToShow < 946684800000L) {
                // Values before 2000-01-01 in milliseconds are treated as seconds
                lastModifiedToShow *= 1000L;
            }

            DetailItem albumItem = new DetailItem();
            albumItem.icon = R.drawable.ic_folder;
            // Without an album the row is titled with the generic cloud string.
            albumItem.title = (album == null) ? getString(R.string.cloud) : album.name;
            albumItem.subtitle = relativePath;
            detailItems.add(albumItem);
            if (lastModifiedToShow > 0L) {
                DetailItem dateItem = new DetailItem();
                dateItem.icon = R.drawable.ic_calendar;
                dateItem.title = DateUtil.getInstance().formatDate(lastModifiedToShow);
                dateItem.subtitle = DateUtil.getInstance().formatHour(lastModifiedToShow);
                detailItems.add(dateItem);
            }

            DetailItem fileItem = new DetailItem();
            // mediaType 2 picks the video icon; every other value picks the photo icon.
            fileItem.icon = media.mediaType == 2 ? R.drawable.ic_video : R.drawable.ic_photo;
            // With no stored name, the last path segment is shown instead; for example "a/b/c.jpg"
            // gives "c.jpg".
            fileItem.title = TextUtils.isEmpty(media.name) ? new File(relativePath).getName() : media.name;
            // Parts are joined with " • ", and a separator is added only after an earlier part.
            // Example: size 0, 1920x1080, count 3 gives "1920 x 1080 • " followed by the
            // multi-items text.
            StringBuilder extra = new StringBuilder();
            if (media.size > 0) {
                extra.append(MediaUtils.formatFileSize(media.size));
            }
            if (media.width > 0 && media.height > 0) {
                if (extra.length() > 0) extra.append(" • ");
                extra.append(media.width).append(" x ").append(media.height);
            }
            if (backupPathsCount > 1) {
                if (extra.length() > 0) extra.append(" • ");
                extra.append(getString(R.string.multi_items, String.valueOf(backupPathsCount)));
            }
            fileItem.subtitle = extra.toString();
            detailItems.add(fileItem);

            // Returning here keeps the file-based code below from running for cloud items.
            mRecyclerView.setAdapter(new InfoAdapter(hostActivity, detailItems));
            return;
        }

        double[] latLong;
        File mediaFile;
        // Any exception in the local branch is printed and swallowed, and the adapter set at the
        // end still shows whatever rows were added.
        try {
            // content URIs are resolved to a File through their data path; other paths are used
            // directly.
            if (media.path.startsWith("content")) {
                mediaFile = new File(MediaUtils.getPathFromUri(hostActivity, Uri.parse(media.path)));
            } else {
                mediaFile = new File(media.path);
            }

            DetailItem albumItem = new DetailItem();
            albumItem.icon = R.drawable.ic_folder;
            // Here album and media must be non-null; a null throws, the outer catch prints it, and
            // the list stays empty.
            albumItem.title = album.name;
            albumItem.subtitle = mediaFile.getPath();
            detailItems.add(albumItem);

            // Only mediaType 1 takes the EXIF path; any other value is handled by
            // MediaMetadataRetriever below.
            if (media.mediaType == 1) {
                final ExifInterface mExif;
                // For type 2 EXIF is read from the stream returned by CryptoUtils.openMedia
                // instead of from the path.
                if (media.type == 2 && media.mediaType != 2) {
                    // try-with-resources closes the stream once ExifInterface has read the tags
                    // from it.
                    try (FilterInputStream inputStream = CryptoUtils.getInstance().openMedia(mediaFile)) {
                        mExif = new ExifInterface(inputStream);
                    }
                } else {
                    mExif = new ExifInterface(mediaFile.getPath());
                }

                // The file's lastModified time is the last fallback, and it is 0 for a missing
                // file, which skips the date row.
                long timeInMillis = resolveDateTaken(mExif, mediaFile);
                if (timeInMillis > 0) {
                    DetailItem dateItem = new DetailItem();
                    dateItem.icon = R.drawable.ic_calendar;
                    dateItem.title = DateUtil.getInstance().formatDate(timeInMillis);
                    dateItem.subtitle = DateUtil.getInstance().formatHour(timeInMillis);
                    detailItems.add(dateItem);
                }

                DetailItem fileItem = new DetailItem();
                fileItem.icon = R.drawable.ic_photo;
                // For type 2 the shown name is decrypted from the file's info file, falling
                // back to the on-disk name when that yields nothing.
                if (media.type == 2) {
                    final String fileName = CryptoUtils.getInstance().decryptFileName(FileUtils.getInfoFile(mediaFile.getPath()));
                    fileItem.title = TextUtils.isEmpty(fileName) ? mediaFile.getName() : fileName;
                } else {
                    fileItem.title = mediaFile.getName();
                }

                int width = 0;
                // Each dimension is read in its own try, so a failure on one leaves it at 0
                // without losing the other.
                try {
                    width = mExif.getAttributeInt("ImageWidth", 0);
                } catch (Throwable ignored) {
                }

                int height = 0;
                try {
                    height = mExif.getAttributeInt("ImageLength", 0);
                } catch (Throwable ignored) {
                }

                // Decodes only the image header: inJustDecodeBounds fills outWidth and outHeight
                // without allocating pixels. If decoding fails, ints stays zero and the row shows
                // 0 x 0. Only the dimension that is still missing gets replaced.
                if (width <= 0 || height <= 0) {
                    int[] ints = new int[2];
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        if (media.type == 2) {
                            // The header is read through CryptoUtils.openMedia for type 2, because
                            // the path cannot be decoded directly.
                            try (FilterInputStream headerStream = CryptoUtils.getInstance().openMedia(mediaFile)) {
                                BitmapFactory.decodeStream(headerStream, null, options);
                            }
                        } else {
                            BitmapFactory.decodeFile(mediaFile.getAbsolutePath(), options);
                        }
                        ints[0] = options.outWidth;
                        ints[1] = options.outHeight;
                    } catch (Throwable ignored) {
                    }
                    if (width <= 0) width = ints[0];
                    if (height <= 0) height = ints[1];
                }
                // Megapixels rounded to one decimal. Example: 4032 x 3024 = 12192768, divided by
                // 1e6 gives 12.192768, times 10 gives 121.93, which rounds to 122, and dividing by
                // 10 gives 12.2, so the subtitle starts "12.2MP • 4032 x 3024".
                double dimenMp = (double) Math.round((double) width * height / 1000000 * 10) / 10;
                fileItem.subtitle = dimenMp + "MP" + " • " + width + " x " + height + " • " + MediaUtils.formatFileSize(mediaFile.length());
                detailItems.add(fileItem);

                // The camera row is appended in every case. When the make, the model and all
                // settings are missing, its title, subtitle and icon keep their DetailItem
                // defaults.
                DetailItem exifItem = new DetailItem();
                final String make = mExif.getAttribute("Make");
                final String model = mExif.getAttribute("Model");
                // The title is set only when both make and model are present.
                if (!TextUtils.isEmpty(make) && !TextUtils.isEmpty(model)) {
                    exifItem.title = make + ", " + model;
                }
                final String aperture = mExif.getAttribute("FNumber");
                final String shutterSpeed = formatExposureTime(mExif.getAttribute("ExposureTime"));
                final String focalLength = formatFocalLength(mExif.getAttribute("FocalLength"));
                final String iso = mExif.getAttribute("ISOSpeedRatings");
                // Example: FNumber "1.8", ExposureTime "1/120", FocalLength "26/1" and ISO "100"
                // give "f/1.8 • 1/125s • 26.0mm • ISO 100".
                String detail = "";
                if (!TextUtils.isEmpty(aperture)) {
                    detail += "f/" + aperture;
                }
                if (!TextUtils.isEmpty(shutterSpeed)) {
                    detail += (detail.isEmpty() ? "" : " • ") + shutterSpeed;
                }
                if (!TextUtils.isEmpty(focalLength)) {
                    detail += (detail.isEmpty() ? "" : " • ") + focalLength;
                }
                if (!TextUtils.isEmpty(iso)) {
                    detail += (detail.isEmpty() ? "" : " • ") + "ISO " + iso;
                }
                if (!TextUtils.isEmpty(detail) || !TextUtils.isEmpty(exifItem.title)) {
                    exifItem.subtitle = detail;
                    exifItem.icon = R.drawable.ic_camera;
                }
                detailItems.add(exifItem);

                // getLatLong yields null when the GPS tags are missing, and then no location row
                // is added. Otherwise the row is clickable and carries the raw coordinate pair as
                // its data.
                latLong = mExif.getLatLong();
                if (latLong != null) {
                    DetailItem mapPoint = new DetailItem();
                    mapPoint.clickable = true;
                    mapPoint.icon = R.drawable.ic_location;
                    mapPoint.actionIcon = R.drawable.ic_exit;
                    mapPoint.title = getString(R.string.see_location);
                    mapPoint.subtitle = latLong[0] + ", " + latLong[1];
                    mapPoint.data = latLong;
                    detailItems.add(mapPoint);
                }
            } else {
                // Created outside the try so the fallback in the catch can fill the same row.
                final DetailItem dateItem = new DetailItem();
                dateItem.icon = R.drawable.ic_calendar;

                // The retriever is closed by try-with-resources. A content URI needs the Context
                // overload of setDataSource, while a plain path uses the file path.
                try (MediaMetadataRetriever mMMD = new MediaMetadataRetriever()) {
                    if (media.path.startsWith("content")) {
                        mMMD.setDataSource(hostActivity, Uri.parse(media.path));
                    } else {
                        mMMD.setDataSource(mediaFile.getAbsolutePath());
                    }

                    // Fallback chain: the container's date if plausible, then the item's modified
                    // time if plausible, and then the file's lastModified, which is used without
                    // the plausibility check.
                    long timeInMillis = parseMetadataDate(mMMD.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE));
                    if (!isValidTimestamp(timeInMillis)) {
                        timeInMillis = 0L;
                    }
                    final long lastModified = media.getDateModifiedMillis();
                    if (timeInMillis == 0L && isValidTimestamp(lastModified)) {
                        timeInMillis = lastModified;
                    }
                    if (!isValidTimestamp(timeInMillis)) {
                        timeInMillis = mediaFile.lastModified();
                    }

                    dateItem.title = DateUtil.getInstance().formatDate(timeInMillis);
                    dateItem.subtitle = DateUtil.getInstance().formatHour(timeInMillis);
                    detailItems.add(dateItem);

                    DetailItem fileItem = new DetailItem();
                    fileItem.icon = R.drawable.ic_video;
                    fileItem.title = mediaFile.getName();

                    // The duration is in milliseconds. A missing or unparsable value stays 0, and
                    // then no duration is shown.
                    final String durationInStr = mMMD.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long duration = 0;
                    if (!TextUtils.isEmpty(durationInStr)) {
                        try {
                            duration = Long.parseLong(durationInStr);
                        } catch (Exception ignored) {
                        }
                    }
                    final String durationText = formatDuration(duration);
                    // Dimensions stored on the item are preferred; the retriever is asked only
                    // when either one is not positive.
                    int width = media.width;
                    int height = media.height;
                    if (width <= 0 || height <= 0) {
                        try {
                            final String ws = mMMD.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            final String hs = mMMD.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            if (!TextUtils.isEmpty(ws)) {
                                width = Integer.parseInt(ws);
                            }
                            if (!TextUtils.isEmpty(hs)) {
                                height = Integer.parseInt(hs);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // The file size always comes first; dimensions and duration are added only
                    // when they are positive.
                    StringBuilder fileDetail = new StringBuilder();
                    fileDetail.append(MediaUtils.formatFileSize(mediaFile.length()));
                    if (width > 0 && height > 0) {
                        fileDetail.append(" • ").append(width).append(" x ").append(height);
                    }
                    if (duration > 0) {
                        fileDetail.append(" • ").append(durationText);
                    }
                    fileItem.subtitle = fileDetail.toString();
                    detailItems.add(fileItem);
                } catch (Exception ignored) {
                    try {
                        long lastModified = media.getDateModifiedMillis();
                        if (!isValidTimestamp(lastModified)) {
                            lastModified = mediaFile.lastModified();
                        }

                        // Formats the date with DateUtil's shared SimpleDateFormat instance.
                        dateItem.title = ((SimpleDateFormat) DateUtil.getInstance().mSimpleDateFormat).format(lastModified);
                        dateItem.subtitle = DateUtil.getInstance().formatHour(lastModified);
                        detailItems.add(dateItem);

                        DetailItem fileItem = new DetailItem();
                        fileItem.icon = R.drawable.ic_video;
                        fileItem.title = mediaFile.getName();
                        fileItem.subtitle = MediaUtils.formatFileSize(mediaFile.length()) + " • " + media.width + " x " + media.height;
                        detailItems.add(fileItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final InfoAdapter mediaAdapter = new InfoAdapter(hostActivity, detailItems);
        mRecyclerView.setAdapter(mediaAdapter);
    }

    /**
     * Returns null for null, unparsable, divide-by-zero or non-positive input, and a comma decimal
     * separator is accepted. At 1 s or more, a value within 0.05 of a whole number prints as whole
     * ("2.02" gives "2s"); otherwise it prints one decimal ("1.5" gives "1.5s"). Below 1 s the
     * result is snapped to a standard fraction: "0.008" is 1/125 and gives "1/125s".
     */
    public static String formatExposureTime(String value) {
        Double seconds = null;
        if (value != null) {
            try {
                value = value.trim().replace(',', '.');
                if (!value.contains("/")) {
                    seconds = Double.parseDouble(value);
                } else {
                    final String[] split = value.split("/");
                    if (split.length == 2) {
                        final double numerator = Double.parseDouble(split[0]);
                        final double denominator = Double.parseDouble(split[1]);
                        if (denominator != 0) {
                            seconds = numerator / denominator;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (seconds == null || seconds <= 0) {
            return null;
        }
        if (seconds >= 1.0) {
            if (Math.abs(seconds - Math.round(seconds)) < 0.05) {
                return Math.round(seconds) + "s";
            }
            return String.format(Locale.US, "%.1fs", seconds);
        }
        // Snap to the nearest common shutter speed denominator
        final int[] standards = {1, 2, 3, 4, 5, 6, 8, 10, 13, 15, 20, 25, 30, 40, 50, 60, 80, 100, 125, 160, 200, 250, 320, 400, 500, 640, 800, 1000, 1250, 1600, 2000, 2500, 3200, 4000, 5000, 6400, 8000};
        int bestDenom = 1;
        double minDiff = Double.MAX_VALUE;
        final double targetDenom = 1.0 / seconds;
        // Because the comparison is strict, a tie keeps the smaller denominator: a target of 9
        // sits 1 from both 8 and 10 and gives 8. Anything faster than 1/8000 gives 8000.
        for (final int s : standards) {
            final double diff = Math.abs(targetDenom - (double) s);
            if (diff < minDiff) {
                minDiff = diff;
                bestDenom = s;
            }
        }
        return "1/" + bestDenom + "s";
    }

    /**
     * Returns null for an empty value. A plain number gets "mm" appended as-is ("35" gives
     * "35mm"), and a rational value gets one decimal ("50/1" gives "50.0mm"). A zero denominator
     * or a malformed part falls through to the raw text plus "mm".
     */
    public static String formatFocalLength(String value) {
        if (TextUtils.isEmpty(value)) return null;
        try {
            if (!value.contains("/")) {
                return value + "mm";
            }
            final String[] parts = value.split("/");
            final double numerator = Double.parseDouble(parts[0]);
            final double denominator = Double.parseDouble(parts[1]);
            if (denominator != 0) {
                return String.format(Locale.US, "%.1fmm", numerator / denominator);
            }
        } catch (Exception ignored) {
        }
        return value + "mm";
    }

    /**
     * Accepts only times from the 2000-01-01 threshold up to one day after the current clock;
     * zero, negative, older or later values are rejected.
     */
    public static boolean isValidTimestamp(long timeInMillis) {
        if (timeInMillis <= 0) {
            return false;
        }
        final long now = System.currentTimeMillis();
        final long maxAllowed = now + 24L * 60L * 60L * 1000L;
        if (timeInMillis < 946684800000L || timeInMillis > maxAllowed) { // 2000-01-01
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for an empty value or any parse failure. With an offset such as "+02:00", that
     * offset is appended and parsed by the XXX pattern, so the instant follows the offset. Without
     * one, the wall time is read in the device's default zone.
     */
    public static long parseExifDate(String timeStr, String offsetTimeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0L;
        }

        try {
            if (!TextUtils.isEmpty(offsetTimeStr)) {
                // Parse with the time zone given by the EXIF offset
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ssXXX", Locale.US);
                final TimeZone timeZone = TextUtils.isEmpty(offsetTimeStr) ? TimeZone.getDefault() : TimeZone.getTimeZone("GMT" + offsetTimeStr);
                formatter.setTimeZone(timeZone);
                final Date d = formatter.parse(timeStr + offsetTimeStr);
                if (d != null) {
                    return d.getTime();
                }
            } else {
                final SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                formatter.setTimeZone(TimeZone.getDefault()); // binding wall time to current device timezone
                final Date d = formatter.parse(timeStr);
                if (d != null) {
                    return d.getTime();
                }
            }
        } catch (Exception ignored) {
        }

        return 0L;
    }

    /**
     * NUL characters are stripped first. The patterns go from most to least specific, because
     * parse accepts trailing text: a shorter pattern tried first would ignore a trailing Z and
     * read a UTC time as local time. The first pattern that parses wins, and 0 means none did.
     */
    public static long parseMetadataDate(String metadataDate) {
        if (TextUtils.isEmpty(metadataDate)) {
            return 0L;
        }

        String cleanDate = metadataDate.trim().replace("\0", "");
        String[] patterns = {
            "yyyyMMdd'T'HHmmss.SSS'Z'", // UTC with milliseconds
            "yyyyMMdd'T'HHmmss'Z'",     // UTC
            "yyyyMMdd'T'HHmmss.SSS",    // No time zone, with milliseconds
            "yyyyMMdd'T'HHmmss"         // No time zone
        };
        for (final String p : patterns) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(p, Locale.US);
                if (p.endsWith("'Z'")) {
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    formatter.setTimeZone(TimeZone.getDefault());
                }

                Date d = formatter.parse(cleanDate);
                if (d != null) {
                    return d.getTime();
                }
            } catch (Exception ignored) {
            }
        }
        return 0L;
    }

    /**
     * Tries the original, then the digitized, then the modification tag, each paired with its own
     * offset tag. If all three fail it falls back to file.lastModified(); this result is not
     * checked with isValidTimestamp.
     */
    public static long resolveDateTaken(ExifInterface exif, File file) {
        final String origDateTime = exif.getAttribute("DateTimeOriginal");
        final String digiDateTime = exif.getAttribute("DateTimeDigitized");
        final String modDateTime = exif.getAttribute("DateTime");
        final String origOffset = exif.getAttribute("OffsetTimeOriginal");
        final String digiOffset = exif.getAttribute("OffsetTimeDigitized");
        final String offset = exif.getAttribute("OffsetTime");

        long timeInMillis = parseExifDate(origDateTime, origOffset);
        if (timeInMillis == 0) timeInMillis = parseExifDate(digiDateTime, digiOffset);
        if (timeInMillis == 0) timeInMillis = parseExifDate(modDateTime, offset);
        if (timeInMillis == 0) timeInMillis = file.lastModified();
        return timeInMillis;
    }

    /**
     * Returns null when the duration is not positive. Example: 3725000 ms is 3725 s, which is 1 h,
     * 2 min and 5 s and gives "1:02:05"; 65000 ms gives "1:05".
     */
    public static String formatDuration(long durationMillis) {
        if (durationMillis <= 0) return null;
        final long seconds = durationMillis / 1000;
        final long hours = seconds / 3600;
        final long minutes = (seconds % 3600) / 60;
        final long remainingSeconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, remainingSeconds);
        } else {
            return String.format(Locale.getDefault(), "%d:%02d", minutes, remainingSeconds);
        }
    }
}
