/*
 * Immutable value holding the performance and crash-reporting collection states together with a
 * session sampling rate, compared field by field.
 */
package unnamed;

public final class DataCollectionStatus {

    public final DataCollectionState performance;
    public final DataCollectionState crashlytics;
    public final double sessionSamplingRate;

    public DataCollectionStatus(DataCollectionState performance, DataCollectionState crashlytics, double sessionSamplingRate) {
        this.performance = performance;
        this.crashlytics = crashlytics;
        this.sessionSamplingRate = sessionSamplingRate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DataCollectionStatus) {
                DataCollectionStatus dataCollectionStatus = (DataCollectionStatus) obj;
                // States are compared by reference; the rate uses Double.compare, so NaN equals
                // NaN while 0.0 and -0.0 differ.
                if (this.performance == dataCollectionStatus.performance && this.crashlytics == dataCollectionStatus.crashlytics
                        && Double.compare(this.sessionSamplingRate, dataCollectionStatus.sessionSamplingRate) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as (performance * 31 + crashlytics) * 31 + the rate's hash, over the same three
        // fields that equals compares.
        return Double.hashCode(this.sessionSamplingRate) + ((this.crashlytics.hashCode() + (this.performance.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "DataCollectionStatus(performance=" + this.performance + ", crashlytics=" + this.crashlytics + ", sessionSamplingRate=" + this.sessionSamplingRate + ')';
    }
}
