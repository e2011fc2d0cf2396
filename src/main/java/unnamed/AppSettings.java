package unnamed;

/**
 * The crash-report settings as parsed from the settings JSON: when they expire, the session and
 * feature settings, the on-demand upload rate and back-off, and the profiling switch.
 */
public final class AppSettings {

    public final long expiresAtMillis;
    public final SessionSettings sessionSettings;
    public final FeatureFlags featureFlags;
    public final double onDemandUploadRatePerMinute;
    public final double onDemandBackoffBase;
    public final int onDemandBackoffStepDurationSeconds;
    public final ProtocolState profiling;

    public AppSettings(long expiresAtMillis, SessionSettings sessionSettings, FeatureFlags featureFlags,
                       double onDemandUploadRatePerMinute, double onDemandBackoffBase,
                       int onDemandBackoffStepDurationSeconds, ProtocolState profiling) {
        this.expiresAtMillis = expiresAtMillis;
        this.sessionSettings = sessionSettings;
        this.featureFlags = featureFlags;
        this.onDemandUploadRatePerMinute = onDemandUploadRatePerMinute;
        this.onDemandBackoffBase = onDemandBackoffBase;
        this.onDemandBackoffStepDurationSeconds = onDemandBackoffStepDurationSeconds;
        this.profiling = profiling;
    }
}
