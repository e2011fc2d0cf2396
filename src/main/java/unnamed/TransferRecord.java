package unnamed;

import java.util.ArrayList;

/**
 * One cloud backup or restore task as TransferTaskStore keeps it: type "backup" or "restore",
 * status "queued", "running", "interrupted", "completed", "cancelled" or "failed", the items to
 * transfer, and its progress. Times are milliseconds.
 */
public final class TransferRecord {
    public String id;
    public String type;
    public String status;
    public String error;
    /** What a finished task reports, e.g. the name shown in its completion notification. */
    public String result;
    public String albumId;
    public String targetDir;
    public long createdAt;
    public long updatedAt;
    public long startedAt;
    public long retryAt;
    public int progress;
    public long transferredBytes;
    public ArrayList items = new ArrayList();
}
