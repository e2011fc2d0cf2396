package unnamed;

// Library code that the shrinker merged into CommonUtils: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of CommonUtils unchanged, calling the sneakyRethrow
// that stayed in CommonUtils; kept out of the build (README).

import android.media.MediaFormat;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

final class CommonUtilsLibraryRoles {
    /**
     * BigInteger.toByteArray gives the shortest two's-complement form, so a nonnegative value may
     * carry one extra leading zero sign byte. For 255 with size 1 that is [0x00, 0xFF], which is
     * stripped to [0xFF]. For 1 with size 4, [0x01] is right-aligned into [0, 0, 0, 1]. A negative
     * value is reported through Logger2 and null is returned.
     */
    public static byte[] toUnsignedFixedLengthBytes(BigInteger value, int size) {
        if (value.signum() != -1) {
            byte[] array = value.toByteArray();
            int length = array.length;
            if (length == size) {
                return array;
            }
            int sizeWithSign = size + 1;
            if (length <= sizeWithSign) {
                if (length == sizeWithSign) {
                    // A leading byte that is not zero means the magnitude needs more than size
                    // bytes. For example, 256 with size 1 gives [0x01, 0x00] and is rejected.
                    if (array[0] == 0) {
                        return Arrays.copyOfRange(array, 1, length);
                    }
                    ArgumentErrors.raise("integer too large");
                    return null;
                }
                byte[] padded = new byte[size];
                System.arraycopy(array, 0, padded, size - length, length);
                return padded;
            }
            ArgumentErrors.raise("integer too large");
            return null;
        }
        Logger2.report("integer must be nonnegative");
        return null;
    }

    public static void addIfNotEmpty(ArrayList<String> list, ConfigFlag flag) {
        // TextUtils.isEmpty is true for both null and "", so neither kind of value is added.
        String str = (String) flag.getValue();
        if (!TextUtils.isEmpty(str)) {
            list.add(str);
        }
    }

    public static final Object awaitFuture(InnerFuture future, ContinuationHandle continuation) {
        try {
            // A future that is already done yields its value at once, with no continuation set up.
            // An ExecutionException is unwrapped so the caller sees the original cause.
            try {
                if (future.isDone()) {
                    return FutureValues.getDone(future);
                }
            }
            catch (ExecutionException ex) {
                final Throwable cause = ex.getCause();
                throw cause;
            }
            // Otherwise the pending result is prepared before the done listener and the cancel
            // forwarder are attached. The listener runs on DirectRunner, and the returned value is
            // whatever awaitResult gives.
            final PendingResult pending = new PendingResult(1, Objects2.intercept(continuation));
            pending.prepare();
            future.addDoneListener(new FutureCompletion(future, pending, (byte) 11), DirectRunner.INSTANCE);
            pending.onCancel(new CancelForwarder(future, (byte) 1));
            return pending.awaitResult();
        }
        catch (Throwable t) {
            // Anything thrown, checked or not, goes through sneakyRethrow. The throw keeps the
            // compiler's flow check satisfied whatever sneakyRethrow returns.
            throw CommonUtils.sneakyRethrow(t);
        }
    }

    public static final int findColumnIndex(ColumnCursor cursor, String str) {
        // The search makes up to three passes and the first match wins: the exact name, then the
        // name in backticks, then a table-qualified form on older platforms. When no pass matches,
        // the result is -1.
        final int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; ++i) {
            if (str.equals(cursor.getColumnName(i))) {
                return i;
            }
        }
        final String quoted = "`" + str + "`";
        for (int quotedCount = cursor.getColumnCount(), j = 0; j < quotedCount; ++j) {
            if (quoted.equals(cursor.getColumnName(j))) {
                return j;
            }
        }
        // Older platforms may report columns with their table prefix
        if (Build.VERSION.SDK_INT <= 25 && str.length() != 0) {
            final int columnCount2 = cursor.getColumnCount();
            final String string = ".".concat(str);
            final String string2 = "." + str + "`";
            for (int k = 0; k < columnCount2; ++k) {
                final String columnName = cursor.getColumnName(k);
                // The length check leaves room for at least one prefix character plus the dot. For
                // "id", "t.id" matches by suffix, and "`t.id`" matches because it starts with a
                // backtick and ends with ".id`".
                if (columnName.length() >= str.length() + 2 && (columnName.endsWith(string) || (columnName.charAt(0) == '`' && columnName.endsWith(string2)))) {
                    return k;
                }
            }
        }
        return -1;
    }

    public static WidgetGroupRecord resolveChain(final p20 widget, final int orientation, final ArrayList<WidgetGroupRecord> list, WidgetGroupRecord group) {
        int groupId;
        // Orientation 0 reads and writes the horizontal group id, and any other value uses the
        // vertical one.
        if (orientation == 0) {
            groupId = widget.horizontalGroupId;
        }
        else {
            groupId = widget.verticalGroupId;
        }
        if (groupId != -1) {
            // The widget already belongs to a group. If that is the group passed in, nothing
            // changes. Otherwise the passed group is moved into the widget's group and removed
            // from the list, which merges the two.
            if (group != null && groupId == group.id) {
                return group;
            }
            for (int i = 0; i < list.size(); ++i) {
                final WidgetGroupRecord candidate = list.get(i);
                if (candidate.id == groupId) {
                    if (group != null) {
                        group.moveTo(orientation, candidate);
                        list.remove(group);
                    }
                    group = candidate;
                    break;
                }
            }
        }
        if (group == null) {
            // With no group yet, a container adopts the group of its first child that has an id
            // for this orientation, and only if a record with that id is in the list.
            if (widget instanceof WidgetContainer) {
                final WidgetContainer container = (WidgetContainer) widget;
                int childGroupId = -1;
                for (int j = 0; j < container.childCount; ++j) {
                    final p20 child = container.children[j];
                    if (orientation == 0 && child.horizontalGroupId != -1) {
                        childGroupId = child.horizontalGroupId;
                        break;
                    }
                    if (orientation == 1 && child.verticalGroupId != -1) {
                        childGroupId = child.verticalGroupId;
                        break;
                    }
                }
                if (childGroupId != -1) {
                    for (int k = 0; k < list.size(); ++k) {
                        final WidgetGroupRecord candidate = list.get(k);
                        if (candidate.id == childGroupId) {
                            group = candidate;
                            break;
                        }
                    }
                }
            }
            // When no group was found, a new one is created with a fresh id taken from the shared
            // nextId counter.
            if (group == null) {
                group = new WidgetGroupRecord();
                group.widgets = new ArrayList();
                group.results = null;
                group.resultIndex = -1;
                group.id = WidgetGroupRecord.nextId++;
                group.orientation = (byte) orientation;
            }
            list.add(group);
        }
        final ArrayList widgets = group.widgets;
        // A widget already in the group returns here, so a widget reached again through another
        // anchor is not added twice and its anchors are not walked again.
        if (widgets.contains(widget)) {
            return group;
        }
        widgets.add(widget);
        if (widget instanceof GuidelineWidget) {
            final GuidelineWidget guidelineWidget = (GuidelineWidget) widget;
            // A guideline's own anchor is collected in the orientation opposite to the
            // guideline's, not in the orientation passed in.
            guidelineWidget.anchor.collectGroup(guidelineWidget.orientation == 0 ? 1 : 0, group, list);
        }
        final int id = group.id;
        // The id is stamped on the widget before its anchors are walked. Horizontal walks the left
        // and right anchors, vertical walks top, baseline and bottom, and the centre anchor is
        // walked in both.
        if (orientation == 0) {
            widget.horizontalGroupId = id;
            widget.leftAnchor.collectGroup(orientation, group, list);
            widget.rightAnchor.collectGroup(orientation, group, list);
        }
        else {
            widget.verticalGroupId = id;
            widget.topAnchor.collectGroup(orientation, group, list);
            widget.baselineAnchor.collectGroup(orientation, group, list);
            widget.bottomAnchor.collectGroup(orientation, group, list);
        }
        widget.centerAnchor.collectGroup(orientation, group, list);
        return group;
    }

    public static final ExecutionContext toCoroutineContext(final DescriptorProvider provider) {
        // Providers that are not ContextHolder get EmptyContexts.DEFAULT rather than null.
        if (provider instanceof ContextHolder) {
            return ((ContextHolder) provider).getContext();
        }
        return EmptyContexts.DEFAULT;
    }

    public static final void handleCoroutineException(final ContinuationContext continuationContext, Throwable t) {
        // Only one layer of WrappedFailure is unwrapped.
        if (t instanceof WrappedFailure) {
            t = ((WrappedFailure) t).cause;
        }
        try {
            // The lookup also sits inside the try, so a failure there takes the same fallback path
            // as a failure in the handler.
            final ExceptionHandler handler = (ExceptionHandler) continuationContext.lookup(RequestTag.HANDLER_KEY);
            if (handler != null) {
                handler.handle(t);
                return;
            }
        }
        catch (Throwable handlerFailure) {
            // When the handler rethrows the very throwable it was given, that throwable is
            // dispatched as is. A different failure is wrapped, the original is attached to it,
            // and the wrapper is dispatched.
            if (t != handlerFailure) {
                final RuntimeException wrapper = new RuntimeException("Exception while trying to handle coroutine exception", handlerFailure);
                Throwables2.attach(wrapper, t);
                t = wrapper;
            }
            HandlerFallback.dispatch(continuationContext, t);
            return;
        }
        HandlerFallback.dispatch(continuationContext, t);
    }

    public static CacheDirectives parseCacheControl(final a71 headers) {
        final int size = headers.size();
        boolean mustRevalidate = false;
        boolean noCache = false;
        int maxAge = -1;
        int sharedMaxAge = -1;
        boolean noStore = false;
        boolean isPrivate = false;
        boolean isPublic = false;
        int maxStale = -1;
        int minFresh = -1;
        boolean onlyIfCached = false;
        boolean noTransform = false;
        boolean immutable = false;
        boolean canUseHeaderValue = true;
        String cacheControl = null;
        for (int i = 0; i < size; ++i) {
            final String name = wd1.nameAt(headers, i);
            final String value = wd1.valueAt(headers, i);
            if (name.equalsIgnoreCase("Cache-Control")) {
                if (cacheControl != null) {
                    canUseHeaderValue = false;
                }
                else {
                    cacheControl = value;
                }
            }
            else {
                if (!name.equalsIgnoreCase("Pragma")) {
                    continue;
                }
                canUseHeaderValue = false;
            }
            int pos;
            // Each pass reads one directive up to '=', ',' or ';'. A parameter leaves pos on the
            // following delimiter, so the next pass reads an empty directive that matches nothing.
            // For "max-age=60, private" the passes give "max-age" with "60", then "" at the comma,
            // then "private".
            for (int start = 0; start < value.length(); start = pos) {
                final int length = value.length();
                int scan = start;
                while (true) {
                    pos = scan;
                    if (scan >= length) {
                        break;
                    }
                    if (StringScan.containsChar("=,;", value.charAt(scan))) {
                        pos = scan;
                        break;
                    }
                    ++scan;
                }
                final String directive = StringScan.trimmed(value.substring(start, pos)).toString();
                String parameter;
                if (pos == value.length() || value.charAt(pos) == ',') {
                    parameter = null;
                    ++pos;
                }
                else {
                    if (value.charAt(pos) == ';') {
                        parameter = null;
                        ++pos;
                    }
                    else {
                        // After '=', spaces and tabs are skipped. A quoted parameter runs to the
                        // closing quote, or to the end if there is none, and pos lands just past
                        // that quote.
                        ++pos;
                        final byte[] emptyBytes = Ranges.EMPTY_BYTES;
                        final int length2 = value.length();
                        int skip = pos;
                        while (true) {
                            pos = skip;
                            if (skip >= length2) {
                                break;
                            }
                            final char ch = value.charAt(skip);
                            if (ch != ' ' && ch != '\t') {
                                break;
                            }
                            ++skip;
                        }
                        if (pos < value.length() && value.charAt(pos) == '\"') {
                            ++pos;
                            final int closingQuote = StringScan.indexOfChar(value, '\"', pos, 4);
                            final int parameterEnd = closingQuote == -1 ? value.length() : closingQuote;
                            parameter = value.substring(pos, parameterEnd);
                            pos = parameterEnd + 1;
                        }
                        else {
                            final int length3 = value.length();
                            int end = pos;
                            while (true) {
                                if (end >= length3) {
                                    break;
                                }
                                if (StringScan.containsChar(",;", value.charAt(end))) {
                                    break;
                                }
                                ++end;
                            }
                            // An unquoted parameter runs to the next ',' or ';' and is trimmed.
                            parameter = StringScan.trimmed(value.substring(pos, end)).toString();
                            pos = end;
                        }
                    }
                }
                // Directive names compare case-insensitively, and unknown directives are ignored.
                // A repeated numeric directive overwrites the earlier value.
                if ("no-cache".equalsIgnoreCase(directive)) {
                    noCache = true;
                }
                else if ("no-store".equalsIgnoreCase(directive)) {
                    noStore = true;
                }
                else if ("max-age".equalsIgnoreCase(directive)) {
                    maxAge = Ranges.parseSeconds(-1, parameter);
                }
                else if ("s-maxage".equalsIgnoreCase(directive)) {
                    sharedMaxAge = Ranges.parseSeconds(-1, parameter);
                }
                else if ("private".equalsIgnoreCase(directive)) {
                    isPrivate = true;
                }
                else if ("public".equalsIgnoreCase(directive)) {
                    isPublic = true;
                }
                else if ("must-revalidate".equalsIgnoreCase(directive)) {
                    mustRevalidate = true;
                }
                else if ("max-stale".equalsIgnoreCase(directive)) {
                    // max-stale passes Integer.MAX_VALUE as the first argument to parseSeconds,
                    // where the other numeric directives pass -1.
                    maxStale = Ranges.parseSeconds(Integer.MAX_VALUE, parameter);
                }
                else if ("min-fresh".equalsIgnoreCase(directive)) {
                    minFresh = Ranges.parseSeconds(-1, parameter);
                }
                else if ("only-if-cached".equalsIgnoreCase(directive)) {
                    onlyIfCached = true;
                }
                else if ("no-transform".equalsIgnoreCase(directive)) {
                    noTransform = true;
                }
                else if ("immutable".equalsIgnoreCase(directive)) {
                    immutable = true;
                }
            }
        }
        String headerValue;
        if (canUseHeaderValue) {
            headerValue = cacheControl;
        }
        else {
            headerValue = null;
        }
        return new CacheDirectives(noCache, noStore, maxAge, sharedMaxAge, isPrivate, isPublic, mustRevalidate, maxStale, minFresh, onlyIfCached, noTransform, immutable, headerValue);
    }

    public static void logAndRethrow(final TraceSession session, final Throwable t) {
        try {
            final SessionCache cache = session.cache;
            final Thread currentThread = Thread.currentThread();
            final long id = currentThread.getId();
            ThreadHandle primaryHandle = cache.primaryHandle;
            final ThreadHandle secondaryHandle = cache.secondaryHandle;
            // The cache keeps two handles keyed by thread id. A hit on the secondary handle is
            // used as is. A miss obtains a new handle, demotes the old primary to secondary and
            // installs the new one as primary.
            if (primaryHandle == null || primaryHandle.threadId != id) {
                if (secondaryHandle != null && secondaryHandle.threadId == id) {
                    primaryHandle = secondaryHandle;
                }
                else {
                    primaryHandle = cache.obtain(id, Os.gettid(), currentThread.getName());
                    cache.secondaryHandle = cache.primaryHandle;
                    cache.primaryHandle = primaryHandle;
                }
            }
            final TraceRecorder recorder = primaryHandle.recorder;
            for (final StackTraceElement stackTraceElement : t.getStackTrace()) {
                stackTraceElement.getClassName();
                stackTraceElement.getMethodName();
                stackTraceElement.getFileName();
                stackTraceElement.getLineNumber();
            }
            // The method always ends by throwing t, rethrown through sneakyRethrow.
            throw t;
        }
        catch (Throwable thrown) {
            throw CommonUtils.sneakyRethrow(thrown);
        }
    }

    public static ImageResource applyRequestOptions(final ImageResource imageResource, final MediaItem2 mediaItem2, final int size) {
        ImageResource base;
        // imageType 2 starts from the alternate request. The result is then keyed, given the
        // item's options and sized as a square, with width and height both equal to size.
        if (mediaItem2.imageType == 2) {
            base = (ImageResource) imageResource.asAlternate();
        }
        else {
            base = imageResource;
        }
        final ImageResource sized = ((ImageResource) base.withKey(mediaItem2.key)).withOptions(mediaItem2.getOptions()).withSize(size, size);
        final DecodeMode defaultMode = DecodeMode.DEFAULT;
        return ((ImageResource) sized.withOption(DecodeMode.OPTION, defaultMode)).withDefaults().withCacheStrategy(StorageStrategy.DEFAULT).build();
    }

    public static boolean shouldRecompute(final SizeBehavior horizontal, final SizeBehavior vertical, final SizeBehavior horizontalOther, final SizeBehavior verticalOther) {
        final SizeBehavior matchParent = SizeBehavior.MATCH_PARENT;
        final SizeBehavior wrapContent = SizeBehavior.WRAP_CONTENT;
        final SizeBehavior fixed = SizeBehavior.FIXED;
        // An axis asks for recompute when its other behaviour is FIXED or WRAP_CONTENT, or
        // MATCH_PARENT while its own behaviour is not WRAP_CONTENT. For example, horizontalOther
        // MATCH_PARENT with horizontal WRAP_CONTENT gives false, and the result then rests on the
        // vertical axis.
        final boolean b = horizontalOther == fixed || horizontalOther == wrapContent || (horizontalOther == matchParent && horizontal != wrapContent);
        final boolean b2 = verticalOther == fixed || verticalOther == wrapContent || (verticalOther == matchParent && vertical != wrapContent);
        return b || b2;
    }

    public static void setByteBuffers(final MediaFormat mediaFormat, List<byte[]> buffers) {
        for (int i = 0; i < buffers.size(); ++i) {
            // The builder capacity is the digit count of i plus 4. Each array is wrapped without
            // copying and stored under the key for its index.
            final int length = String.valueOf(i).length();
            mediaFormat.setByteBuffer(KeyFormat.indexedKey(i, "", new StringBuilder(length + 4)), ByteBuffer.wrap(buffers.get(i)));
        }
    }
}
