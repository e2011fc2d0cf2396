/*
 * Gathers many small, mostly fixed behaviours behind one class: a discarding sink and sample
 * source, a wall clock, a scheduler settings builder, a database helper factory, a cookie
 * attribute name lookup and a window insets padding handler. The constructors and getAttributeName
 * read kind, and the other methods ignore it. kind is final, and every other result is either
 * built on each call or read from outside objects.
 */
package app.dispatch;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.internal.overlay.m_2;
import com.google.android.gms.internal.measurement.c2_2;
import com.google.android.gms.internal.measurement.c4;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.e4;
import com.google.android.gms.internal.play_billing.o1_2;
import com.google.android.material.internal.F_2;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import app.callbacks.EventCallback;
import app.clock.WallClock;
import app.components.ComponentSource;
import app.convert.Converter;
import app.cookie.CookieAttributeHandler;
import app.cookie.NamedAttributeHandler;
import app.cookiespec.BasicHandler;
import app.cookiespec.CompositeSpec;
import app.cookiespec.CookieDates;
import app.cookiespec.IndexedHandler;
import app.dbhelper.FrameworkOpenHelper;
import app.decode.SampleBuffer;
import app.events.StreamListener;
import app.extract.DiscardingOutput;
import app.extract.OutputSink;
import app.extract.PositionMap;
import app.extract.SampleSource;
import app.extract.TrackSink;
import app.format.FormatSlot;
import app.handlers.MessageHandler;
import app.hooks.EventInterceptor;
import app.inject.ScopedProvider;
import app.insets.InsetsSnapshot;
import app.insets.ViewSupport;
import app.install.ProfileInstallerHelper;
import app.mapping.ResultMapper;
import app.scheduling.DelayConfig;
import app.scheduling.SchedulerFlag;
import app.scheduling.SchedulerSettings;
import app.scheme.StoragePermissions;
import app.sqlite.OpenHelper;
import app.sqlite.OpenHelperFactory;
import app.supply.ValueSource;
import app.tasks.TaskHandler;
import app.timing.TimeSource;
import app.transport.DeliveryPriority;
import app.transport.PayloadTransformer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class ConfigHolder implements ShareTask, ScopedProvider, ValueSource, TimeSource, Converter, ResultMapper, EventCallback, TaskHandler, MessageHandler, WallClock, CookieAttributeHandler, NamedAttributeHandler, StreamListener, PayloadTransformer, F_2, OpenHelperFactory, SampleSource, OutputSink {
    /**
     * Shared instances built with the two-argument constructor, which stores kind and nothing
     * else; INSTANCE has kind 0 and ALTERNATE kind 10.
     */
    public static final ConfigHolder INSTANCE = new ConfigHolder(0, false);
    public static final ConfigHolder ALTERNATE = new ConfigHolder(10, false);
    public final int kind;

    /**
     * For kind 21 it builds a CompositeSpec from ten attribute handlers, among them ConfigHolder
     * instances of kinds 20 and 19. Any other kind builds a ProfileInstallerHelper with a null
     * argument. Neither object is kept in a field.
     */
    public ConfigHolder(final int kind) {
        this.kind = kind;
        switch (kind) {
            case 21: {
                final CookieAttributeHandler[] handlers = {new ProfileInstallerHelper(21, false), new BasicHandler(15, false), new ConfigHolder(20, false), new ProfileInstallerHelper(20, false), new IndexedHandler(2), new IndexedHandler(3), new IndexedHandler(0), new IndexedHandler(CookieDates.PATTERNS), new ConfigHolder(19, false), new ProfileInstallerHelper(19, false)};
                new CompositeSpec(handlers, 1);
                return;
            }
            default: {
                new ProfileInstallerHelper(null, false);
            }
        }
    }
    
    /**
     * Only stores kind and ignores the flag, so none of the extra objects from the one-argument
     * constructor are built.
     */
    public ConfigHolder(final int kind, final boolean flag) {
        this.kind = kind;
    }

    /**
     * Fixes kind at 9 and passes the permissions to c2_2.r with the label "Scheme registry".
     */
    public ConfigHolder(final StoragePermissions storagePermissions) {
        this.kind = 9;
        c2_2.r(storagePermissions, "Scheme registry");
    }

    @Override
    public TrackSink openTrack(final int n16, final int n26) {
        return new DiscardingOutput();
    }

    @Override
    public Object fetch() {
        final d4_2 flagSource = (d4_2)c4.B.A.A;
        final boolean value = (Boolean)e4.a.b();
        return new Boolean(value);
    }

    @Override
    public Object apply(final Object any) {
        return ((o1_2)any).a();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public Object create(final ComponentSource source) {
        return AnalyticsConnectorRegistrar.zza(source);
    }

    @Override
    public long currentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void reset() {
    }

    @Override
    public long adjust(long n) {
        return n;
    }

    @Override
    public void verify() {
    }

    @Override
    public Object get() {
        final ConfigHolder clock = new ConfigHolder(13, false);
        final HashMap map = new HashMap();
        final Set emptySet = Collections.EMPTY_SET;
        if (emptySet == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(DeliveryPriority.DEFAULT, new DelayConfig(30000L, 86400000L, emptySet));
        if (emptySet == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(DeliveryPriority.HIGHEST, new DelayConfig(1000L, 86400000L, emptySet));
        if (emptySet == null) {
            throw new NullPointerException("Null flags");
        }
        final Set unmodifiableSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(new SchedulerFlag[] { SchedulerFlag.DEVICE_IDLE })));
        if (unmodifiableSet == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(DeliveryPriority.VERY_LOW, new DelayConfig(86400000L, 86400000L, unmodifiableSet));
        // Three priorities are configured here, so if DeliveryPriority declares a fourth constant,
        // 3 < 4 and this throws before any settings are returned.
        if (map.keySet().size() < DeliveryPriority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap();
        return new SchedulerSettings(clock, map);
    }

    @Override
    public void handle(final int n, final Object o) {
    }

    @Override
    public int skip(final long n) {
        return 0;
    }

    @Override
    public int read(final FormatSlot formatSlot, final SampleBuffer buffer, final int n) {
        buffer.flags = 4;
        return -4;
    }

    @Override
    public OpenHelper openHelper(final OpenHelperConfig config) {
        return new FrameworkOpenHelper((Context)config.context, (String)config.name, (EventInterceptor)config.callback, config.mode);
    }

    /**
     * Mutates padding in place, so calling it again adds the insets again. For example, with left
     * 10, right 20, start 5 and end 5 in LTR, start becomes 15 and end 25; in RTL, start becomes
     * 25 and end 15. The top value b is left unchanged.
     */
    @Override
    public InsetsSnapshot l(final View view, final InsetsSnapshot insets, final m_2 padding) {
        // Adds the bottom inset and the side insets to the relative padding, swapping sides for RTL layouts
        final int d = padding.d;
        padding.d = insets.getBottom() + d;
        final WeakHashMap registry = ViewSupport.registry;
        final int layoutDirection = view.getLayoutDirection();
        final boolean isRtl = layoutDirection == 1;
        final int left = insets.getLeft();
        final int right = insets.getRight();
        padding.a += (isRtl ? right : left);
        final int end = padding.c;
        int n;
        if (isRtl) {
            n = left;
        }
        else {
            n = right;
        }
        padding.c = end + n;
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d);
        return insets;
    }

    /**
     * Ignores the position map, as reset, verify, handle and complete ignore their calls with
     * empty bodies.
     */
    @Override
    public void attach(final PositionMap positionMap) {
    }

    @Override
    public String getAttributeName() {
        final int kind = this.kind;
        switch (kind) {
            case 15: {
                return "path";
            }
            default: {
                switch (kind) {
                    case 18: {
                        return "domain";
                    }
                    case 19: {
                        return "commenturl";
                    }
                    case 16:
                    case 17: {
                        return "domain";
                    }
                    default: {
                        return "domain";
                    }
                }
            }
        }
    }

    @Override
    public void complete() {
    }
}
