package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Keeps each cloud transfer task as "<id>.json" in the app's cloud_tasks directory, so queued and
 * interrupted tasks survive the process.
 */
public final class TransferTaskStore {
    private static final Object lock = new Object();

    private TransferTaskStore() {
    }

    public static File getTasksDir(Context context) {
        File dir = new File(context.getFilesDir(), "cloud_tasks");
        dir.mkdirs();
        return dir;
    }

    /**
     * Completed, cancelled and failed tasks are finished; any other status is still active.
     */
    public static boolean isActiveStatus(String status) {
        return !TextUtils.isEmpty(status) && !"completed".equals(status)
                && !"cancelled".equals(status) && !"failed".equals(status);
    }

    /**
     * Null for an empty id or a task that was never saved.
     */
    public static TransferRecord load(Context context, String id) throws IOException, JSONException {
        if (TextUtils.isEmpty(id)) return null;
        File file = new File(getTasksDir(context), id + ".json");
        String text;
        synchronized (lock) {
            if (!file.isFile()) return null;
            text = new String(org.apache.commons.io.FileUtils.readFileToByteArray(file), StandardCharsets.UTF_8);
        }
        JSONObject json = new JSONObject(text);
        TransferRecord r = new TransferRecord();
        r.id = json.optString("id", id);
        r.type = json.optString("type");
        r.status = json.optString("status");
        r.error = json.optString("error");
        r.result = json.optString("result");
        r.albumId = json.optString("albumId");
        r.targetDir = json.optString("targetDir");
        r.createdAt = json.optLong("createdAt");
        r.updatedAt = json.optLong("updatedAt");
        r.startedAt = json.optLong("startedAt");
        r.retryAt = json.optLong("retryAt");
        r.progress = json.optInt("progress");
        r.transferredBytes = json.optLong("transferredBytes");
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                // A restore item (a cloud id) is kept as {"id": ...}.
                JSONObject idItem = items.optJSONObject(i);
                if (idItem != null) {
                    r.items.add(idItem.optString("id"));
                    continue;
                }
                // Each item is its parcel, Base64 encoded; an empty entry is a null item.
                String encoded = items.optString(i);
                if (TextUtils.isEmpty(encoded)) {
                    r.items.add(null);
                    continue;
                }
                byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    r.items.add(parcel.readParcelable(TransferTaskStore.class.getClassLoader()));
                } finally {
                    parcel.recycle();
                }
            }
        }
        return r;
    }

    public static void save(Context context, TransferRecord r) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("id", r.id);
        json.put("type", r.type);
        json.put("status", r.status);
        json.put("error", r.error);
        json.put("result", r.result);
        json.put("albumId", r.albumId);
        json.put("targetDir", r.targetDir);
        json.put("createdAt", r.createdAt);
        json.put("updatedAt", r.updatedAt);
        json.put("startedAt", r.startedAt);
        json.put("retryAt", r.retryAt);
        json.put("progress", r.progress);
        json.put("transferredBytes", r.transferredBytes);
        JSONArray items = new JSONArray();
        if (r.items != null) {
            for (Object item : r.items) {
                if (item == null) {
                    items.put("");
                    continue;
                }
                if (item instanceof String) {
                    items.put(new JSONObject().put("id", item));
                    continue;
                }
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeParcelable((Parcelable) item, 0);
                    items.put(Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
                } finally {
                    parcel.recycle();
                }
            }
        }
        json.put("items", items);
        File file = new File(getTasksDir(context), r.id + ".json");
        File temp = new File(file.getPath() + ".tmp");
        synchronized (lock) {
            // Written whole to a temporary file first, so a crash never leaves half a record.
            org.apache.commons.io.FileUtils.writeByteArrayToFile(temp, json.toString().getBytes(StandardCharsets.UTF_8));
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new IOException("Cannot write " + file);
            }
        }
    }

    /**
     * Sets status and error of a saved task and stamps updatedAt; a missing task is left alone.
     */
    public static void updateStatus(Context context, String id, String status, String error) {
        try {
            TransferRecord r = load(context, id);
            if (r == null) return;
            r.status = status;
            r.error = error;
            r.updatedAt = System.currentTimeMillis();
            if ("running".equals(status) && r.startedAt <= 0) {
                r.startedAt = r.updatedAt;
            }
            save(context, r);
        } catch (IOException | JSONException ignored) {
        }
    }

    /**
     * The oldest task of the type that waits to run: queued, or interrupted with its retry time
     * reached. Null when there is none.
     */
    public static TransferRecord findPending(Context context, String type) {
        File[] files = getTasksDir(context).listFiles();
        TransferRecord pending = null;
        if (files == null) return null;
        long now = System.currentTimeMillis();
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".json")) continue;
            try {
                TransferRecord r = load(context, name.substring(0, name.length() - 5));
                if (r == null || !TextUtils.equals(r.type, type)) continue;
                boolean waiting = "queued".equals(r.status)
                        || ("interrupted".equals(r.status) && r.retryAt <= now);
                if (waiting && (pending == null || r.createdAt < pending.createdAt)) {
                    pending = r;
                }
            } catch (IOException | JSONException ignored) {
            }
        }
        return pending;
    }

    /** At most this many items wait in or run through unfinished tasks at once. */
    public static final int MAX_QUEUED_ITEMS = 10000;

    /**
     * True when the items of the unfinished tasks plus the new ones would pass MAX_QUEUED_ITEMS.
     */
    public static boolean exceedsQuota(Context context, java.util.List<?> newItems) {
        long queued = newItems == null ? 0 : newItems.size();
        File[] files = getTasksDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith(".json")) continue;
                try {
                    TransferRecord r = load(context, name.substring(0, name.length() - 5));
                    if (r != null && isActiveStatus(r.status) && r.items != null) {
                        queued += r.items.size();
                    }
                } catch (IOException | JSONException ignored) {
                }
            }
        }
        return queued > MAX_QUEUED_ITEMS;
    }

    /** Deletes the records of finished tasks and any temporary file left by an interrupted save. */
    public static void cleanUp(Context context) {
        File[] files = getTasksDir(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".json.tmp")) {
                synchronized (lock) {
                    file.delete();
                }
                continue;
            }
            if (!name.endsWith(".json")) continue;
            try {
                TransferRecord r = load(context, name.substring(0, name.length() - 5));
                if (r != null && !isActiveStatus(r.status)) {
                    synchronized (lock) {
                        file.delete();
                    }
                }
            } catch (IOException | JSONException ignored) {
            }
        }
    }

    /**
     * The names of the task's files still waiting after currentFileName (all of them when it
     * is not found). A missing task gives an empty list.
     */
    public static ArrayList<String> getQueue(Context context, String id, String type, String currentFileName) {
        ArrayList<String> names = new ArrayList<>();
        TransferRecord r;
        try {
            r = load(context, id);
        } catch (IOException | JSONException e) {
            return names;
        }
        if (r == null || !TextUtils.equals(r.type, type) || r.items == null) return names;
        for (Object item : r.items) {
            if (!(item instanceof AlbumItem2)) continue;
            AlbumItem2 entry = (AlbumItem2) item;
            String name = !TextUtils.isEmpty(entry.name) ? entry.name
                    : entry.path == null ? null : new File(entry.path).getName();
            if (TextUtils.equals(name, currentFileName)) {
                // Files before the current one are done; only those after it still wait.
                names.clear();
                continue;
            }
            names.add(name);
        }
        return names;
    }
}
