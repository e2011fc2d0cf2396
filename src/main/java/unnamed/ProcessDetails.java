/*
 * Value object for one process's name, pid, importance and default-process flag, with equality and
 * hashing over all four fields.
 */
package unnamed;

/**
 * Details of a running process.
 */
public final class ProcessDetails {
    public final String processName;
    public final int pid;
    public final int importance;
    public final boolean isDefaultProcess;

    public ProcessDetails(int pid, int importance, String processName, boolean isDefaultProcess) {
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.isDefaultProcess = isDefaultProcess;
    }

    @Override
    public final boolean equals(Object other) {
        // processName is dereferenced here and in hashCode, so it must be non-null.
        if (this != other) {
            if (!(other instanceof ProcessDetails)) {
                return false;
            }
            ProcessDetails details = (ProcessDetails) other;
            if (!processName.equals(details.processName) || pid != details.pid || importance != details.importance || isDefaultProcess != details.isDefaultProcess) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a hash constructed from characteristics of this instance.
     */
    @Override
    public final int hashCode() {
        // Uses the 31-multiplier chain in field order: ((name*31 + pid)*31 + importance)*31 + flag
        // hash, where Boolean.hashCode gives 1231 for true and 1237 for false. With pid 1,
        // importance 2, false and a name hashing to 0, the result is (1*31 + 2)*31 + 1237 = 2260.
        return Boolean.hashCode(isDefaultProcess) + ((Integer.hashCode(importance) + ((Integer.hashCode(pid) + (processName.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ProcessDetails(processName=" + processName + ", pid=" + pid + ", importance=" + importance + ", isDefaultProcess=" + isDefaultProcess + ")";
    }
}
