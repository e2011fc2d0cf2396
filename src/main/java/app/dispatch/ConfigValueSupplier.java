/*
 * Maps an integer kind to a single flag read, so that each shared instance can be handed out as a
 * ValueSupplier for one value. resolve() switches on kind, evaluates that flag group's holder
 * expression, reads the flag and returns it boxed as a String, Integer, Long, Double or Boolean,
 * with the type fixed per case. Instances carry no state besides kind and cache nothing, so every
 * resolve() call reads again. Kind 29, like any kind outside 0 to 28, lands in the default branch.
 */
package app.dispatch;

import com.google.android.gms.internal.measurement.E3_2;
import com.google.android.gms.internal.measurement.F3_2;
import com.google.android.gms.internal.measurement.G3_2;
import com.google.android.gms.internal.measurement.K3;
import com.google.android.gms.internal.measurement.M3_2;
import com.google.android.gms.internal.measurement.N3_2;
import com.google.android.gms.internal.measurement.P3_2;
import com.google.android.gms.internal.measurement.T3_2;
import com.google.android.gms.internal.measurement.U2_2;
import com.google.android.gms.internal.measurement.U3_2;
import com.google.android.gms.internal.measurement.V2_2;
import com.google.android.gms.internal.measurement.V3_2;
import com.google.android.gms.internal.measurement.W2_2;
import com.google.android.gms.internal.measurement.a3_2;
import com.google.android.gms.internal.measurement.c3_2;
import com.google.android.gms.internal.measurement.d3;
import com.google.android.gms.internal.measurement.e3_2;
import com.google.android.gms.internal.measurement.f3_2;
import com.google.android.gms.internal.measurement.f4_2;
import com.google.android.gms.internal.measurement.g4_2;
import com.google.android.gms.internal.measurement.h4_2;
import com.google.android.gms.internal.measurement.j3_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.l3_2;
import com.google.android.gms.internal.measurement.l4_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.n4_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.q3;
import com.google.android.gms.internal.measurement.r3_2;
import com.google.android.gms.internal.measurement.s3_2;
import com.google.android.gms.internal.measurement.t3_2;
import com.google.android.gms.internal.measurement.u3_2;

import java.util.List;
import java.util.Objects;

// Supplies one configuration flag value, selected by kind.
public final class ConfigValueSupplier implements ValueSupplier
{
    /**
     * Each constant's argument is the case it selects in resolve(). Renumbering one changes both
     * the flag it reads and the type it returns, which breaks callers that cast the result. The
     * kinds run 0 to 29 with no gaps or duplicates, so each case has exactly one constant.
     */
    public static final ConfigValueSupplier CONFIG_STRING_0 = new ConfigValueSupplier( 0 );
    public static final ConfigValueSupplier LOCAL_ID = new ConfigValueSupplier( 1 );
    public static final ConfigValueSupplier LOCAL_ID_2 = new ConfigValueSupplier( 2 );
    public static final ConfigValueSupplier CONFIG_INT_3 = new ConfigValueSupplier( 3 );
    public static final ConfigValueSupplier CONFIG_INT_4 = new ConfigValueSupplier( 4 );
    public static final ConfigValueSupplier FIRING_ID = new ConfigValueSupplier( 5 );
    public static final ConfigValueSupplier CONFIG_INT_6 = new ConfigValueSupplier( 6 );
    public static final ConfigValueSupplier CONFIG_STRING_7 = new ConfigValueSupplier( 7 );
    public static final ConfigValueSupplier CONFIG_STRING_8 = new ConfigValueSupplier( 8 );
    public static final ConfigValueSupplier CONFIG_STRING_9 = new ConfigValueSupplier( 9 );
    public static final ConfigValueSupplier CONFIG_STRING_10 = new ConfigValueSupplier( 10 );
    public static final ConfigValueSupplier CONFIG_INT_11 = new ConfigValueSupplier( 11 );
    public static final ConfigValueSupplier CONFIG_INT_12 = new ConfigValueSupplier( 12 );
    public static final ConfigValueSupplier CONFIG_INT_13 = new ConfigValueSupplier( 13 );
    public static final ConfigValueSupplier EVENT_FILTER = new ConfigValueSupplier( 14 );
    public static final ConfigValueSupplier CONFIG_INT_15 = new ConfigValueSupplier( 15 );
    public static final ConfigValueSupplier LIFECYCLE_EVENTS_ENABLED = new ConfigValueSupplier( 16 );
    public static final ConfigValueSupplier ENABLE_FIRST_OPEN_INIT = new ConfigValueSupplier( 17 );
    public static final ConfigValueSupplier CONSENT_CTOR_OVERRIDE = new ConfigValueSupplier( 18 );
    public static final ConfigValueSupplier ENGINE_VALUE = new ConfigValueSupplier( 19 );
    public static final ConfigValueSupplier DYNAMIC_SURFACE = new ConfigValueSupplier( 20 );
    public static final ConfigValueSupplier CONSENT_DEFAULT_INIT = new ConfigValueSupplier( 21 );
    public static final ConfigValueSupplier CONFIG_INT_22 = new ConfigValueSupplier( 22 );
    public static final ConfigValueSupplier BLOCKED = new ConfigValueSupplier( 23 );
    public static final ConfigValueSupplier FEATURE_GATE = new ConfigValueSupplier( 24 );
    public static final ConfigValueSupplier BATCH_EVENT_SINK = new ConfigValueSupplier( 25 );
    public static final ConfigValueSupplier WEB_VIEW_SURFACE = new ConfigValueSupplier( 26 );
    public static final ConfigValueSupplier BOOLEAN_27 = new ConfigValueSupplier( 27 );
    public static final ConfigValueSupplier BASELINE = new ConfigValueSupplier( 28 );
    public static final ConfigValueSupplier WEB_BRIDGE_PROPAGATION = new ConfigValueSupplier( 29 );
    /**
     * Switch key for resolve(); it is final and set once, so an instance resolves the same flag
     * for its whole life.
     */
    public final int kind;

    /**
     * Any int is accepted here. A kind outside 0 to 29 does not throw; it resolves the same flag
     * as kind 29 through the default branch.
     */
    public ConfigValueSupplier( int kind )
    {
        this.kind = kind;
    }

    /**
     * Callers must cast the Object to the type of their kind's case: String for 0 and 7 to 10,
     * Integer for 3, 4, 6, 11 to 13, 15, 19 and 22, Long for 1, 5 and 28, Double for 2, and
     * Boolean for every other kind.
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
                a3_2.B.get();
                // String cases have no requireNonNull, so a null flag value reaches the caller as
                // null instead of throwing; cases 7 to 10 behave the same.
                return (String)c3_2.g.b();
            }
            case 1:
            {
                List definitions = FlagRegistry.definitions;
                K3.B.get();
                Long localId = (Long)M3_2.b.b();
                // requireNonNull turns a null value into a NullPointerException here rather than
                // in the caller; the Long, Double and Boolean cases below repeat this.
                Objects.requireNonNull( localId );
                return localId;
            }
            case 2:
            {
                List definitions = FlagRegistry.definitions;
                // Cases 1 and 2 read from M3_2 after K3.B.get(), while most other cases read from
                // c3_2 after a3_2.B.get().
                K3.B.get();
                Double localId2 = (Double)M3_2.c.b();
                Objects.requireNonNull( localId2 );
                return localId2;
            }
            case 3:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                // The Long is unboxed and then narrowed to int, which keeps only its low 32 bits:
                // 3000000000L becomes -1294967296 and 4294967297L becomes 1. A null value throws
                // NullPointerException at the unboxing, so the int cases need no requireNonNull.
                // The int is autoboxed to Integer on return.
                return (int)((Long)c3_2.u.b()).longValue();
            }
            case 4:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.d.b()).longValue();
            }
            case 5:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                Long firingId = (Long)c3_2.e0.b();
                Objects.requireNonNull( firingId );
                return firingId;
            }
            case 6:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.x.b()).longValue();
            }
            case 7:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (String)c3_2.c0.b();
            }
            case 8:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (String)c3_2.a0.b();
            }
            case 9:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (String)c3_2.D.b();
            }
            case 10:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (String)c3_2.k.b();
            }
            case 11:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.r0.b()).longValue();
            }
            case 12:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.W.b()).longValue();
            }
            case 13:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.w.b()).longValue();
            }
            case 14:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                Boolean eventFilter = (Boolean)c3_2.c.b();
                Objects.requireNonNull( eventFilter );
                return eventFilter;
            }
            case 15:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.B.b()).longValue();
            }
            case 16:
            {
                List definitions = FlagRegistry.definitions;
                // The cast throws ClassCastException, before any flag is read, if s3_2.B.A.A holds
                // an object of another type. Cases 17 to 21, 25 to 27 and the default branch
                // follow the same cast-then-read pattern, each with its own holder and value
                // class.
                t3_2 activityTracker = (t3_2)s3_2.B.A.A;
                Boolean lifecycleEventsEnabled = (Boolean)u3_2.a.b();
                Objects.requireNonNull( lifecycleEventsEnabled );
                return lifecycleEventsEnabled;
            }
            case 17:
            {
                List definitions = FlagRegistry.definitions;
                t3_2 firstOpenInit = (t3_2)s3_2.B.A.A;
                // Uses the same s3_2 holder and u3_2 class as case 16, but reads a different
                // member, u3_2.c instead of u3_2.a.
                Boolean enableFirstOpenInit = (Boolean)u3_2.c.b();
                Objects.requireNonNull( enableFirstOpenInit );
                return enableFirstOpenInit;
            }
            case 18:
            {
                List definitions = FlagRegistry.definitions;
                m4_2 consentMediation = (m4_2)l4_2.B.A.A;
                Boolean consentCtorOverride = (Boolean)n4_2.a.b();
                Objects.requireNonNull( consentCtorOverride );
                return consentCtorOverride;
            }
            case 19:
            {
                List definitions = FlagRegistry.definitions;
                e3_2 engine = (e3_2)d3.B.A.A;
                // This is the only holder-cast case that returns a number: the Long from f3_2.a is
                // narrowed to int exactly as in case 3.
                return (int)((Long)f3_2.a.b()).longValue();
            }
            case 20:
            {
                List definitions = FlagRegistry.definitions;
                q3 measurementSurface = (q3)p3_2.B.A.A;
                Boolean dynamicSurface = (Boolean)r3_2.b.b();
                Objects.requireNonNull( dynamicSurface );
                return dynamicSurface;
            }
            case 21:
            {
                List definitions = FlagRegistry.definitions;
                g4_2 consentHolder = (g4_2)f4_2.B.A.A;
                Boolean consentDefaultInit = (Boolean)h4_2.a.b();
                Objects.requireNonNull( consentDefaultInit );
                return consentDefaultInit;
            }
            case 22:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                return (int)((Long)c3_2.m0.b()).longValue();
            }
            case 23:
            {
                List definitions = FlagRegistry.definitions;
                // Cases 23 and 24 share the N3_2 and P3_2 pair and read members h and b;
                // ExperimentValueSupplier reads other members of P3_2.
                N3_2.B.get();
                Boolean blocked = (Boolean)P3_2.h.b();
                Objects.requireNonNull( blocked );
                return blocked;
            }
            case 24:
            {
                List definitions = FlagRegistry.definitions;
                N3_2.B.get();
                Boolean featureGate = (Boolean)P3_2.b.b();
                Objects.requireNonNull( featureGate );
                return featureGate;
            }
            case 25:
            {
                List definitions = FlagRegistry.definitions;
                k3_2 eventSink = (k3_2)j3_2.B.A.A;
                // Reads l3_2.b, while ExperimentValueSupplier kind 25 reads l3_2.a through the
                // same j3_2 holder, so equal kind numbers in the two classes do not mean the same
                // flag.
                Boolean batchEventSink = (Boolean)l3_2.b.b();
                Objects.requireNonNull( batchEventSink );
                return batchEventSink;
            }
            case 26:
            {
                List definitions = FlagRegistry.definitions;
                V2_2 webView = (V2_2)U2_2.B.A.A;
                Boolean webViewSurface = (Boolean)W2_2.a.b();
                Objects.requireNonNull( webViewSurface );
                return webViewSurface;
            }
            case 27:
            {
                List definitions = FlagRegistry.definitions;
                U3_2 group = (U3_2)T3_2.B.A.A;
                Boolean placeholder = (Boolean)V3_2.a.b();
                Objects.requireNonNull( placeholder );
                return placeholder;
            }
            case 28:
            {
                List definitions = FlagRegistry.definitions;
                a3_2.B.get();
                // Kept as a Long rather than narrowed like the int cases, so values above
                // Integer.MAX_VALUE arrive intact.
                Long baseline = (Long)c3_2.a.b();
                Objects.requireNonNull( baseline );
                return baseline;
            }
            default:
            {
                // Unlike every numbered case, the default branch skips the
                // FlagRegistry.definitions read, so kind 29 and any unknown kind read their flag
                // without that step.
                F3_2 zipIndex = (F3_2)E3_2.B.A.A;
                // Unboxing to boolean throws NullPointerException on a null value, which gives the
                // same guarantee that requireNonNull gives in the other Boolean cases.
                boolean webBridgePropagation = (Boolean)G3_2.a.b();
                // new Boolean creates a fresh object on every call, so callers must compare the
                // result with equals or booleanValue(), never with == against Boolean.TRUE.
                return new Boolean( webBridgePropagation );
            }
        }
    }

}
