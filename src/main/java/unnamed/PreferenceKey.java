package unnamed;

/**
 * A preference named by the file (SharedPreferences name) that holds it and its key there.
 */
public final class PreferenceKey {
    public final String fileName;
    public final String key;

    public PreferenceKey(String fileName, String key) {
        this.fileName = fileName;
        this.key = key;
    }
}
