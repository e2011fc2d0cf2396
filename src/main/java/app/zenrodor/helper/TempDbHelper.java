/*
 * Keeps two in-memory caches of media lists keyed by id string, one ordinary and one for privacy
 * lists, behind a lazily created shared instance. Each map has its own add, get, trim and clear
 * methods. Both are WeakHashMaps, so an entry can vanish once its key string is no longer strongly
 * referenced elsewhere.
 */
package app.zenrodor.helper;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class TempDbHelper {
    public static TempDbHelper sInstance;

    public WeakHashMap<String, ArrayList> mHashMapMedias = new WeakHashMap<>();
    public WeakHashMap<String, ArrayList> mHashMapMediasPrivacy = new WeakHashMap<>();

    public static TempDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TempDbHelper();
        }
        return sInstance;
    }

    public void addMedias(String id, ArrayList medias) {
        // Removing first means the new list fully replaces any earlier list for the same id.
        clear(id);
        mHashMapMedias.put(id, medias);
    }

    public void addMediasPrivacy(String id, ArrayList medias) {
        clearPrivacy(id);
        mHashMapMediasPrivacy.put(id, medias);

    }

    public void clear() {
        mHashMapMedias.clear();
    }

    public void clear(String id) {
        mHashMapMedias.remove(id);
    }

    public void clearPrivacy() {
        mHashMapMediasPrivacy.clear();
    }

    public void clearPrivacy(String id) {
        mHashMapMediasPrivacy.remove(id);
    }

    public ArrayList getMedias(String id) {
        // Returns null when the id has no entry, including an entry the weak map has already
        // dropped.
        if (mHashMapMedias.containsKey(id)) {
            return mHashMapMedias.get(id);
        }
        return null;
    }

    public ArrayList getMediasPrivacy(String id) {
        if (mHashMapMediasPrivacy.containsKey(id)) {
            return mHashMapMediasPrivacy.get(id);
        }
        return null;
    }

    public void removeMedias(String id, ArrayList medias) {
        if (mHashMapMedias.containsKey(id)) {
            // Trims the cached list in place, so any holder of that list sees the removal; an
            // unknown id is ignored.
            mHashMapMedias.get(id).removeAll(medias);
        }
    }

    public void removeMediasPrivacy(String id, ArrayList medias) {
        if (mHashMapMediasPrivacy.containsKey(id)) {
            mHashMapMediasPrivacy.get(id).removeAll(medias);
        }
    }
}
