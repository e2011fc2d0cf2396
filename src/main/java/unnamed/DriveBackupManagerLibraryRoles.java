/*
 * Holds several unrelated roles in one class, and the constructor that is called decides which
 * role the six untyped fields play. The byte constructor's default case fills tint tables that
 * getTintForResource searches. Case 10 starts a cipher parameter builder whose setters store boxed
 * sizes that buildHmacParameters checks together. Case 6 creates the lock object that initCache,
 * startCache, callCacheService and release all synchronize on around a cache service connection.
 * The same fields also serve as declared-type sets for the dependency lookups, and as
 * collaborators for ad request building and ad lifecycle events. Each method casts the fields to
 * the types its own role expects.
 */
package unnamed;

// Library code that the shrinker merged into DriveBackupManager: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of DriveBackupManager, with the fields,
// interfaces and imports that it uses; kept out of the build (README).

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import app.zenrodor.R;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every method casts these Object fields to the types of its own role, so calling a method from a
 * different role than the constructor set up throws ClassCastException.
 */
final class DriveBackupManagerLibraryRoles implements DependencyComponent, jz, l26, LifecycleAware2 {

    /**
     * The meaning depends on the role: the first tint table, the AES key size, the declared direct
     * types, or the MacProvider.
     */
    public Object context;
    /**
     * The meaning depends on the role: the colorControlNormal tint table, the HMAC key size, the
     * declared Provider types, or the SlotSource or slot list.
     */
    public Object fileSystem;
    /**
     * In the cache role this is the lock object; elsewhere it is the IV size, the declared
     * Deferred types, or the current slot map.
     */
    public Object database;
    /**
     * Holds the cache service proxy, the tag size, the declared Set types, the ad unit id, or a
     * fallback slot key.
     */
    public Object driveClient;
    /**
     * Holds the application context for the cache, the hash type, the declared Provider-of-Set
     * types, or the last AdInfo built.
     */
    public Object listener;
    /**
     * Holds the connected service, the tag type, the delegate that answers declared lookups, the
     * Scheduler, or an AtomicBoolean that gates ad events.
     */
    public Object flag;

    /**
     * The byte picks the role: 6 for the cache connection, 10 for cipher parameters, and any other
     * value for the tint tables.
     */
    public DriveBackupManagerLibraryRoles(byte b) {
        switch (b) {
            // A plain Object is stored as the monitor, because the cache methods lock on this
            // field while listener, driveClient and flag change to and from null.
            case 6:
                this.context = null;
                this.fileSystem = new BoundCallback(this, (byte) 20);
                this.database = new Object();
                break;
            // Only flag gets a default, so buildHmacParameters returns null until the four size
            // setters have run and listener holds a HashType.
            case 10:
                this.context = null;
                this.fileSystem = null;
                this.database = null;
                this.driveClient = null;
                this.listener = null;
                this.flag = TagType.DEFAULT;
                break;
            // Only the fileSystem, listener and flag tables are searched by getTintForResource;
            // each one maps a group of drawable ids to a single tint.
            default:
                this.context = new int[]{
                    R.drawable.abc_textfield_search_default_mtrl_alpha,
                    R.drawable.abc_textfield_default_mtrl_alpha,
                    R.drawable.abc_ab_share_pack_mtrl_alpha
                };
                this.fileSystem = new int[]{
                    R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                    R.drawable.abc_seekbar_tick_mark_material,
                    R.drawable.abc_ic_menu_share_mtrl_alpha,
                    R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                    R.drawable.abc_ic_menu_cut_mtrl_alpha,
                    R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                    R.drawable.abc_ic_menu_paste_mtrl_am_alpha
                };
                this.database = new int[]{
                    R.drawable.abc_textfield_activated_mtrl_alpha,
                    R.drawable.abc_textfield_search_activated_mtrl_alpha,
                    R.drawable.abc_cab_background_top_mtrl_alpha,
                    R.drawable.abc_text_cursor_material,
                    R.drawable.abc_text_select_handle_left_mtrl,
                    R.drawable.abc_text_select_handle_middle_mtrl,
                    R.drawable.abc_text_select_handle_right_mtrl
                };
                this.driveClient = new int[]{
                    R.drawable.abc_popup_background_mtrl_mult,
                    R.drawable.abc_cab_background_internal_bg,
                    R.drawable.abc_menu_hardkey_panel_mtrl_mult
                };
                this.listener = new int[]{
                    R.drawable.abc_tab_indicator_material,
                    R.drawable.abc_textfield_search_material
                };
                this.flag = new int[]{
                    R.drawable.abc_btn_check_material,
                    R.drawable.abc_btn_radio_material,
                    R.drawable.abc_btn_check_material_anim,
                    R.drawable.abc_btn_radio_material_anim
                };
                break;
        }
    }

    /**
     * The drawable is mutated before the filter is set, so other drawables sharing its constant
     * state are not tinted; a null mode falls back to TintUtils.defaultMode.
     */
    public static void applyTint(Drawable drawable, int i, PorterDuff.Mode mode) {
        drawable.mutate().setColorFilter(TintUtils.createFilter(i, mode == null ? TintUtils.defaultMode : mode));
    }

    /**
     * Reads the key at the context's current lookup index, or null when the table is empty, and
     * returns the first entry of slotList that matchesSlot accepts.
     */
    public static SlotKey findMatchingSlot(SlotContext slotContext, SlotList slotList, SlotKey slotKey, SlotStats slotStats) {
        SlotTable slotTable = slotContext.getSlots();
        slotContext.sync.lock();
        int key = slotContext.lookup.getKey();
        Object f = slotTable.isEmpty() ? null : slotTable.getKeyAt(key);
        // An inactive context with a non-empty table gets its stats fetched and is flushed before
        // the candidates are compared.
        if (!slotContext.isActive() && !slotTable.isEmpty()) {
            SlotStats stats = slotTable.getStats(key, slotStats, false);
            slotContext.flush();
            String str = KeyConstants.value;
            stats.getClass();
        }
        for (int i = 0; i < slotList.size(); i++) {
            SlotKey slotKey2 = (SlotKey) slotList.get(i);
            if (matchesSlot(slotKey2, f, slotContext.isActive(), slotContext.getSlotCount(), slotContext.getMode())) {
                return slotKey2;
            }
        }
        // The single slotKey is tried only when the list is empty; if the list has entries and
        // none of them match, the result is null.
        if (slotList.isEmpty() && slotKey != null && matchesSlot(slotKey, f, slotContext.isActive(), slotContext.getSlotCount(), slotContext.getMode())) {
            return slotKey;
        }
        return null;
    }

    /**
     * Sends a "no_ads_fallback" event whose "flow" is str, logged under the key from the shared
     * AdSettings config.
     */
    public static void sendNoAdsFallback(Context context, String str) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "no_ads_fallback");
        bundle.putString("flow", str);
        AdSettings adSettings = AdSettings.instance;
        AdServices adServices = adSettings.services;
        String str2 = adSettings.config.key;
        adServices.getClass();
        AdServices.logEvent(context, str2, bundle, new AdEventCallback(adServices, context, (byte) 0));
    }

    /**
     * The key must equal obj first. When active, slotIndex and slotCount must equal i and i2: with
     * i=2 and i2=3, a key with slotIndex 2 and slotCount 3 matches. When inactive, both slotIndex
     * and fallbackIndex must be -1.
     */
    public static boolean matchesSlot(SlotKey slotKey, Object obj, boolean z, int i, int i2) {
        if (slotKey.key.equals(obj)) {
            int i3 = slotKey.slotIndex;
            return z ? i3 == i && slotKey.slotCount == i2 : i3 == -1 && slotKey.fallbackIndex == -1;
        }
        return false;
    }

    /**
     * Linear scan of the array; an empty array returns false.
     */
    public static boolean containsInt(int[] iArr, int i) {
        for (int i2 : iArr) {
            if (i2 == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * ColorStateList uses the first state set that matches, so disabled wins over pressed and
     * focused, and EMPTY_STATE, which matches any state, comes last. Pressed and focused both
     * composite the highlight over i; with i=0 the result is the highlight over transparent.
     */
    public static ColorStateList createTintList(Context context, int i) {
        int highlight = ThemeColors.getColor(context, R.attr.colorControlHighlight);
        return new ColorStateList(new int[][]{ThemeColors.DISABLED_STATE, ThemeColors.PRESSED_STATE, ThemeColors.FOCUSED_STATE, ThemeColors.EMPTY_STATE}, new int[]{ThemeColors.getDisabledColor(context, R.attr.colorButtonNormal), ColorMath.composite(highlight, i), ColorMath.composite(highlight, i), i});
    }

    /**
     * Builds the three rating bar layers: background, secondary progress and progress. Each star
     * is redrawn into a square bitmap of the dimension's size unless it is already a
     * BitmapDrawable of exactly that size.
     */
    public static LayerDrawable createRatingDrawable(FileSupplierHolder fileSupplierHolder, Context context, int i) {
        BitmapDrawable bitmapDrawable;
        BitmapDrawable bitmapDrawable2;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(i);
        Drawable c = fileSupplierHolder.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable c2 = fileSupplierHolder.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        if (!(c instanceof BitmapDrawable) || c.getIntrinsicWidth() != dimensionPixelSize || c.getIntrinsicHeight() != dimensionPixelSize) {
            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            c.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            c.draw(canvas);
            bitmapDrawable = new BitmapDrawable(createBitmap);
            // Both layers wrap one bitmap but are separate drawables, so tiling the progress layer
            // leaves the background untouched.
            bitmapDrawable2 = new BitmapDrawable(createBitmap);
        } else {
            BitmapDrawable bitmapDrawable3 = (BitmapDrawable) c;
            // A new wrapper is made for the progress layer so that setTileModeX below does not
            // change c, which stays as the background layer.
            bitmapDrawable = new BitmapDrawable(bitmapDrawable3.getBitmap());
            bitmapDrawable2 = bitmapDrawable3;
        }
        // Horizontal repeat lets a single star bitmap fill the whole width of the progress layer.
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        if (!(c2 instanceof BitmapDrawable) || c2.getIntrinsicWidth() != dimensionPixelSize || c2.getIntrinsicHeight() != dimensionPixelSize) {
            Bitmap createBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap2);
            c2.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            c2.draw(canvas2);
            c2 = new BitmapDrawable(createBitmap2);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable2, c2, bitmapDrawable});
        // ProgressBar and RatingBar find their layers by these android ids, so the ids must match
        // the layer order above.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * The checks are exact id matches tried in order, then membership in the three tables; ids
     * that match nothing get null, meaning no tint.
     */
    public final ColorStateList getTintForResource(Context context, int i) {
        if (i == R.drawable.abc_edit_text_material) {
            return bz6.i(context, R.color.abc_tint_edittext);
        }
        if (i == R.drawable.abc_switch_track_mtrl_alpha) {
            return bz6.i(context, R.color.abc_tint_switch_track);
        }
        if (i == R.drawable.abc_switch_thumb_material) {
            int[][] iArr;
            ColorStateList d = ThemeColors.getColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful thumb list supplies its own disabled color and default; otherwise the
            // disabled color is derived from colorSwitchThumbNormal. In both cases checked uses
            // colorControlActivated.
            if (d != null && d.isStateful()) {
                iArr = new int[3][];
                iArr[0] = ThemeColors.DISABLED_STATE;
                int[] iArr2 = {d.getColorForState(iArr[0], 0), ThemeColors.getColor(context, R.attr.colorControlActivated), d.getDefaultColor()};
                iArr[1] = ThemeColors.CHECKED_STATE;
                iArr[2] = ThemeColors.EMPTY_STATE;
                return new ColorStateList(iArr, iArr2);
            }
            iArr = new int[3][];
            iArr[0] = ThemeColors.DISABLED_STATE;
            int[] iArr3 = {ThemeColors.getDisabledColor(context, R.attr.colorSwitchThumbNormal), ThemeColors.getColor(context, R.attr.colorControlActivated), ThemeColors.getColor(context, R.attr.colorSwitchThumbNormal)};
            iArr[1] = ThemeColors.CHECKED_STATE;
            iArr[2] = ThemeColors.EMPTY_STATE;
            return new ColorStateList(iArr, iArr3);
        } else if (i == R.drawable.abc_btn_default_mtrl_shape) {
            return createTintList(context, ThemeColors.getColor(context, R.attr.colorButtonNormal));
        } else {
            if (i == R.drawable.abc_btn_borderless_material) {
                return createTintList(context, 0);
            }
            if (i == R.drawable.abc_btn_colored_material) {
                return createTintList(context, ThemeColors.getColor(context, R.attr.colorAccent));
            }
            if (i == R.drawable.abc_spinner_mtrl_am_alpha || i == R.drawable.abc_spinner_textfield_background_material) {
                return bz6.i(context, R.color.abc_tint_spinner);
            }
            if (containsInt((int[]) this.fileSystem, i)) {
                return ThemeColors.getColorStateList(context, R.attr.colorControlNormal);
            }
            if (containsInt((int[]) this.listener, i)) {
                return bz6.i(context, R.color.abc_tint_default);
            }
            if (containsInt((int[]) this.flag, i)) {
                return bz6.i(context, R.color.abc_tint_btn_checkable);
            }
            if (i == R.drawable.abc_seekbar_thumb_material) {
                return bz6.i(context, R.color.abc_tint_seek_thumb);
            }
            return null;
        }
    }

    /**
     * Only 16, 24 and 32 are accepted, for example 20 throws; the value is stored as a boxed
     * Integer that buildHmacParameters casts back.
     */
    public final void setAesKeySize(int i) throws InvalidAlgorithmParameterException {
        if (i == 16 || i == 24 || i == 32) {
            this.context = i;
            return;
        }
        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(i)));
    }

    /**
     * A null context does nothing, and once listener holds a context, later calls also return
     * early. The two flags then decide between connecting now and waiting for a SettingsListener.
     */
    public final void initCache(Context context) {
        if (context == null) {
            return;
        }
        synchronized (this.database) {
            if (((Context) this.listener) != null) {
                return;
            }
            this.listener = context.getApplicationContext();
            if (((Boolean) AdServicesHolder.instance.flags.get(AdConstants.START_CACHE_IMMEDIATELY)).booleanValue()) {
                startCache();
            } else if (((Boolean) AdServicesHolder.instance.flags.get(AdConstants.START_CACHE_ON_SETTINGS)).booleanValue()) {
                an7.B.g.j(new SettingsListener(this));
            }
        }
    }

    /**
     * Sizes below 16 bytes throw; buildHmacParameters later caps the tag size by hash type but
     * does not check this value again.
     */
    public final void setHmacKeySize(int i) throws InvalidAlgorithmParameterException {
        if (i < 16) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; HMAC key must be at least 16 bytes", Integer.valueOf(i)));
        }
        this.fileSystem = i;
    }

    /**
     * Returns an empty CacheResult (null, false, false, 0, false) when no service is connected or
     * the call throws RemoteException, so callers always receive an object.
     */
    public final CacheResult callCacheService(CacheRequest cacheRequest) {
        synchronized (this.database) {
            if (((rf4) this.flag) == null) {
                return new CacheResult(null, false, false, 0L, false);
            }
            try {
                boolean useAlternate = ((CacheServiceProxy) this.driveClient).useAlternateTransaction();
                xg3 service = (rf4) this.flag;
                // The proxy decides between transaction code 2 and code 1; each reply parcel is
                // recycled only after the CacheResult is read from it.
                if (useAlternate) {
                    Parcel j1 = service.j1();
                    yd4.c(j1, cacheRequest);
                    Parcel m1 = service.m1(j1, 2);
                    CacheResult cacheResult = (CacheResult) yd4.b(m1, CacheResult.CREATOR);
                    m1.recycle();
                    return cacheResult;
                }
                Parcel j12 = service.j1();
                yd4.c(j12, cacheRequest);
                Parcel m12 = service.m1(j12, 1);
                CacheResult cacheResult2 = (CacheResult) yd4.b(m12, CacheResult.CREATOR);
                m12.recycle();
                return cacheResult2;
            } catch (RemoteException e) {
                int i = AdLog.logLevel;
                AdLog.warn("Unable to call into cache service.", e);
                return new CacheResult(null, false, false, 0L, false);
            }
        }
    }

    /**
     * The accepted range is 12 to 16 inclusive; for example 11 or 17 throws.
     */
    public final void setIvSize(int i) throws GeneralSecurityException {
        if (i < 12 || i > 16) {
            throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; IV size must be between 12 and 16 bytes", Integer.valueOf(i)));
        }
        this.database = i;
    }

    /**
     * The lower bound is 10 bytes; the upper bound depends on the hash and is checked in
     * buildHmacParameters.
     */
    public final void setTagSize(int i) throws GeneralSecurityException {
        if (i < 10) {
            throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", Integer.valueOf(i)));
        }
        this.driveClient = i;
    }

    /**
     * Records adInfo so getCurrentValue can return it. A preloaded result is returned at once,
     * after linking the ad's listener into its chain; otherwise the settings are copied onto the
     * request and MacProvider builds it.
     */
    public final InnerFuture buildRequest(RequestSpec requestSpec, RequestContext requestContext) {
        AdInfo adInfo = requestSpec.adInfo;
        this.listener = adInfo;
        if (requestSpec.preloaded != null) {
            if (adInfo.getListener() != null) {
                ListenerChain listenerChain = requestSpec.preloaded.listenerChain;
                AdEventHandler handler = requestSpec.adInfo.getListener();
                listenerChain.next = (ListenerChain) handler;
            }
            return BackupUtils.immediate(requestSpec.preloaded);
        }
        adInfo.getRequest().settings = requestSpec.settings;
        return ((MacProvider) this.context).create(requestContext, null, requestSpec.adInfo);
    }

    /**
     * Checks the fields in the order the setters fill them, and logs and returns null at the first
     * one missing. Then the tag size is capped by the digest length: 20, 28, 32, 48 or 64 bytes.
     * For example, a tag of 32 passes with SHA256 but throws with SHA1.
     */
    public final SignatureState buildHmacParameters() throws GeneralSecurityException {
        if (this.context == null) {
            ErrorLog.error("AES key size is not set");
            return null;
        } else if (this.fileSystem == null) {
            ErrorLog.error("HMAC key size is not set");
            return null;
        } else if (this.database == null) {
            ErrorLog.error("iv size is not set");
            return null;
        } else if (this.driveClient == null) {
            ErrorLog.error("tag size is not set");
            return null;
        } else if (this.listener == null) {
            ErrorLog.error("hash type is not set");
            return null;
        } else {
            int intValue = ((Integer) this.driveClient).intValue();
            if (((HashType) this.listener) == HashType.SHA1) {
                if (intValue > 20) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", this.driveClient));
                }
            } else if (((HashType) this.listener) == HashType.SHA224) {
                if (intValue > 28) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", this.driveClient));
                }
            } else if (((HashType) this.listener) == HashType.SHA256) {
                if (intValue > 32) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", this.driveClient));
                }
            } else if (((HashType) this.listener) == HashType.SHA384) {
                if (intValue > 48) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", this.driveClient));
                }
            } else if (((HashType) this.listener) == HashType.SHA512) {
                if (intValue > 64) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", this.driveClient));
                }
            } else {
                ErrorLog.error("unknown hash type; must be SHA1, SHA224, SHA256, SHA384 or SHA512");
                return null;
            }
            return new SignatureState((Integer) this.context, (Integer) this.fileSystem, (Integer) this.database, (Integer) this.driveClient, (TagType) this.flag, (HashType) this.listener);
        }
    }

    /**
     * Disconnects when connected or still connecting, then clears the proxy and the service. After
     * that, callCacheService returns empty results and startCache can connect again.
     */
    public final void release() {
        synchronized (this.database) {
            if (((CacheServiceProxy) this.driveClient) == null) {
                return;
            }
            if (((CacheServiceProxy) this.driveClient).isConnected()) {
                ((CacheServiceProxy) this.driveClient).disconnect();
            } else if (((CacheServiceProxy) this.driveClient).isConnecting()) {
                ((CacheServiceProxy) this.driveClient).disconnect();
            }
            this.driveClient = null;
            this.flag = null;
            Binder.flushPendingCommands();
        }
    }

    /**
     * Builds the new slot map before replacing database, because addSlot reads the old map from
     * database to keep tables whose keys are not in slotTable.
     */
    public final void updateSlots(SlotTable slotTable) {
        SlotBuilder slotBuilder = new SlotBuilder(4);
        if (!((SlotList) this.fileSystem).isEmpty()) {
            int i = 0;
            while (i < ((SlotList) this.fileSystem).size()) {
                addSlot(slotBuilder, (SlotKey) ((SlotList) this.fileSystem).get(i), slotTable);
                i++;
            }
            if (!((SlotList) this.fileSystem).contains((SlotKey) this.driveClient)) {
                addSlot(slotBuilder, (SlotKey) this.driveClient, slotTable);
            }
        } else {
            // With no list, up to three keys are added: listener, flag and driveClient, skipping
            // any key equal to one already added, for example when flag equals listener.
            addSlot(slotBuilder, (SlotKey) this.listener, slotTable);
            if (!Objects.equals((SlotKey) this.flag, (SlotKey) this.listener)) {
                addSlot(slotBuilder, (SlotKey) this.flag, slotTable);
            }
            if (!Objects.equals((SlotKey) this.driveClient, (SlotKey) this.listener) && !Objects.equals((SlotKey) this.driveClient, (SlotKey) this.flag)) {
                addSlot(slotBuilder, (SlotKey) this.driveClient, slotTable);
            }
        }
        this.database = slotBuilder.build(true);
    }

    /**
     * A null key is skipped. A key found in the current table uses that table; otherwise its table
     * from the previous map is reused, and the key is dropped if it has none.
     */
    public final void addSlot(SlotBuilder slotBuilder, SlotKey slotKey, SlotTable slotTable) {
        if (slotKey == null) {
            return;
        }
        if (slotTable.indexOf(slotKey.key) != -1) {
            slotBuilder.put(slotKey, slotTable);
            return;
        }
        SlotTable slotTable2 = (SlotTable) ((SlotMap) this.database).get(slotKey);
        if (slotTable2 != null) {
            slotBuilder.put(slotKey, slotTable2);
        }
    }

    /**
     * Needs the context stored by initCache and does nothing while a proxy exists, so repeated
     * calls create at most one connection until release clears it.
     */
    public final void startCache() {
        synchronized (this.database) {
            if (((Context) this.listener) == null) {
                return;
            }
            if (((CacheServiceProxy) this.driveClient) != null) {
                return;
            }
            mo5 connectionCallback = new mo5(this, (byte) 25);
            MultiTypeHolder multiTypeHolder = new MultiTypeHolder(this, (byte) 29);
            // The proxy is assigned while holding this object's monitor, the same lock under which
            // the other synchronized methods of this class run.
            synchronized (this) {
                this.driveClient = new CacheServiceProxy((Context) this.listener, an7.B.s.o(), connectionCallback, multiTypeHolder, (byte) 0);
            }
            ((CacheServiceProxy) this.driveClient).connect();
        }
    }

    /**
     * Answers only types in the declared set held in context and delegates the rest to flag. A
     * Logger2 request gets a new Logger3 in place of the delegate's value. Undeclared types are
     * reported and yield null.
     */
    @Override
    public final Object a(Class cls) {
        if (((Set) this.context).contains(TypeKey.of(cls))) {
            Object value = ((jz) this.flag).a(cls);
            if (!cls.equals(Logger2.class)) {
                return value;
            }
            Logger2 logger = (Logger2) value;
            return new Logger3();
        }
        ErrorLog.reportUndeclared(cls, ".", "Attempting to request an undeclared dependency ");
        return null;
    }

    /**
     * Same check as the other lookups, but against the declared Set types in driveClient.
     */
    @Override
    public final Set b(TypeKey typeKey) {
        if (((Set) this.driveClient).contains(typeKey)) {
            return ((jz) this.flag).b(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ">.", "Attempting to request an undeclared dependency Set<");
        return null;
    }

    /**
     * Converts the class to a TypeKey and goes through the Provider check in i.
     */
    @Override
    public final Provider2 c(Class cls) {
        return i(TypeKey.of(cls));
    }

    /**
     * Clicks are forwarded only after onViewAttached has set the flag, so events before the first
     * attach are dropped.
     */
    @Override
    public final void onAdClicked2() {
        if (((AtomicBoolean) this.flag).get()) {
            ((AdEventListener) this.context).onAdClicked();
        }
    }

    /**
     * Runs under this object's monitor, which getCurrentValue also takes. Ads with a cached
     * response or adapter are recorded and built directly; the rest load slots through SlotSource
     * and continue in AdCallbackTask on the scheduler.
     */
    @Override
    public final InnerFuture createTask(RequestContext gc, RequestContext2 su) {
        ChainedFuture future;
        synchronized (this) {
            AdInfoBuilder builder = su.newBuilder((RequestParams) gc.params);
            AdRequestHelper requestHelper = new AdRequestHelper((String) this.driveClient);
            switch (builder.kind) {
                case 0:
                    builder.requestHelper = requestHelper;
                    break;
                default:
                    builder.requestHelper = requestHelper;
                    break;
            }
            AdInfo adInfo = (AdInfo) builder.build();
            adInfo.getData();
            adInfo.getData();
            AdConfig config = adInfo.getData().config;
            if (config.cachedResponse != null || config.cachedAdapter != null) {
                this.listener = adInfo;
                return ((MacProvider) this.context).create(gc, su, adInfo);
            }
            AdData2 data = adInfo.getData();
            AdConfig config2 = data.config;
            String adUnitId = data.adUnitId;
            AdExtras extras = data.extras;
            Scheduler scheduler = (Scheduler) this.flag;
            AdRequestTask hu = new AdRequestTask(su, gc, config2, adUnitId, scheduler, extras, null);
            future = BackupUtils.transform(FutureWrapper.from(((SlotSource) this.fileSystem).load(adInfo)), new AdCallbackTask(this, gc, hu, su, adInfo, (byte) 1), scheduler);
        }
        return future;
    }

    /**
     * Gated by the same attach flag as clicks; the dispatcher is locked so that CLOSED is
     * dispatched while holding it.
     */
    @Override
    public final void onAdClosed() {
        if (((AtomicBoolean) this.flag).get()) {
            ((AdClosedListener) this.fileSystem).notifyClosed();
            EventDispatcher dispatcher = (AdWrapper2) this.database;
            synchronized (dispatcher) {
                dispatcher.dispatch(AdEvent.CLOSED);
            }
        }
    }

    /**
     * Checks the declared Provider-of-Set types in listener before delegating to flag.
     */
    @Override
    public final Provider2 g(TypeKey typeKey) {
        if (((Set) this.listener).contains(typeKey)) {
            return ((jz) this.flag).g(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ">>.", "Attempting to request an undeclared dependency Provider<Set<");
        return null;
    }

    /**
     * Checks the declared Deferred types in database before delegating to flag.
     */
    @Override
    public final DeferredProvider h(TypeKey typeKey) {
        if (((Set) this.database).contains(typeKey)) {
            return ((jz) this.flag).h(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ">.", "Attempting to request an undeclared dependency Deferred<");
        return null;
    }

    /**
     * Checks the declared Provider types in fileSystem before delegating to flag.
     */
    @Override
    public final Provider2 i(TypeKey typeKey) {
        if (((Set) this.fileSystem).contains(typeKey)) {
            return ((jz) this.flag).i(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ">.", "Attempting to request an undeclared dependency Provider<");
        return null;
    }

    /**
     * Uses the same declared set in context as a, but is keyed by TypeKey.
     */
    @Override
    public final Object j(TypeKey typeKey) {
        if (((Set) this.context).contains(typeKey)) {
            return ((jz) this.flag).j(typeKey);
        }
        ErrorLog.reportUndeclared(typeKey, ".", "Attempting to request an undeclared dependency ");
        return null;
    }

    /**
     * Takes the same lock that createTask holds while it writes listener.
     */
    @Override
    public final Object getCurrentValue() {
        synchronized (this) {
            return (AdInfo) this.listener;
        }
    }

    public final DeferredProvider getDeferredOf(Class cls) {
        return h(TypeKey.of(cls));
    }

    /**
     * compareAndSet lets only the first attach run the lifecycle callback and S1; it also turns on
     * the click and close forwarding.
     */
    @Override
    public final synchronized void onViewAttached(View view) {
        if (!((AtomicBoolean) this.flag).compareAndSet(false, true)) {
            return;
        }
        ((AdLifecycle) this.listener).onFirstAttach();
        ((pa5) this.driveClient).S1(view);
    }

    /**
     * Sets up the ad request role, for the fields that createTask and buildRequest read.
     */
    public DriveBackupManagerLibraryRoles(MacProvider macProvider, SlotSource slotSource, AdLoadState adLoadState, String adUnitId, Scheduler scheduler) {
        this.context = macProvider;
        this.fileSystem = slotSource;
        this.database = adLoadState;
        this.driveClient = adUnitId;
        this.flag = scheduler;
    }
}
