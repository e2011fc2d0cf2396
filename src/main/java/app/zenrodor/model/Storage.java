package app.zenrodor.model;

/**
 * A storage volume offered in the storage spinner: its title (internal storage or SD card) and
 * its root path.
 */
public class Storage {
    public String mTitle;
    public String mPath;

    public String getPath() {
        return mPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
