package unnamed;

/**
 * What WorkerRunnable kind 28 polls while an export runs: the media3 Transformer, the
 * ProgressHolder it fills, the activity whose finishing ends the polling, the Handler that
 * reposts the poll, and the part of the overall percentage (startPercent to endPercent) this
 * export stage covers.
 */
public final class ExportProgressTracker {
    public Object transformer;
    public Object progressHolder;
    public Object activity;
    public Object handler;
    public int startPercent;
    public int endPercent;
}
