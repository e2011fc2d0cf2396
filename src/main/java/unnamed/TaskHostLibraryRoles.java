/*
 * Bundles many unrelated roles into one class: each constructor sets a kind byte and fills the
 * five untyped Object fields holder, container, state, primary and listener with what that role
 * needs. Each method casts those fields back to the types its own constructor stored, so calling a
 * method on an instance built by a different constructor fails with ClassCastException. Callers
 * must therefore pair constructors with the methods of the same role. Interface methods shared by
 * several roles, such as get, onSuccess, onLoadFailed and releaseResources, switch on kind to pick
 * a branch. The roles include ad image wrapping, key parameter checks, a circular reveal overlay,
 * database helpers, ping sending with retry, timed-text cue building, purchase consumption and a
 * remote signal query.
 */
package unnamed;

// Library code that the shrinker merged into TaskHost: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of TaskHost, with TaskHost's
// constructors, fields and interfaces that it uses; kept out of the build (README).

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.internal.ads.zzcmu;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which interface methods work depends on the constructor used; for example size and getValueAt
 * only work after the timed-text constructor has stored a long[] in container.
 */
final class TaskHostLibraryRoles implements ProviderHandle, BillingSetupListener, DependencyProvider, TimedTextSource, ConnectionFailureListener {
  /**
   * Set once by each constructor and read by the switch statements in get, onSuccess, onLoadFailed
   * and releaseResources; a value not matched there falls to the default branch.
   */
  public final byte kind;
  /**
   * These five slots have no fixed type and each role reuses them differently; the reveal role,
   * for instance, keeps the view in container, the paint in state, the RevealState in listener and
   * the overlay drawable in holder.
   */
  public Object holder;
  public Object container;
  public Object state;
  public Object primary;
  public Object listener;

  /**
   * Fills the image list, adapter list and icon from a NativeAdSource. Each remote call sits in
   * its own try block, so a RemoteException from one is logged with an empty message and the later
   * steps still run.
   */
  public TaskHostLibraryRoles(NativeAdSource source) {
    this.kind = 17;
    // The lists are created before any remote call, so container and holder hold lists, possibly
    // empty, even when every call fails.
    this.container = new ArrayList<>();
    this.listener = new ControllerState();
    this.holder = new ArrayList<>();
    this.primary = source;
    NativeAdImageWrapper icon = null;
    try {
      // A null list is skipped, and items that are not IBinder instances are dropped rather than
      // wrapped.
      List images = source.getImages();
      if (images != null) {
        for (Object item : images) {
          NativeAdImage image;
          if (item instanceof IBinder) {
            IBinder binder = (IBinder) item;
            // When the binder lives in this process, queryLocalInterface returns the local object
            // and it is used directly; otherwise a NativeAdImageProxy wraps the binder so calls go
            // across the process boundary.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdImage");
            if (local instanceof NativeAdImage) {
              image = (NativeAdImage) local;
            } else {
              image = new NativeAdImageProxy(binder);
            }
          } else {
            image = null;
          }
          if (image != null) {
            ((ArrayList) this.container).add(new NativeAdImageWrapper(image));
          }
        }
      }
    } catch (RemoteException e) {
      AdLog.error("", e);
    }
    try {
      // AdapterStub.asInterface converts each binder, and only non-null results are wrapped into
      // holder.
      List binders = ((NativeAdSource) this.primary).getAdapterBinders();
      if (binders != null) {
        for (Object item : binders) {
          AdapterInterface adapter;
          if (item instanceof IBinder) {
            adapter = AdapterStub.asInterface((IBinder) item);
          } else {
            adapter = null;
          }
          if (adapter != null) {
            ((ArrayList) this.holder).add(new AdapterWrapper(adapter));
          }
        }
      }
    } catch (RemoteException e) {
      AdLog.error("", e);
    }
    try {
      // state ends up null when the source has no icon or getIcon throws.
      NativeAdImage iconImage = ((NativeAdSource) this.primary).getIcon();
      if (iconImage != null) {
        icon = new NativeAdImageWrapper(iconImage);
      }
    } catch (RemoteException e) {
      AdLog.error("", e);
    }
    this.state = icon;
    try {
      if (((NativeAdSource) this.primary).getMediaContent() != null) {
        new ValueBox(((NativeAdSource) this.primary).getMediaContent());
      }
    } catch (RemoteException e) {
      AdLog.error("", e);
    }
  }

  /**
   * Checks the prefix rules and the type URL before building a TaskHost. An idRequirement must be
   * present exactly when prefixType is not RAW: RAW with idRequirement 5 is rejected, RAW with
   * null passes, and any other prefix with null is rejected. After ErrorUtil.fail reports a
   * mismatch, null is returned.
   */
  public static TaskHost create(String typeUrl, SerializedValue value, KeyMaterial materialType, PrefixType prefixType, Integer idRequirement) throws GeneralSecurityException {
    PrefixType raw = PrefixType.RAW;
    int i = 0;
    if (idRequirement != null) {
      if (prefixType == raw) {
        ErrorUtil.fail("Cannot set idRequirement for OutputPrefixType RAW");
        return null;
      }
    } else if (prefixType != raw) {
      ErrorUtil.fail("Cannot have null idRequirement unless OutputPrefixType is RAW");
      return null;
    }
    // Every character of the type URL must lie between '!' and '~', which excludes spaces, control
    // characters and anything outside ASCII; for "a b" the loop stops at position 1 and throws a
    // GeneralSecurityException naming that position.
    for (; i < typeUrl.length(); i++) {
      char ch = typeUrl.charAt(i);
      if (ch < '!' || ch > '~') {
        // The capacity is only a StringBuilder size hint: URL length, room for the fixed text, and
        // the digit count of the position.
        int capacity = typeUrl.length() + 50 + String.valueOf(i).length();
        String message = new StringBuilder(capacity).append("typeURL ").append(typeUrl)
            .append(" contains non-ascii character at position ").append(i).toString();
        throw new GeneralSecurityException(message);
      }
    }
    return new TaskHost(typeUrl, value, materialType, prefixType, idRequirement, (byte) 27);
  }

  private final void reset() {
  }

  /**
   * Builds a SignalProto with only the flags field set. handleResult, onFailure and fetchQueryInfo
   * push it into the waiting queue whenever a real response cannot be produced, so a reader of
   * that queue always gets some value on those paths.
   */
  public static SignalProto createDefaultOptions() {
    SignalProtoBuilder builder = SignalProto.newBuilder();
    builder.setFlags(32768L);
    return (SignalProto) builder.build();
  }

  /**
   * Stores the reveal circle, or clears it when info is null. The first call wraps info in a new
   * RevealState; later calls copy centre and radius into the existing object, so the stored
   * instance is reused across updates.
   */
  public final void setCropRect(RevealState info) {
    View view = (ViewGroup) this.container;
    if (info == null) {
      this.listener = null;
    } else {
      RevealState current = (RevealState) this.listener;
      if (current == null) {
        this.listener = new RevealState(info);
      } else {
        float centerX = info.centerX;
        float centerY = info.centerY;
        float radius = info.radius;
        current.centerX = centerX;
        current.centerY = centerY;
        current.radius = radius;
      }
      // A radius that reaches the furthest corner, within 0.0001, is replaced by Float.MAX_VALUE,
      // the fully revealed marker tested by drawOverlay, getCropRect and isCropping; if the corner
      // distance is 141.42, a radius of 141.4199 or more becomes Float.MAX_VALUE.
      if (info.radius + 0.0001F >= GeometryUtils.distanceToFurthestCorner(info.centerX, info.centerY, view.getWidth(), view.getHeight())) {
        ((RevealState) this.listener).radius = Float.MAX_VALUE;
      }
    }
    // Invalidation runs on every path, including clearing, so the view redraws with the new
    // circle.
    view.invalidate();
  }

  /**
   * Creates the master table if absent and writes the delegate's identity hash into row id 42.
   */
  public final void createRoomMasterTable(SqlConnection connection) {
    SqlExec.run(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // INSERT OR REPLACE overwrites the row with id 42, so calling this again updates the hash
    // instead of adding a second row.
    SqlExec.run(connection,
        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + (String) ((SchemaDelegate) this.container).identityHash + "')");
  }

  /**
   * A null URL yields an already completed PERMANENT_FAILURE future without sending anything. An
   * empty URL gets the same result only while the rejectEmptyUrls flag is on. Any other URL starts
   * attempt 1 with no delay.
   */
  public final InnerFuture submitUrl(String url) {
    PingStatus failure = PingStatus.PERMANENT_FAILURE;
    if (url != null) {
      Flag flag = Flags.rejectEmptyUrls;
      if (!(Boolean) FlagRegistry.INSTANCE.values.get(flag) || !url.isEmpty()) {
        try {
          return this.sendWithRetry(url, 1, 0L);
        } catch (RejectedExecutionException | NullPointerException e) {
          return FutureUtils.immediate(failure);
        }
      }
    }
    return FutureUtils.immediate(failure);
  }

  @Override
  public final void handleResult(ConnectionStatus status) {
    try {
      ((LinkedBlockingQueue) this.listener).put(createDefaultOptions());
    } catch (InterruptedException e) {
    }
  }

  /**
   * Sends one ping attempt, numbered from 1, through the PingExecutor in state and chains a
   * RetryCallback onto its future. The callback receives the original URL, the attempt number and
   * the delay, so the retry step starts again from the URL without the pa parameter.
   */
  public final InnerFuture sendWithRetry(String url, int attempt, long delayMillis) {
    RetrySettings settings = (RetrySettings) this.primary;
    // Once attempt exceeds maxAttempts no request is made. With maxAttempts 3, attempts 1 to 3 are
    // sent and attempt 4 ends here: BUFFERED if a PingBuffer exists and bufferOffline is set,
    // otherwise RETRIABLE_FAILURE.
    if (attempt > settings.maxAttempts) {
      PingBuffer buffer = (PingBuffer) this.listener;
      if (buffer != null && settings.bufferOffline) {
        AdServices.instance.getClass();
        long currentTimeMillis = System.currentTimeMillis();
        // The ping is stored with the current wall-clock time so the buffer keeps when it was
        // given up on.
        PendingPing ping = new PendingPing(2, currentTimeMillis, "", url);
        PingStore store = buffer.store;
        store.getClass();
        // BUFFERED is returned right after the store task is submitted, without waiting for that
        // task.
        store.submit(new StoreTask(store, ping, (byte) 4));
        return FutureUtils.immediate(PingStatus.BUFFERED);
      }
      return FutureUtils.immediate(PingStatus.RETRIABLE_FAILURE);
    }
    String target = url;
    Flag flag = Flags.appendAttemptParam;
    if ((Boolean) FlagRegistry.INSTANCE.values.get(flag)) {
      Uri uri = Uri.parse(url);
      String encodedQuery = uri.getEncodedQuery();
      Uri.Builder builder = uri.buildUpon().clearQuery();
      builder.appendQueryParameter("pa", Integer.toString(attempt));
      String base = String.valueOf(builder.build());
      // String.valueOf turns a null query into "null", which only enlarges the size hint; the null
      // case takes the base string and does not use the builder.
      int capacity = base.length() + 1 + String.valueOf(encodedQuery).length();
      target = encodedQuery == null ? base : AlbumTypes.joinInto(new StringBuilder(capacity), base, "&", encodedQuery);
    }
    RetryCallback callback = new RetryCallback(this, attempt, delayMillis, url);
    PingExecutor executor = (PingExecutor) this.state;
    // A zero delay submits the call at once. Any other delay wraps the call in a TrustedTask
    // scheduled on the executor's scheduler, and ScheduledPing joins task and ScheduledFuture so
    // the chain sees one future in both cases.
    if (delayMillis == 0L) {
      return FutureUtils.chain(executor.submit(new PingCall(this, target, (byte) 1)), callback, executor);
    }
    PingCall call = new PingCall(this, target, (byte) 0);
    executor.getClass();
    TrustedTask task = new TrustedTask(call);
    ScheduledFuture future = executor.scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    return FutureUtils.chain(new ScheduledPing(task, future), callback, executor);
  }

  /**
   * Sends the URL through the PingSender in container. A token parameter is considered only when
   * attachToken is on, a TokenSource exists and AdServices utils classify the URL as an ad or
   * click URL. That path always passes a params map, empty when no token provider exists. Every
   * other path passes null params.
   */
  public final PingStatus fetchWithToken(String url) {
    PingSender sender = (PingSender) this.container;
    Flag flag = Flags.attachToken;
    FlagRegistry registry = FlagRegistry.INSTANCE;
    boolean enabled = (Boolean) registry.values.get(flag);
    String token = null;
    if (enabled) {
      TokenSource source = (TokenSource) this.holder;
      if (source != null) {
        AdServices services = AdServices.instance;
        if (services.utils.isAdUrl(url) || services.utils.isClickUrl(url)) {
          TokenProvider provider = source.tokenProvider;
          if (provider != null) {
            // Base64 flag value 10 combines URL_SAFE (8) and NO_WRAP (2), so the token has no line
            // breaks and uses - and _ in place of + and /.
            token = Base64.encodeToString(provider.getToken(), 10);
          }
          HashMap params = new HashMap<>();
          if (token != null) {
            Flag nameFlag = Flags.tokenParamName;
            // The parameter name is not fixed in code; it comes from the tokenParamName flag
            // value.
            params.put((String) registry.values.get(nameFlag), token);
          }
          return sender.send(params, url);
        }
      }
    }
    return sender.send(null, url);
  }

  @Override
  public final int size() {
    return ((long[]) this.container).length;
  }

  @Override
  public final ArrayList buildTimelineItems(long timeUs) {
    Map styles = (Map) this.state;
    HashMap regions = (HashMap) this.listener;
    HashMap images = (HashMap) this.holder;
    TextNode root = (TextNode) this.primary;
    ArrayList imageEntries = new ArrayList<>();
    String regionId = root.regionId;
    root.collectImages(timeUs, regionId, imageEntries);
    TreeMap builders = new TreeMap<>();
    root.collectText(timeUs, false, regionId, builders);
    root.applyRegions(timeUs, styles, regions, regionId, builders);
    ArrayList items = new ArrayList<>();
    int size = imageEntries.size();
    for (int i = 0; i < size; i++) {
      Pair pair = (Pair) imageEntries.get(i);
      // The images map holds Base64 text; an image id with no entry is skipped, and a found entry
      // is decoded to bytes and then to a Bitmap.
      String encoded = (String) images.get(pair.second);
      if (encoded != null) {
        byte[] bytes = Base64.decode(encoded, 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        TextRegion region = (TextRegion) regions.get(pair.first);
        // getClass throws NullPointerException when the region id has no entry, so every region
        // referenced by an image must exist in the regions map.
        region.getClass();
        float position = region.position;
        float line = region.line;
        int lineAnchor = region.lineAnchor;
        float width = region.width;
        float height = region.height;
        int verticalType = region.verticalType;
        items.add(new CueItem(null, null, null, bitmap, line, 0, lineAnchor, position, 0, Integer.MIN_VALUE, -3.4028235E38F, width, height, verticalType,
            0.0F, 0));
      }
    }
    for (Map.Entry entry : (Set<Map.Entry>) builders.entrySet()) {
      TextRegion region = (TextRegion) regions.get(entry.getKey());
      region.getClass();
      CueBuilder cue = (CueBuilder) entry.getValue();
      CharSequence text = cue.text;
      text.getClass();
      SpannableStringBuilder builder = (SpannableStringBuilder) text;
      // Text covered by a DeleteSpan is removed first, so the whitespace passes below only see the
      // text that remains.
      for (DeleteSpan span : builder.getSpans(0, builder.length(), DeleteSpan.class)) {
        builder.replace(builder.getSpanStart(span), builder.getSpanEnd(span), "");
      }
      // Collapse runs of spaces to a single space.
      int next;
      // For "a   b" the pass at start 1 finds end 4 and extra 2, and delete(1, 3) leaves "a b".
      // Only the ' ' character counts; tabs and newlines are not collapsed here.
      for (int start = 0; start < builder.length(); start = next) {
        next = start + 1;
        if (builder.charAt(start) == ' ') {
          int end;
          for (end = next; end < builder.length() && builder.charAt(end) == ' '; end++) {}
          int extra = end - next;
          if (extra > 0) {
            builder.delete(start, extra + start);
          }
        }
      }
      // After collapsing, at most one leading space can remain, so deleting one character is
      // enough.
      if (builder.length() > 0 && builder.charAt(0) == ' ') {
        builder.delete(0, 1);
      }
      // Drop spaces that follow a line break.
      int following;
      // Runs are already collapsed, so at most one space follows a '\n'. The delete removes just
      // that space, index + 2 serving only as its end, and the loop resumes at following, now the
      // character after it; "a\n b" becomes "a\nb".
      for (int index = 0; index < builder.length() - 1; index = following) {
        following = index + 1;
        if (builder.charAt(index) == '\n' && builder.charAt(following) == ' ') {
          index += 2;
          builder.delete(following, index);
        }
      }
      // After collapsing, at most one trailing space can remain.
      if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
        builder.delete(builder.length() - 1, builder.length());
      }
      // Drop spaces that precede a line break.
      int after;
      // The space is removed and the loop resumes at after, which now holds the character past the
      // newline; "a \nb" becomes "a\nb".
      for (int index = 0; index < builder.length() - 1; index = after) {
        after = index + 1;
        if (builder.charAt(index) == ' ' && builder.charAt(after) == '\n') {
          builder.delete(index, after);
        }
      }
      // Only one trailing newline is trimmed, so text ending in "\n\n" keeps one.
      if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
        builder.delete(builder.length() - 1, builder.length());
      }
      // Layout comes from the region: line, line type and anchor, position, the region width as
      // cue size, text size and vertical type.
      float line = region.line;
      int lineType = region.lineType;
      cue.line = line;
      cue.lineType = lineType;
      cue.lineAnchor = region.lineAnchor;
      cue.position = region.position;
      cue.size = region.width;
      float textSize = region.textSize;
      int textSizeType = region.textSizeType;
      cue.textSize = textSize;
      cue.textSizeType = textSizeType;
      cue.verticalType = region.verticalType;
      items.add(cue.build());
    }
    return items;
  }

  @Override
  public final void onPurchaseResult(BillingStatus status) {
    CountDownLatch latch = (CountDownLatch) this.container;
    if (((AtomicBoolean) this.primary).get()) {
      return;
    }
    if (status.responseCode != 0) {
      latch.countDown();
      return;
    }
    BillingConnection connection = (BillingConnection) this.state;
    String token = (String) this.listener;
    if (token != null) {
      ConsumeRequest request = new ConsumeRequest((byte) 2);
      request.purchaseToken = token;
      AtomicBoolean done = (AtomicBoolean) this.holder;
      connection.consume(request, new ConsumeListener(done, latch, (byte) 22));
      return;
    }
    Logger2.raise("Purchase token must be set");
  }

  @Override
  public final void releaseResources() {
    switch (this.kind) {
      case 20:
        break;
      default: {
        RemoteClient client = (SignalServiceClient) this.primary;
        if (client != null && (client.isConnected() || client.isConnecting())) {
          client.disconnect();
        }
        break;
      }
    }
  }

  @Override
  public final void release() {
    ((CountDownLatch) this.container).countDown();
  }

  @Override
  public final Object get() {
    switch (this.kind) {
      case 2: {
        Executor executor = (Executor) ((ProviderHandle) this.primary).get();
        BackendLookup backends = (BackendLookup) ((ProviderHandle) this.container).get();
        EngineHolder engine = (EngineHolder) ((AdLoadProvider) this.state).get();
        StoreHandle store = (StoreHandle) ((ProviderHandle) this.listener).get();
        StoreHandle guard = (StoreHandle) ((ProviderHandle) this.holder).get();
        return new EventScheduler(executor, backends, engine, store, guard);
      }
      case 7: {
        CacheConfig cache = (CacheConfig) ((DependencyProvider) this.primary).get();
        // ValueHolder slots are read directly through their value field, while DependencyProvider
        // slots are resolved by calling get.
        AppContextHolder contextHolder = (AppContextHolder) ((ValueHolder) this.container).value;
        UsageTracker tracker = (UsageTracker) ((DependencyProvider) this.state).get();
        PrefsStore prefs = (PrefsStore) ((DependencyProvider) this.listener).get();
        Repository repository = (Repository) ((DependencyProvider) this.holder).get();
        return new FeatureModule(cache, contextHolder, tracker, prefs, repository);
      }
      default: {
        MailApp app = (MailApp) ((ValueHolder) this.primary).value;
        AppContextHolder contextHolder = (AppContextHolder) ((ValueHolder) this.container).value;
        ThumbnailLoader loader = (ThumbnailLoader) ((DependencyProvider) this.state).get();
        SettingsStore settings = (SettingsStore) ((DependencyProvider) this.listener).get();
        ContinuationContext continuation = (ContinuationContext) ((ValueHolder) this.holder).value;
        return new AppComponent(app, contextHolder, loader, settings, continuation);
      }
    }
  }

  /**
   * Draws the widget content, then fills the whole view with the overlay paint unless its colour
   * has zero alpha, then draws the overlay drawable centred on the reveal circle's centre.
   */
  public final void drawOverlay(Canvas canvas) {
    Paint paint = (Paint) this.state;
    View view = (ViewGroup) this.container;
    RevealState reveal = (RevealState) this.listener;
    boolean fullyShown = reveal == null || reveal.radius == Float.MAX_VALUE;
    RevealWidget widget = (RevealWidget) this.primary;
    if (!fullyShown) {
      widget.drawContent(canvas);
      if (Color.alpha(paint.getColor()) != 0) {
        canvas.drawRect(0.0F, 0.0F, view.getWidth(), view.getHeight(), paint);
      }
    } else {
      widget.drawContent(canvas);
      if (Color.alpha(paint.getColor()) != 0) {
        canvas.drawRect(0.0F, 0.0F, view.getWidth(), view.getHeight(), paint);
      }
    }
    Drawable overlay = (Drawable) this.holder;
    // The drawable is only drawn while a reveal circle exists, because its position comes from the
    // circle's centre.
    if (overlay != null && (RevealState) this.listener != null) {
      Rect bounds = overlay.getBounds();
      // With bounds of 40x20 and a centre of (100, 50), the canvas moves by (80, 40). It is moved
      // back afterwards so later drawing on the same canvas is not shifted.
      float dx = ((RevealState) this.listener).centerX - bounds.width() / 2.0F;
      float dy = ((RevealState) this.listener).centerY - bounds.height() / 2.0F;
      canvas.translate(dx, dy);
      ((Drawable) this.holder).draw(canvas);
      canvas.translate(-dx, -dy);
    }
  }

  /**
   * Returns a new RevealState built from the stored one, or null when there is no circle. The
   * Float.MAX_VALUE marker from setCropRect is turned back into the distance to the furthest
   * corner for the view's current size.
   */
  public final RevealState getCropRect() {
    RevealState current = (RevealState) this.listener;
    if (current == null) {
      return null;
    }
    RevealState copy = new RevealState(current);
    if (copy.radius == Float.MAX_VALUE) {
      float centerX = copy.centerX;
      float centerY = copy.centerY;
      View view = (ViewGroup) this.container;
      copy.radius = GeometryUtils.distanceToFurthestCorner(centerX, centerY, view.getWidth(), view.getHeight());
    }
    return copy;
  }

  @Override
  public final void onFailure(int cause) {
    try {
      ((LinkedBlockingQueue) this.listener).put(createDefaultOptions());
    } catch (InterruptedException e) {
    }
  }

  @Override
  public final void onSuccess(Object result) {
    switch (this.kind) {
      case 21: {
        NativeLoader loader = (NativeLoader) this.holder;
        LoadedAd ad = (LoadedAd) result;
        // Holding the loader's monitor makes listener wiring, the callback and trace recording one
        // step for any other code that synchronizes on the same loader.
        synchronized (loader) {
          if (ad != null) {
            ad.markLoaded();
          }
          EventForwarder forwarder = ad.events.router;
          AdClickListener clickListener = (AdClickListener) ((ListenerBundle) loader.listeners).clickListener;
          ((AdEventTarget) forwarder.target).clickListener = clickListener;
          ((KeyWrapper) this.primary).onAdLoaded(ad);
          ((ExecutorPool) loader.pools).executor().execute(new NativeLoaderTask(this, (byte) 1));
          PerfTracker tracker;
          // The trace is closed through the PerfTracker when tracing is on and a tracker exists;
          // there request id and format go onto the tracker and the trace only gets the success
          // flag. Otherwise they are set on the trace itself, which is built and recorded in the
          // loader's sink.
          if ((Boolean) FeatureFlags.traceEnabled.value() && (tracker = (PerfTracker) this.container) != null) {
            tracker.setRequestId(ad.request.requestId);
            tracker.setFormat(ad.config.format);
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setSuccess(true);
            tracker.attach(trace);
            tracker.flush();
          } else {
            TraceSink sink = (TraceSink) loader.traceSink;
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setRequestId(ad.request.requestId);
            trace.setFormat(ad.config.format);
            trace.setSuccess(true);
            sink.record(trace.build());
          }
        }
        return;
      }
      case 22: {
        AppOpenLoader loader = (AppOpenLoader) this.holder;
        LoadedAd ad = (LoadedAd) result;
        synchronized (loader) {
          if (ad != null) {
            ad.markLoaded();
          }
          // pending is cleared before onAdLoaded runs, so code called from the callback already
          // sees no request pending on the loader.
          loader.pending = null;
          Flag flag = Flags.appOpenCallbacks;
          if ((Boolean) FlagRegistry.INSTANCE.values.get(flag)) {
            EventForwarder forwarder = ad.events.router;
            AppOpenListener openListener = loader.openListener;
            ((AdEventTarget) forwarder.target).openListener = openListener;
          }
          ((AdCallback) this.primary).onAdLoaded(ad);
          PerfTracker tracker;
          if ((Boolean) FeatureFlags.traceEnabled.value() && (tracker = (PerfTracker) this.container) != null) {
            tracker.setRequestId(ad.request.requestId);
            tracker.setFormat(ad.config.format);
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setSuccess(true);
            tracker.attach(trace);
            tracker.flush();
          } else {
            TraceSink sink = loader.traceSink;
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setRequestId(ad.request.requestId);
            trace.setFormat(ad.config.format);
            trace.setSuccess(true);
            sink.record(trace.build());
          }
        }
        return;
      }
      case 23: {
        InterstitialLoader loader = (InterstitialLoader) this.holder;
        LoadedAd ad = (LoadedInterstitial) result;
        synchronized (loader) {
          if (ad != null) {
            ad.markLoaded();
          }
          loader.pending = null;
          Flag flag = Flags.interstitialCallbacks;
          FlagRegistry registry = FlagRegistry.INSTANCE;
          if ((Boolean) registry.values.get(flag)) {
            EventForwarder forwarder = ad.events.router;
            AdClickListener clickListener = loader.clickListener;
            AdEventTarget target = (AdEventTarget) forwarder.target;
            target.clickListener = clickListener;
            target.rewardListener = loader.adListener;
          }
          ((AdCallback) this.primary).onAdLoaded(ad);
          // The flag is read again after onAdLoaded, and both InterstitialTasks are queued on the
          // loader's executor in this order, not run on this thread.
          if ((Boolean) registry.values.get(flag)) {
            loader.executor.execute(new InterstitialTask(this, (byte) 1));
            loader.executor.execute(new InterstitialTask(this, (byte) 0));
          }
          PerfTracker tracker;
          if ((Boolean) FeatureFlags.traceEnabled.value() && (tracker = (PerfTracker) this.container) != null) {
            tracker.setRequestId(ad.request.requestId);
            tracker.setFormat(ad.config.format);
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setSuccess(true);
            tracker.attach(trace);
            tracker.flush();
          } else {
            TraceSink sink = loader.traceSink;
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setRequestId(ad.request.requestId);
            trace.setFormat(ad.config.format);
            trace.setSuccess(true);
            sink.record(trace.build());
          }
        }
        return;
      }
      case 24: {
        RewardedLoader loader = (RewardedLoader) this.holder;
        LoadedAd ad = (LoadedRewarded) result;
        synchronized (loader) {
          if (ad != null) {
            ad.markLoaded();
          }
          EventForwarder forwarder = ad.events.router;
          RewardListener rewardListener = loader.rewardListener;
          ((AdEventTarget) forwarder.target).rewardListener = rewardListener;
          ((AdCallback) this.primary).onAdLoaded(ad);
          Executor executor = loader.executor;
          RewardListener listenerRef = loader.rewardListener;
          // requireNonNull throws before the task is queued when the loader has no reward
          // listener.
          Objects.requireNonNull(listenerRef);
          executor.execute(new ShowErrorTask(listenerRef, (byte) 13));
          loader.rewardListener.notifyLoaded();
          PerfTracker tracker;
          if ((Boolean) FeatureFlags.traceEnabled.value() && (tracker = (PerfTracker) this.container) != null) {
            tracker.setRequestId(ad.request.requestId);
            tracker.setFormat(ad.config.format);
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setSuccess(true);
            tracker.attach(trace);
            tracker.flush();
          } else {
            TraceSink sink = loader.traceSink;
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setRequestId(ad.request.requestId);
            trace.setFormat(ad.config.format);
            trace.setSuccess(true);
            sink.record(trace.build());
          }
        }
        return;
      }
      default: {
        // Signal-generation branch: marks the generator as generating, then reports to the
        // QueryInfoCallback in state. With queryInfoEnabled off, the callback gets an error, the
        // trace is marked failed, and nothing else happens.
        QueryInfoCallback callback = (QueryInfoCallback) this.state;
        TraceBuilder trace = (TraceBuilder) this.listener;
        InnerFuture future = (InnerFuture) this.primary;
        SignalGenerator generator = (SignalGenerator) this.holder;
        AtomicBoolean generating = generator.generating;
        SignalResult signal = (SignalResult) result;
        PerfTracker tracker = SignalGenerator.createTracker(future, (SignalRequest) this.container);
        generating.set(true);
        Flag flag = Flags.queryInfoEnabled;
        if (!(Boolean) FlagRegistry.INSTANCE.values.get(flag)) {
          if (callback != null) {
            try {
              callback.onError("QueryInfo generation has been disabled.");
            } catch (RemoteException e) {
              // A RemoteException from the callback is only logged as a warning, with the
              // exception text appended to the message.
              String message = "QueryInfo generation has been disabled.".concat(e.toString());
              int level = AdLog.level;
              AdLog.warn(message);
            }
          }
          if ((Boolean) FeatureFlags.signalTraceEnabled.value() && tracker != null) {
            trace.setMessage("QueryInfo generation has been disabled.");
            trace.setSuccess(false);
            tracker.attach(trace);
            tracker.flush();
          }
          return;
        }
        // The finally block attaches and flushes the trace whenever signal tracing is on and a
        // tracker exists, so every return inside the try, including the early ones, still records
        // the outcome.
        try {
          try {
            // A null signal still counts as success: the callback receives three nulls and the
            // trace is marked successful.
            if (signal == null) {
              if (callback != null) {
                callback.onSuccess(null, null, null);
              }
              trace.setSuccess(true);
              return;
            }
            JSONObject object;
            try {
              // Invalid JSON is reported to the callback with the parse error text and to the
              // error reporter, and the trace records the exception and a failure.
              object = new JSONObject(signal.requestJson);
            } catch (JSONException e) {
              int level = AdLog.level;
              AdLog.info("Failed to create JSON object from the request string.");
              if (callback != null) {
                String text = e.toString();
                // 33 is the length of the fixed prefix "Internal error for request JSON: ".
                int capacity = text.length() + 33;
                callback.onError(new StringBuilder(capacity)
                    .append("Internal error for request JSON: ")
                    .append(text).toString());
              }
              trace.setThrowable(e);
              trace.setSuccess(false);
              AdServices.instance.errors.report("SignalGeneratorImpl.generateSignals.onSuccess", e);
              return;
            }
            // optString with a "" default means a missing request_id and an empty one are rejected
            // alike.
            if (TextUtils.isEmpty(object.optString("request_id", ""))) {
              int level = AdLog.level;
              AdLog.info("The request ID is empty in request JSON.");
              if (callback != null) {
                callback.onError("Internal error: request ID is empty in request JSON.");
              }
              trace.setMessage("Request ID empty");
              trace.setSuccess(false);
              return;
            }
            Bundle extras = signal.extras;
            boolean addSessionIndex = generator.addSessionIndex;
            String clientIdKey = generator.clientIdKey;
            String sessionIndexKey = generator.sessionIndexKey;
            // The session index is added only when the extras lack it; getInt returns -1 for an
            // absent key, so an existing index of 3 stays 3, while a stored -1 is treated as
            // absent.
            if (addSessionIndex && extras != null && extras.getInt(sessionIndexKey, -1) == -1) {
              extras.putInt(sessionIndexKey, generator.sessionCounter.get());
            }
            if (generator.addClientId && extras != null && TextUtils.isEmpty(extras.getString(clientIdKey))) {
              // The client id is derived once and cached on the generator, so later results reuse
              // the same value.
              if (TextUtils.isEmpty(generator.clientId)) {
                generator.clientId = AdServices.instance.utils.deriveClientId(generator.context, generator.versionInfo.version);
              }
              extras.putString(clientIdKey, generator.clientId);
            }
            if (callback != null) {
              callback.onSuccess(signal.query, extras, signal.requestJson);
            }
            trace.setSuccess(true);
          } catch (RemoteException e) {
            trace.setThrowable(e);
            trace.setSuccess(false);
            int level = AdLog.level;
            AdLog.error("", e);
            AdServices.instance.errors.report("SignalGeneratorImpl.generateSignals.onSuccess", e);
          }
        } finally {
          if ((Boolean) FeatureFlags.signalTraceEnabled.value() && tracker != null) {
            tracker.attach(trace);
            tracker.flush();
          }
        }
        return;
      }
    }
  }

  @Override
  public final void fetchQueryInfo() {
    LinkedBlockingQueue queue = (LinkedBlockingQueue) this.listener;
    HandlerThread thread = (HandlerThread) this.holder;
    BaseProxy proxy = null;
    try {
      // If getService throws either exception, the fallback is queued, the client is released and
      // the thread quits.
      proxy = (SignalService) ((SignalServiceClient) this.primary).getService();
    } catch (IllegalStateException | DeadObjectException e) {
      try {
        queue.put(createDefaultOptions());
      } catch (InterruptedException e1) {
      }
      this.releaseResources();
      thread.quit();
    }
    if (proxy != null) {
      try {
        // The request carries the package name and source name stored by the kind-26 constructor.
        SignalRequestParcel request = new SignalRequestParcel((String) this.container, 1, (String) this.state);
        Parcel data = proxy.obtainParcel();
        ParcelHelper.write(data, request);
        Parcel reply = proxy.transact(data, 1);
        SignalResponseParcel response = (SignalResponseParcel) ParcelHelper.read(reply, SignalResponseParcel.CREATOR);
        // The reply parcel is recycled once its contents have been read into the response object.
        reply.recycle();
        // The response may arrive only as raw payload bytes; they are parsed into a SignalProto
        // once and payload is cleared. A parse failure or missing payload becomes an
        // IllegalStateException, which the catch below turns into the fallback.
        if (response.response == null) {
          try {
            byte[] payload = response.payload;
            Extensions empty = Extensions.EMPTY;
            int runtimeVersion = ProtoRuntime.version;
            response.response = SignalProto.parseFrom(payload, Extensions.GENERATED);
            response.payload = null;
          } catch (ProtoParseException | NullPointerException e) {
            throw new IllegalStateException(e);
          }
        }
        response.validate();
        queue.put(response.response);
      } catch (Throwable e) {
        try {
          queue.put(createDefaultOptions());
        } catch (InterruptedException e1) {
        } catch (Throwable e1) {
          this.releaseResources();
          thread.quit();
          throw e1;
        }
      }
      this.releaseResources();
      thread.quit();
    }
  }

  /**
   * Returns the open helper held inside the DatabaseHolder in listener, or null when listener is
   * null.
   */
  public final OpenHelper getSupportDatabase() {
    DatabaseHolder database = (DatabaseHolder) this.listener;
    if (!(database instanceof DatabaseHolder)) {
      database = null;
    }
    if (database != null) {
      return (OpenHelper) database.box.value;
    }
    return null;
  }

  /**
   * True only when the widget reports its content shown and there is either no circle or a circle
   * expanded to the Float.MAX_VALUE marker.
   */
  public final boolean isCropping() {
    if (((RevealWidget) this.primary).isContentShown()) {
      RevealState reveal = (RevealState) this.listener;
      if (reveal == null || reveal.radius == Float.MAX_VALUE) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void onLoadFailed(Throwable throwable) {
    switch (this.kind) {
      case 21: {
        TraceBuilder trace = (TraceBuilder) this.state;
        Flag flag = Flags.logLoadFailures;
        if ((Boolean) FlagRegistry.INSTANCE.values.get(flag)) {
          AdLog.debug("Native ad failed to load", throwable);
        }
        NativeComponent component = (NativeComponent) this.listener;
        AdFailure failure = ErrorMapper.toFailure(throwable, ((AdConfig) component.configProvider.get()).responseInfo);
        ((FailureListener) component.failureProvider.get()).onAdFailed(failure);
        NativeLoader loader = (NativeLoader) this.holder;
        ((ExecutorPool) loader.pools).executor().execute(new FailureTask(this, failure, (byte) 8));
        ImageUtils.logFailure("NativeAdLoader.onFailure", throwable, failure.code);
        ((KeyWrapper) this.primary).onAdFailed();
        if ((Boolean) FeatureFlags.traceEnabled.value()) {
          PerfTracker tracker = (PerfTracker) this.container;
          if (tracker != null) {
            tracker.setFailure(failure);
            trace.setThrowable(throwable);
            trace.setSuccess(false);
            tracker.attach(trace);
            tracker.flush();
            // Returning here skips the sink, so a failure is recorded either on the tracker or in
            // the sink, never both.
            return;
          }
        }
        TraceSink sink = (TraceSink) loader.traceSink;
        // In the sink path the failure goes onto the trace, while the tracker path puts it on the
        // tracker.
        trace.setFailure(failure);
        trace.setThrowable(throwable);
        trace.setSuccess(false);
        sink.record(trace.build());
        return;
      }
      case 22: {
        Flag flag = Flags.logLoadFailures;
        FlagRegistry registry = FlagRegistry.INSTANCE;
        if ((Boolean) registry.values.get(flag)) {
          AdLog.debug("App open ad failed to load", throwable);
        }
        AppOpenLoader loader = (AppOpenLoader) this.holder;
        // The loader's current component may be null; then the failure is mapped without response
        // info and, inside the lock, sent straight to the open listener and fired on a freshly
        // built component's failure events.
        AppOpenComponent component = (AppOpenComponent) loader.componentRef.current();
        AdFailure failure;
        if (component == null) {
          failure = ErrorMapper.toFailure(throwable, null);
        } else {
          failure = ErrorMapper.toFailure(throwable, component.adConfig().responseInfo);
        }
        // Mapping the failure happens outside the lock; clearing pending and the notifications run
        // while the loader's monitor is held.
        synchronized (loader) {
          loader.pending = null;
          if (component != null) {
            ((FailureListener) component.failureProvider.get()).onAdFailed(failure);
            Flag callbackFlag = Flags.appOpenCallbacks;
            if ((Boolean) registry.values.get(callbackFlag)) {
              loader.executor.execute(new FailureNotifier(this, failure, (byte) 9));
            }
          } else {
            loader.openListener.onAdFailed(failure);
            loader.newComponent((AppOpenRequest) this.listener).build().events().failures.fire();
          }
          ImageUtils.logFailure("AppOpenAdLoader.onFailure", throwable, failure.code);
          ((AdCallback) this.primary).onAdFailed();
          PerfTracker tracker;
          if ((Boolean) FeatureFlags.traceEnabled.value() && (tracker = (PerfTracker) this.container) != null) {
            tracker.setFailure(failure);
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setThrowable(throwable);
            trace.setSuccess(false);
            tracker.attach(trace);
            tracker.flush();
          } else {
            TraceSink sink = loader.traceSink;
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setFailure(failure);
            trace.setThrowable(throwable);
            trace.setSuccess(false);
            sink.record(trace.build());
          }
        }
        return;
      }
      case 23: {
        Flag flag = Flags.logLoadFailures;
        FlagRegistry registry = FlagRegistry.INSTANCE;
        if ((Boolean) registry.values.get(flag)) {
          AdLog.debug("Interstitial ad failed to load", throwable);
        }
        InterstitialComponent component = (InterstitialComponent) this.listener;
        AdFailure failure = ErrorMapper.toFailure(throwable, ((AdConfig) component.configProvider.get()).responseInfo);
        InterstitialLoader loader = (InterstitialLoader) this.holder;
        synchronized (loader) {
          loader.pending = null;
          ((FailureListener) component.failureProvider.get()).onAdFailed(failure);
          Flag callbackFlag = Flags.interstitialCallbacks;
          if ((Boolean) registry.values.get(callbackFlag)) {
            // With interstitialCallbacks on, two follow-up tasks are queued on the loader's
            // executor in this order.
            loader.executor.execute(new FailureTask(this, failure, (byte) 9));
            loader.executor.execute(new FailureNotifier(this, failure, (byte) 10));
          }
          ImageUtils.logFailure("InterstitialAdLoader.onFailure", throwable, failure.code);
          ((AdCallback) this.primary).onAdFailed();
          PerfTracker tracker;
          if ((Boolean) FeatureFlags.traceEnabled.value() && (tracker = (PerfTracker) this.container) != null) {
            tracker.setFailure(failure);
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setThrowable(throwable);
            trace.setSuccess(false);
            tracker.attach(trace);
            tracker.flush();
          } else {
            TraceSink sink = loader.traceSink;
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setFailure(failure);
            trace.setThrowable(throwable);
            trace.setSuccess(false);
            sink.record(trace.build());
          }
        }
        return;
      }
      case 24: {
        Flag flag = Flags.logLoadFailures;
        if ((Boolean) FlagRegistry.INSTANCE.values.get(flag)) {
          AdLog.debug("Rewarded ad failed to load", throwable);
        }
        RewardedLoader loader = (RewardedLoader) this.holder;
        RewardedComponent component = (RewardedComponent) loader.componentRef.current();
        AdFailure failure;
        if (component == null) {
          failure = ErrorMapper.toFailure(throwable, null);
        } else {
          failure = ErrorMapper.toFailure(throwable, component.adConfig().responseInfo);
        }
        synchronized (loader) {
          if (component != null) {
            ((FailureListener) component.failureProvider.get()).onAdFailed(failure);
            loader.executor.execute(new RewardFailureTask(this, failure, (byte) 6));
          } else {
            loader.rewardListener.onAdFailed(failure);
            loader.newComponent((RewardedRequest) this.listener).build().events().failures.fire();
          }
          ImageUtils.logFailure("RewardedAdLoader.onFailure", throwable, failure.code);
          ((AdCallback) this.primary).onAdFailed();
          PerfTracker tracker;
          if ((Boolean) FeatureFlags.traceEnabled.value() && (tracker = (PerfTracker) this.container) != null) {
            tracker.setFailure(failure);
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setThrowable(throwable);
            trace.setSuccess(false);
            tracker.attach(trace);
            tracker.flush();
          } else {
            TraceSink sink = loader.traceSink;
            TraceBuilder trace = (TraceBuilder) this.state;
            trace.setFailure(failure);
            trace.setThrowable(throwable);
            trace.setSuccess(false);
            sink.record(trace.build());
          }
        }
        return;
      }
      default: {
        // The raw message is kept so that "Unknown format is no longer supported." reaches the
        // callback unchanged; any other message gets a prefix, and a null message becomes
        // "Internal error. null".
        String message = throwable.getMessage();
        Flag flag = Flags.reportSignalErrors;
        // reportSignalErrors chooses reportFatal over report; both receive the same tag and
        // throwable.
        if ((Boolean) FlagRegistry.INSTANCE.values.get(flag)) {
          AdServices.instance.errors.reportFatal("SignalGeneratorImpl.generateSignals", throwable);
        } else {
          AdServices.instance.errors.report("SignalGeneratorImpl.generateSignals", throwable);
        }
        PerfTracker tracker = SignalGenerator.createTracker((InnerFuture) this.primary, (SignalRequest) this.container);
        if ((Boolean) FeatureFlags.signalTraceEnabled.value() && tracker != null) {
          TraceBuilder trace = (TraceBuilder) this.listener;
          trace.setThrowable(throwable);
          trace.setSuccess(false);
          tracker.attach(trace);
          tracker.flush();
        }
        QueryInfoCallback callback = (QueryInfoCallback) this.state;
        if (callback != null) {
          try {
            if (!"Unknown format is no longer supported.".equals(message)) {
              // 16 is the length of the fixed prefix "Internal error. ".
              int capacity = String.valueOf(message).length() + 16;
              message = new StringBuilder(capacity).append("Internal error. ").append(message).toString();
            }
            callback.onError(message);
          } catch (RemoteException e) {
            int level = AdLog.level;
            AdLog.error("", e);
          }
        }
        return;
      }
    }
  }

  /**
   * Checks an HTTP method against its body before storing both. An empty method raises an error. A
   * null body is refused for POST, PUT, PATCH, PROPPATCH, QUERY and REPORT, and a non-null body is
   * refused when HttpMethods.permitsBody says no. On a refusal nothing is stored, so container and
   * listener keep their earlier values.
   */
  public final void setMethod(String method, BodyContent body) {
    // getClass makes a null method fail with NullPointerException before any check runs.
    method.getClass();
    if (method.length() > 0) {
      if (body == null) {
        if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH")
            || method.equals("QUERY") || method.equals("REPORT")) {
          Logger2.reject(AlbumTypes.join("method ", method, " must have a request body."));
          return;
        }
      } else if (!HttpMethods.permitsBody(method)) {
        Logger2.reject(AlbumTypes.join("method ", method, " must not have a request body."));
        return;
      }
      this.container = method;
      this.listener = body;
      return;
    }
    Logger2.raise("method.isEmpty() == true");
  }

  /**
   * Turns a payload into a TransportEvent for the transport named in container and queues a
   * ScheduleTask on the event store's executor. The target is rebuilt with the payload's priority,
   * and the transformer in listener turns the payload into bytes paired with the encoding in
   * state. Without a transformer, a null-value failure is reported and nothing is queued.
   */
  public final void transform(EventPayload payload, ScheduleCallback callback) {
    TransportHolder transport = (TransportHolder) this.holder;
    TransportTarget target = (TransportTarget) this.primary;
    String transportName = (String) this.container;
    PayloadTransformer transformer = (PayloadTransformer) this.listener;
    if (transformer != null) {
      PayloadEncoding encoding = (PayloadEncoding) this.state;
      EventScheduler scheduler = transport.eventStore;
      TransportTarget prioritized = target.withPriority(payload.priority);
      EventBuilder builder = new EventBuilder(0);
      builder.metadata = new HashMap<>();
      builder.eventMillis = transport.uptimeClock.time();
      builder.uptimeMillis = transport.wallClock.time();
      builder.transportName = transportName;
      builder.encoded = new PayloadBytes(encoding, (byte[]) transformer.apply(payload.payload));
      builder.code = null;
      TransportEvent event = builder.build();
      scheduler.executor.execute(new ScheduleTask(scheduler, prioritized, callback, event, (byte) 2));
      return;
    }
    Failures.nullValue("Null transformer");
  }

  /**
   * Stores value under key in the map in primary, then pushes it to any observer registered for
   * that key in the maps held by state and listener. A null key fails at getClass before anything
   * changes; a key with no observer is only stored.
   */
  public final void putValue(Object value, String key) {
    key.getClass();
    ((LinkedHashMap) this.primary).put(key, value);
    ValueObserver observer = (ValueObserver) ((LinkedHashMap) this.state).get(key);
    if (observer != null) {
      observer.setValue(value);
    }
    ValueObserver other = (ValueObserver) ((LinkedHashMap) this.listener).get(key);
    if (other != null) {
      other.setValue(value);
    }
  }

  /**
   * Replaces the drawable that drawOverlay centres on the reveal circle; null stops it being
   * drawn, and the invalidate call makes the view redraw either way.
   */
  public final void setOverlay(Drawable drawable) {
    this.holder = drawable;
    ((ViewGroup) this.container).invalidate();
  }

  /**
   * A colour with zero alpha turns off the full-view fill, because drawOverlay skips that fill
   * when alpha is 0.
   */
  public final void setOverlayColor(int color) {
    ((Paint) this.state).setColor(color);
    ((ViewGroup) this.container).invalidate();
  }

  @Override
  public final long getValueAt(int index) {
    return ((long[]) this.container)[index];
  }

  @Override
  public final void initView(View view) {
    AdHolder adHolder = (AdHolder) this.listener;
    ComponentBuilder builder = (ComponentBuilder) ((LoaderState) this.holder).component;
    AdSlot slot = (AdSlot) this.container;
    AdParams params = (AdParams) this.state;
    AdPresenter presenter = (AdPresenter) this.primary;
    ListenerChain chain = new ListenerChain(new ParamsCallback(builder, params, (byte) 4), null, (byte) 1);
    AdLoadProvider provider = new AdLoadProvider(slot, params, null);
    InterstitialComponent component = (InterstitialComponent) builder.component;
    InterstitialSession session = new InterstitialSession(component.appComponent, component.module, provider, chain);
    SessionHandle handle = new SessionHandle(builder, session, (byte) 10);
    synchronized (adHolder) {
      adHolder.current = handle;
    }
    presenter.present(session.begin());
  }

  /**
   * Keeps the application context when getApplicationContext returns one, falling back to the
   * given context, and stores the two zzcmu values and the view config as given.
   */
  public TaskHostLibraryRoles(Context context, zzcmu first, zzcmu second, ViewConfig config) {
    this.kind = 18;
    this.primary = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.state = first;
    this.container = second;
    this.holder = null;
    this.listener = config;
  }

  /**
   * Starts a dedicated HandlerThread and connects the signal client on its looper. The thread is
   * started first because HandlerThread.getLooper returns null for a thread that has not started.
   * Connection results, failures and fetchQueryInfo outcomes all arrive in the LinkedBlockingQueue
   * in listener.
   */
  public TaskHostLibraryRoles(Context context, String packageName, String sourceName) {
    this.kind = 26;
    this.container = packageName;
    this.state = sourceName;
    HandlerThread thread = new HandlerThread("GassClient");
    this.holder = thread;
    thread.start();
    RemoteClient client = new SignalServiceClient(9200000, this, this, context, thread.getLooper());
    this.primary = client;
    this.listener = new LinkedBlockingQueue<>();
    client.connect();
  }

  /**
   * Collects every event time from the root into a TreeSet, which sorts and drops duplicates, then
   * copies them into a long[] in ascending order; times 5, 2, 5 and 9 become [2, 5, 9]. Styles are
   * wrapped unmodifiable, while the region and image maps are stored as passed.
   */
  public TaskHostLibraryRoles(TextNode root, HashMap styles, HashMap regions, HashMap images) {
    this.kind = 16;
    this.primary = root;
    this.listener = regions;
    this.holder = images;
    this.state = Collections.unmodifiableMap(styles);
    TreeSet times = new TreeSet<>();
    int i = 0;
    root.collectEventTimes(times, false);
    long[] values = new long[times.size()];
    Iterator iterator = times.iterator();
    while (iterator.hasNext()) {
      values[i] = (Long) iterator.next();
      i++;
    }
    this.container = values;
  }

  /**
   * A null set becomes the empty set; otherwise primary holds an unmodifiable view of the caller's
   * set, so later changes to it show through. container gets a separate HashSet copy wrapped as
   * unmodifiable.
   */
  public TaskHostLibraryRoles(String name, String realm, Set entries) {
    this.kind = 1;
    Set items;
    if (entries == null) {
      items = Collections.EMPTY_SET;
    } else {
      items = Collections.unmodifiableSet(entries);
    }
    this.primary = items;
    Map extras = Collections.EMPTY_MAP;
    this.state = name;
    this.listener = realm;
    HashSet all = new HashSet<>(items);
    Iterator iterator = extras.values().iterator();
    if (iterator.hasNext()) {
      throw CursorUtils2.unexpectedEntry(iterator);
    }
    this.container = Collections.unmodifiableSet(all);
  }

  /**
   * Copies the initial values into a new LinkedHashMap, so insertion order is kept and later
   * changes to the argument do not reach it. The two observer maps that putValue reads start
   * empty.
   */
  public TaskHostLibraryRoles(Map values) {
    this.kind = 10;
    this.primary = new LinkedHashMap<>(values);
    this.container = new LinkedHashMap<>();
    this.state = new LinkedHashMap<>();
    this.listener = new LinkedHashMap<>();
    this.holder = new MapObserver(this, (byte) 3);
  }

  /**
   * Creates three SettingsSource instances over the application context, told apart by the
   * trailing byte, plus a LegacyStore only below API level 28. requireNonNull makes a missing
   * application context fail immediately.
   */
  public TaskHostLibraryRoles(Context context, TaskHost callbacks) {
    this.kind = 12;
    SettingsSource first = new SettingsSource(Objects.requireNonNull(context.getApplicationContext()), callbacks, (byte) 0);
    SettingsSource second = new SettingsSource(Objects.requireNonNull(context.getApplicationContext()), callbacks, (byte) 1);
    LegacyStore legacy;
    if (Build.VERSION.SDK_INT < 28) {
      Context applicationContext = context.getApplicationContext();
      applicationContext.getClass();
      String defaultName = StoreNames.DEFAULT;
      legacy = new LegacyStore(applicationContext, callbacks);
    } else {
      legacy = null;
    }
    SettingsSource third = new SettingsSource(Objects.requireNonNull(context.getApplicationContext()), callbacks, (byte) 2);
    this.primary = context;
    this.container = first;
    this.state = second;
    this.listener = legacy;
    this.holder = third;
  }

  public TaskHostLibraryRoles(DatabaseConfig config, DriverFactory driver) {
    this.kind = 9;
    this.primary = config;
    this.container = new SchemaVersion("", -1, "");
    Collection callbacks = config.callbacks;
    this.state = callbacks;
    HookCallback hook = new HookCallback(this, (byte) 5);
    ForwardingHandler handler = new ForwardingHandler(hook);
    ArrayList list = new ArrayList<>(callbacks.size() + 1);
    list.addAll(callbacks);
    list.add(handler);
    Executor queryExecutor = config.queryExecutor;
    Executor transactionExecutor = config.transactionExecutor;
    queryExecutor.getClass();
    transactionExecutor.getClass();
    throw new UnsupportedSetupError(0);
  }

  /**
   * Requires a helper factory; a null factory raises an error. It builds a helper configuration
   * with the context, the database name and an OpenCallback carrying the schema version, then
   * wraps the created helper in a DatabaseHolder.
   */
  public TaskHostLibraryRoles(DatabaseConfig config, SchemaDelegate delegate) {
    this.kind = 9;
    HelperFactory factory = config.factory;
    String name = config.name;
    this.primary = config;
    this.container = delegate;
    this.state = config.callbacks;
    if (factory == null) {
      Logger2.raise("SQLiteManager was constructed with both null driver and open helper factory!");
      throw null;
    }
    Context context = config.context;
    OpenCallback callback = new OpenCallback(this, delegate.version);
    HelperConfig helperConfig = new HelperConfig();
    helperConfig.context = context;
    helperConfig.name = name;
    helperConfig.callback = callback;
    // The flag is applied whenever a helper exists, so any journal mode other than
    // WRITE_AHEAD_LOGGING explicitly turns write-ahead logging off.
    boolean walEnabled = false;
    helperConfig.noBackupDirectory = false;
    helperConfig.allowDataLossOnRecovery = false;
    this.listener = new DatabaseHolder(new ValueBox(factory.create(helperConfig)));
    if (config.journalMode == LogMode.WRITE_AHEAD_LOGGING) {
      walEnabled = true;
    }
    OpenHelper helper = this.getSupportDatabase();
    if (helper != null) {
      helper.setWriteAheadLoggingEnabled(walEnabled);
    }
  }

  /**
   * Wraps the executor in an OrderedExecutor, exposes it as a coroutine dispatcher and builds a
   * scope on that dispatcher. A Handler on the main looper and a MainPoster are kept in listener
   * and holder.
   */
  public TaskHostLibraryRoles(Executor executor) {
    this.kind = 15;
    this.listener = new Handler(Looper.getMainLooper());
    this.holder = new MainPoster(this, (byte) 1);
    OrderedExecutor ordered = new OrderedExecutor(executor);
    this.primary = ordered;
    CoroutineDispatcherBase dispatcher = SignatureVerifier.toDispatcher(ordered);
    this.container = dispatcher;
    SignatureVerifier.toDispatcher(new OrderedExecutor(executor));
    this.state = ScopeFactory.create(dispatcher);
  }

  /**
   * Turns off the will-not-draw flag so the view group still runs its own drawing. The paint uses
   * the anti-alias flag (1) and starts fully transparent, so drawOverlay skips the fill until
   * setOverlayColor sets a visible colour.
   */
  public TaskHostLibraryRoles(RevealWidget widget) {
    this.kind = 0;
    this.primary = widget;
    View view = (View) widget;
    this.container = (ViewGroup) view;
    view.setWillNotDraw(false);
    new Paint(7);
    Paint paint = new Paint(1);
    this.state = paint;
    paint.setColor(0);
  }

  /**
   * Stores the config and starts with StreamHandler.EMPTY_LISTENER and EmptyCallbacks.INSTANCE in
   * listener and holder rather than null.
   */
  public TaskHostLibraryRoles(ProcessorConfig config) {
    this.kind = 5;
    this.primary = config;
    this.listener = StreamHandler.EMPTY_LISTENER;
    this.holder = EmptyCallbacks.INSTANCE;
  }
}
