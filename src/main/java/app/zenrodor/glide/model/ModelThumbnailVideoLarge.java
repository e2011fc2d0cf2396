/*
 * Holds a video's id and file path; the cache key compares only the id.
 */
package app.zenrodor.glide.model;

public class ModelThumbnailVideoLarge {

    public String mId;
    public String mPath;

    public ModelThumbnailVideoLarge(String id, String path) {
        mId = id;
        mPath = path;
    }

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

}
