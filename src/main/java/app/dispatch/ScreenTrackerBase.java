/*
 * Gives ConsentHolder subclasses a final flush() that runs AppMeasurementImpl.checkThreadChecker
 * on the owner's ThreadChecker and then calls its flush(); owner must be an AppMeasurementImpl, or
 * the cast throws.
 */
package app.dispatch;

// Base whose flush() checks through the owner's thread checker.
public abstract class ScreenTrackerBase extends ConsentHolder
{
    @Override
    public final void flush()
    {
        ThreadChecker threadChecker = ( (AppMeasurementImpl)owner ).threadChecker;
        AppMeasurementImpl.checkThreadChecker( threadChecker );
        threadChecker.flush();
    }

    public ScreenTrackerBase( AppMeasurementImpl appMeasurement )
    {
        super( appMeasurement );
    }

}
