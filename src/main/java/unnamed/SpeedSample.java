package unnamed;

/**
 * The byte count and time of the last speed reading of a transfer, and the speed text shown.
 */
public final class SpeedSample {
    public long lastBytes;
    public long lastTime;
    public String speedText;
}
