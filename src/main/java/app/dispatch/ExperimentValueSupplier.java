/*
 * Follows the same design as ConfigValueSupplier over a different set of flags: each shared
 * instance fixes one kind, and resolve() evaluates that flag group's holder expression, reads the
 * flag and returns it boxed as a Long, Integer, String or Boolean, with the type fixed per case.
 * Nothing is cached, so each call reads again. Kinds 28 and 29 skip the FlagRegistry.definitions
 * read, and kind 29, like any kind outside 0 to 28, lands in the default branch.
 */
package app.dispatch;

import com.google.android.gms.internal.measurement.B3;
import com.google.android.gms.internal.measurement.C3_2;
import com.google.android.gms.internal.measurement.D3_2;
import com.google.android.gms.internal.measurement.H3_2;
import com.google.android.gms.internal.measurement.I3_2;
import com.google.android.gms.internal.measurement.J3_2;
import com.google.android.gms.internal.measurement.K3;
import com.google.android.gms.internal.measurement.M3_2;
import com.google.android.gms.internal.measurement.N3_2;
import com.google.android.gms.internal.measurement.P3_2;
import com.google.android.gms.internal.measurement.Q3_2;
import com.google.android.gms.internal.measurement.R3_2;
import com.google.android.gms.internal.measurement.S3_2;
import com.google.android.gms.internal.measurement.Z3;
import com.google.android.gms.internal.measurement.a3_2;
import com.google.android.gms.internal.measurement.a4_2;
import com.google.android.gms.internal.measurement.b4_2;
import com.google.android.gms.internal.measurement.c3_2;
import com.google.android.gms.internal.measurement.j3_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.l3_2;
import com.google.android.gms.internal.measurement.o4_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.p4_2;
import com.google.android.gms.internal.measurement.q3;
import com.google.android.gms.internal.measurement.q4_2;
import com.google.android.gms.internal.measurement.r3_2;
import com.google.android.gms.internal.measurement.s3_2;
import com.google.android.gms.internal.measurement.t3_2;
import com.google.android.gms.internal.measurement.u3_2;

import java.util.List;
import java.util.Objects;

// Supplies one experiment flag value, selected by kind.
public final class ExperimentValueSupplier implements ValueSupplier
{
    /**
     * Each constant's argument is the case it selects, and the kinds run 0 to 29 with no gaps or
     * duplicates. Renumbering a constant changes both the flag it reads and its return type, which
     * breaks any caller that casts the result.
     */
    public static final ExperimentValueSupplier FAILURE_COOLDOWN = new ExperimentValueSupplier( 0 );
    public static final ExperimentValueSupplier INT_1 = new ExperimentValueSupplier( 1 );
    public static final ExperimentValueSupplier CONFIG_INT_2 = new ExperimentValueSupplier( 2 );
    public static final ExperimentValueSupplier CONFIG_INT_3 = new ExperimentValueSupplier( 3 );
    public static final ExperimentValueSupplier MAX_BATCHES = new ExperimentValueSupplier( 4 );
    public static final ExperimentValueSupplier CONFIG_INT_5 = new ExperimentValueSupplier( 5 );
    public static final ExperimentValueSupplier CONFIG_INT_6 = new ExperimentValueSupplier( 6 );
    public static final ExperimentValueSupplier CONFIG_STRING_7 = new ExperimentValueSupplier( 7 );
    public static final ExperimentValueSupplier MAX_EVENT_BATCHES = new ExperimentValueSupplier( 8 );
    public static final ExperimentValueSupplier CONFIG_STRING_9 = new ExperimentValueSupplier( 9 );
    public static final ExperimentValueSupplier CONFIG_STRING_10 = new ExperimentValueSupplier( 10 );
    public static final ExperimentValueSupplier CONFIG_LONG_11 = new ExperimentValueSupplier( 11 );
    public static final ExperimentValueSupplier CONFIG_INT_12 = new ExperimentValueSupplier( 12 );
    public static final ExperimentValueSupplier CONFIG_INT_13 = new ExperimentValueSupplier( 13 );
    public static final ExperimentValueSupplier IDENTITY_SOURCE = new ExperimentValueSupplier( 14 );
    public static final ExperimentValueSupplier FIREBASE_MANAGED = new ExperimentValueSupplier( 15 );
    public static final ExperimentValueSupplier CONFIG_INT_16 = new ExperimentValueSupplier( 16 );
    public static final ExperimentValueSupplier PERSIST_INITIAL_ANALYTICS = new ExperimentValueSupplier( 17 );
    public static final ExperimentValueSupplier ALLOW_SQL2801 = new ExperimentValueSupplier( 18 );
    public static final ExperimentValueSupplier ENABLE_DYNAMITE_ENDPOINT_MODE = new ExperimentValueSupplier( 19 );
    public static final ExperimentValueSupplier ENABLE_ACTIVITY_LISTENERS = new ExperimentValueSupplier( 20 );
    public static final ExperimentValueSupplier TIMED_EVENT = new ExperimentValueSupplier( 21 );
    public static final ExperimentValueSupplier CONSENT_V2 = new ExperimentValueSupplier( 22 );
    public static final ExperimentValueSupplier GOOGLE_AD_SIGNALS = new ExperimentValueSupplier( 23 );
    public static final ExperimentValueSupplier DISABLE_REDUNDANT_REQUEST = new ExperimentValueSupplier( 24 );
    public static final ExperimentValueSupplier NORMALIZE_USER_PROPERTIES = new ExperimentValueSupplier( 25 );
    public static final ExperimentValueSupplier MEASUREMENT_FACADE_SHIM = new ExperimentValueSupplier( 26 );
    public static final ExperimentValueSupplier CONFIG_INT_27 = new ExperimentValueSupplier( 27 );
    public static final ExperimentValueSupplier REDUNDANT_TRAFFIC = new ExperimentValueSupplier( 28 );
    public static final ExperimentValueSupplier CONFIGURED_CONSENT_SIGNALS = new ExperimentValueSupplier( 29 );
    /**
     * Switch key for resolve(); it is final, so an instance always resolves the same flag.
     */
    public final int kind;

    /**
     * Any int is accepted here. A kind outside 0 to 29 does not throw; it resolves the same flag
     * as kind 29.
     */
    public ExperimentValueSupplier( int kind )
    {
        this.kind = kind;
    }

    /**
     * Callers must cast the Object to the type of their kind's case: Long for 0, 4, 8 and 11,
     * Integer for 1 to 3, 5, 6, 12, 13, 16 and 27, String for 7, 9 and 10, and Boolean for every
     * other kind. No kind here returns a Double.
     */
    @Override
    public final Object resolve()
    {
        // Reading FlagRegistry.definitions makes sure the flag registry is initialized before a flag is read.
        switch( kind )
        {
            case 0:
            {
                List definitions = FlagRegistry.definitions;
                // Cases 0 and 1 read from M3_2 after K3.B.get(). This is the same pair as
                // ConfigValueSupplier kinds 1 and 2, but these cases read members e and d rather
                // than b and c.
                K3.B.get();
                Long failureCooldown = (Long)M3_2.e.b();
                // requireNonNull makes a null value throw NullPointerException here; the other
                // Long and Boolean cases that follow do the same.
                Objects.requireNonNull( failureCooldown );
                return failureCooldown;
            }
            case 1:
            {
                List definitions = FlagRegistry.definitions;
                K3.B.get();
                // Unboxing and then narrowing keeps only the low 32 bits, so 2147483648L becomes
                // -2147483648. A null value throws NullPointerException during unboxing, so the
                // int cases need no requireNonNull. The result is autoboxed to Integer.
                return (int)((Long)M3_2.d.b()).longValue();
            }
            case 2:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.s.b()).longValue();
            }
            case 3:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.q.b()).longValue();
            }
            case 4:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                Long maxBatches = (Long)c3_2.d0.b();
                Objects.requireNonNull( maxBatches );
                return maxBatches;
            }
            case 5:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.j0.b()).longValue();
            }
            case 6:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.p.b()).longValue();
            }
            case 7:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                // String cases have no null check, so a null flag value is returned as null; cases
                // 9 and 10 behave the same.
                return (String)c3_2.Y.b();
            }
            case 8:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                Long maxEventBatches = (Long)c3_2.j.b();
                Objects.requireNonNull( maxEventBatches );
                return maxEventBatches;
            }
            case 9:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (String)c3_2.w0.b();
            }
            case 10:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (String)c3_2.b0.b();
            }
            case 11:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                // Returned as a Long, so unlike in the int cases, values beyond the int range pass
                // through unchanged.
                Long serviceBaseUrl = (Long)c3_2.Z.b();
                Objects.requireNonNull( serviceBaseUrl );
                return serviceBaseUrl;
            }
            case 12:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.X.b()).longValue();
            }
            case 13:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.v.b()).longValue();
            }
            case 14:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                Boolean identitySource = (Boolean)c3_2.C.b();
                Objects.requireNonNull( identitySource );
                return identitySource;
            }
            case 15:
            {
                List definitions = FlagRegistry.definitions;
                // The cast throws ClassCastException, before the flag is read, if s3_2.B.A.A holds
                // another type. ConfigValueSupplier kinds 16 and 17 cast this same holder, but
                // this case reads u3_2.b. Cases 17 to 20, 25, 28 and the default branch follow the
                // same cast-then-read pattern with their own classes.
                t3_2 firstOpenInit = (t3_2)s3_2.B.A.A;
                Boolean firebaseManaged = (Boolean)u3_2.b.b();
                Objects.requireNonNull( firebaseManaged );
                return firebaseManaged;
            }
            case 16:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.i0.b()).longValue();
            }
            case 17:
            {
                List definitions = FlagRegistry.definitions;
                I3_2 initialAnalytics = (I3_2)H3_2.B.A.A;
                Boolean persistInitialAnalytics = (Boolean)J3_2.a.b();
                Objects.requireNonNull( persistInitialAnalytics );
                return persistInitialAnalytics;
            }
            case 18:
            {
                List definitions = FlagRegistry.definitions;
                p4_2 sql2801 = (p4_2)o4_2.B.A.A;
                Boolean allowSQL2801 = (Boolean)q4_2.a.b();
                Objects.requireNonNull( allowSQL2801 );
                return allowSQL2801;
            }
            case 19:
            {
                List definitions = FlagRegistry.definitions;
                q3 dynamiteEndpointMode = (q3)p3_2.B.A.A;
                // Reads r3_2.a through the p3_2 holder, while ConfigValueSupplier kind 20 reads
                // r3_2.b.
                Boolean enableDynamiteEndpointMode = (Boolean)r3_2.a.b();
                Objects.requireNonNull( enableDynamiteEndpointMode );
                return enableDynamiteEndpointMode;
            }
            case 20:
            {
                List definitions = FlagRegistry.definitions;
                a4_2 activityListeners = (a4_2)Z3.B.A.A;
                Boolean enableActivityListeners = (Boolean)b4_2.a.b();
                Objects.requireNonNull( enableActivityListeners );
                return enableActivityListeners;
            }
            case 21:
            {
                List definitions = FlagRegistry.definitions;
                // Cases 21 to 24 and 26 all read members of P3_2 after N3_2.B.get(): f, a, g, e
                // and d, in order of kind. ConfigValueSupplier reads members h and b.
                N3_2.B.get();
                Boolean timedEvent = (Boolean)P3_2.f.b();
                Objects.requireNonNull( timedEvent );
                return timedEvent;
            }
            case 22:
            {
                List definitions = FlagRegistry.definitions;
                N3_2.B.get();
                Boolean consentV2 = (Boolean)P3_2.a.b();
                Objects.requireNonNull( consentV2 );
                return consentV2;
            }
            case 23:
            {
                List definitions = FlagRegistry.definitions;
                N3_2.B.get();
                Boolean googleAdSignals = (Boolean)P3_2.g.b();
                Objects.requireNonNull( googleAdSignals );
                return googleAdSignals;
            }
            case 24:
            {
                List definitions = FlagRegistry.definitions;
                N3_2.B.get();
                Boolean disableRedundantRequest = (Boolean)P3_2.e.b();
                Objects.requireNonNull( disableRedundantRequest );
                return disableRedundantRequest;
            }
            case 25:
            {
                List definitions = FlagRegistry.definitions;
                k3_2 eventSink = (k3_2)j3_2.B.A.A;
                // Reads l3_2.a, while ConfigValueSupplier kind 25 reads l3_2.b through the same
                // holder, so matching kind numbers across the two classes do not mean the same
                // flag.
                Boolean normalizeUserProperties = (Boolean)l3_2.a.b();
                Objects.requireNonNull( normalizeUserProperties );
                return normalizeUserProperties;
            }
            case 26:
            {
                List definitions = FlagRegistry.definitions;
                N3_2.B.get();
                Boolean measurementFacadeShim = (Boolean)P3_2.d.b();
                Objects.requireNonNull( measurementFacadeShim );
                return measurementFacadeShim;
            }
            case 27:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                // This is the last of the int cases, with the same narrowing and null behavior as
                // kind 1.
                return (int)((Long)c3_2.n0.b()).longValue();
            }
            case 28:
            {
                // Neither this case nor the default branch reads FlagRegistry.definitions, so
                // these two kinds reach their flags without that step, unlike kinds 0 to 27.
                C3_2 traffic = (C3_2)B3.B.A.A;
                // Unboxing to boolean throws NullPointerException on null, which gives the same
                // guarantee as the requireNonNull calls in the other Boolean cases.
                boolean redundantTraffic = (Boolean)D3_2.a.b();
                // new Boolean returns a fresh object on every call, so compare the result with
                // equals or booleanValue(), never with ==.
                return new Boolean( redundantTraffic );
            }
            default:
            {
                // Kind 29 and every kind outside 0 to 28 land here.
                R3_2 consentSignals = (R3_2)Q3_2.B.A.A;
                boolean configuredConsentSignals = (Boolean)S3_2.a.b();
                return new Boolean( configuredConsentSignals );
            }
        }
    }

}
