package unnamed;

/**
 * Relays progress, picked by kind. Kind 13 passes the bytes a restore has copied to its
 * RestoreTask2.
 */
public final class ProgressListener2 implements ProgressListener4, ShareMediaTask.Callback {

    public static ProgressListener2 instance;

    public final byte kind;
    public final Object target;

    public ProgressListener2(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public ProgressListener2(byte kind) {
        this(null, kind);
    }

    @Override
    public final void onProgress(long bytes) {
        switch (kind) {
            case 13:
                RestoreTask2.postProgress((RestoreTask2) target, new Object[]{bytes});
                return;
            default:
        }
    }

    /**
     * Shares the files that ShareMediaTask decrypted. Kind 15 (PrivacyImagePagerActivity) shares
     * the first file and keeps it in tempFile; kind 19 (PrivacyDetailAlbumActivity) shares all and
     * keeps them in tempFiles. Both delete them when request 108 returns.
     */
    @Override
    public final void onFilesReady(java.util.ArrayList files) {
        if (files == null || files.isEmpty()) return;
        switch (kind) {
            case 15: {
                app.zenrodor.activity.PrivacyImagePagerActivity activity = (app.zenrodor.activity.PrivacyImagePagerActivity) target;
                activity.tempFile = (java.io.File) files.get(0);
                if (activity.tempFile.exists()) {
                    MediaUtils.shareSingleMedia(activity.hostActivity, MediaUtils.getFileUri(activity.hostActivity, activity.tempFile.getAbsolutePath()));
                }
                return;
            }
            case 19: {
                app.zenrodor.activity.PrivacyDetailAlbumActivity activity = (app.zenrodor.activity.PrivacyDetailAlbumActivity) target;
                java.util.ArrayList uris = new java.util.ArrayList();
                for (Object file : files) {
                    activity.tempFiles.add(file);
                    uris.add(MediaUtils.getFileUri(activity.hostActivity, ((java.io.File) file).getAbsolutePath()));
                }
                MediaUtils.shareMultipleMedia(activity.hostActivity, uris);
                return;
            }
            default:
        }
    }
}
