/*
 * Reads the private media folders straight from the file system instead of the database. It counts
 * folder entries, builds Album and Media objects from File metadata, and lists a folder's images
 * and videos. Photo versus video is decided by the MIME type guessed from the file name, and a
 * video's duration comes from a side file.
 */
package app.zenrodor.helper;

import android.text.TextUtils;

import app.zenrodor.encrypt.CryptoUtils;
import app.zenrodor.model.Album;
import app.zenrodor.model.Media;
import app.zenrodor.resource.ItemType;
import app.zenrodor.resource.MediaType;
import app.zenrodor.util.FileUtils;
import app.zenrodor.util.Utils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class PrivacyContentResolver {

    /**
     * Counts the folder's entries, minus those whose names contain .thumb, .info or .duration, and
     * then minus one more. For example, 5 entries with 2 thumbs gives 5 - 2 - 1 = 2, and an
     * existing empty folder gives -1. An empty path or a missing folder gives 0.
     */
    public static int count(String pathAlbum){
        if (!TextUtils.isEmpty(pathAlbum)){
            File fAlbum = new File(pathAlbum);
            if(!fAlbum.exists()){
                return 0;
            }
            File[] subFiles = fAlbum.listFiles();
            int size = subFiles == null ? 0 : subFiles.length;
            if (subFiles != null) {
                for(File f: subFiles){
                    String name = f.getName();
                    if(name.contains(".thumb") || name.contains(".info") || name.contains(".duration"))
                        size--;
                }
            }
            return size - 1;
        }
        return 0;
    }


    public static Album createAlbum(File f){
        Album album = new Album();
        album.setName(f.getName());
        album.setPath(f.getAbsolutePath());
        album.setDateModified(f.lastModified());

        ArrayList<Media> mDatas = new ArrayList<>();

        album.setDisplayMedias(mDatas);
        album.setAlbumDateMofified(f.lastModified());
        // The id joins the name and the modified time, as in Trip_1234, so it changes whenever the
        // folder's modified time does.
        album.setId(album.getName() + "_" + f.lastModified());
        album.setItemType(ItemType.PRIVACY);


        CryptoUtils.getInstance().createNoMediaFile(album.getPath());
        return album;
    }

    public static Media getMedia(File f) {
        Media media = new Media();

        media.setName(f.getName());
        media.setPath(f.getAbsolutePath());
        media.setSize(f.length());
        // The date is kept in seconds: milliseconds divided by 1000.
        media.setDateModified(f.lastModified() / 1000);
        media.setItemType(ItemType.PRIVACY);
        media.setId(media.getName() + "_" + f.lastModified());
        // Any file whose name does not guess as an image is treated as a video, including files
        // with unknown extensions.
        if(isImageFile(media.getPath())){
            media.setMediaType(MediaType.PHOTO);
        }else{
            // the video duration is kept in a side file
            File dFile = FileUtils.getFileDuration(media.getPath());
            try{
                if(dFile.exists()){
                    byte[] bytes = org.apache.commons.io.FileUtils.readFileToByteArray(dFile);
                    // The side file's text must be a plain number; anything else throws
                    // NumberFormatException, which is printed and leaves the duration unset.
                    media.setDuration(Long.valueOf(new String(bytes)));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            media.setMediaType(MediaType.VIDEO);
        }

        return media;
    }

    /**
     * Returns null for a folder that is missing, unreadable or empty, but an empty list when files
     * exist and none of them is an image or video.
     */
    public static ArrayList<Media> getMediasPrivacy(String pathFolder){
        File folder = new File(pathFolder);
        ArrayList<Media> mediaFiless = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            Utils.sortbyTime(files);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if(isImageFile(file.getAbsolutePath()) || isVideoFile(file.getAbsolutePath())){
                    Media f = new Media();
                    f.setPath(file.getAbsolutePath());
                    f.setItemType(ItemType.PRIVACY);
                    f.setSize(file.length());
                    f.setMediaType(isImageFile(file.getAbsolutePath()) ? MediaType.PHOTO : MediaType.VIDEO);
                    mediaFiless.add(f);
                }
            }
            return mediaFiless;
        }
        return null;
    }
    public static boolean isImageFile(String path) {
        // guessContentTypeFromName looks only at the name's extension and returns null for unknown
        // ones, which counts as not an image.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }
}
