/*
 * Immutable value holding three long clock readings, where equals compares all three fields
 * exactly and hashCode mixes them so equal instances hash alike.
 */
package app.startup;

/**
 * Value object holding three clock readings for startup.
 */
public final class StartupTime
{
    public final long epochMillis;
    public final long elapsedRealtime;
    public final long uptimeMillis;

    public StartupTime (final long epochMillis, final long elapsedRealtime, final long uptimeMillis)
    {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public boolean equals (final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if  (o instanceof StartupTime)
        {
            final StartupTime that = (StartupTime) o;
            // Two instances are equal only when all three readings match; since the class is
            // final, the instanceof test only ever admits StartupTime itself.
            return (this.epochMillis == that.epochMillis) && (this.elapsedRealtime == that.elapsedRealtime) && (this.uptimeMillis == that.uptimeMillis);
        }
        return false;
    }

    @Override
    public int hashCode ()
    {
        int h = 1000003;
        // Each long is folded to an int by xoring its high 32 bits into its low 32, then xored
        // into h. Between fields, h is multiplied by 1000003, with int overflow wrapping silently.
        h ^= (int) (epochMillis ^ (epochMillis >>> 32));
        h *= 1000003;
        h ^= (int) (elapsedRealtime ^ (elapsedRealtime >>> 32));
        h *= 1000003;
        h ^= (int) (uptimeMillis ^ (uptimeMillis >>> 32));
        return h;
    }

    @Override
    public String toString ()
    {
        return "StartupTime{" +
                "epochMillis=" + epochMillis +
                ", elapsedRealtime=" + elapsedRealtime +
                ", uptimeMillis=" + uptimeMillis +
                "}";
    }
}
