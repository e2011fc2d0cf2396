/*
 * Unrelated static helpers: an ad-size list parser, int narrowing and parsing without exceptions,
 * a launch-count rewrite stored in the rate preferences, a big-endian read, int list and array
 * conversions, stream conflation and a graph walk. Each static method uses only its arguments and
 * the class constants. The instance methods are one-line wrappers that swap, lazily set or
 * compare-and-set fields through the StateUpdaters updaters. configure ignores both arguments and
 * returns this.
 */
package unnamed;

// Library code that the shrinker merged into CommonUtils3: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of CommonUtils3, with CommonUtils3's
// fields that it uses; kept out of the build (README).

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class CommonUtils3LibraryRoles {
    private static final String PREF_APP_LAUNCH_YEAR_TIMES = "androidrate_365_day_period_dialog_launch_times";

    private static final int ZERO = 0;

    /**
     * Splits on commas with any surrounding whitespace, so "320x50, BANNER" gives [AdSize(320,
     * 50), AdSize.BANNER]. A single unknown or unparsable token makes the whole result null, not
     * just that slot.
     */
    public static AdSize[] parseAdSizes(String adSize) {
        String[] adSizeStrings = adSize.split("\\s*,\\s*");
        AdSize[] sizes = new AdSize[adSizeStrings.length];
        for (int i = 0; i < adSizeStrings.length; i++) {
            String adSizeString = adSizeStrings[i].trim();
            AdSize size;
            if (adSizeString.matches("^(\\d+|FULL_WIDTH)\\s*[xX]\\s*(\\d+|AUTO_HEIGHT)$")) {
                String[] dimensions = adSizeString.split("[xX]");
                dimensions[0] = dimensions[0].trim();
                dimensions[1] = dimensions[1].trim();

                int width;
                int height;
                try {
                    // FULL_WIDTH becomes width -1 and AUTO_HEIGHT height -2. A digit run that
                    // overflows int, such as "99999999999x50", passes the regex but lands in the
                    // catch below.
                    width = "FULL_WIDTH".equals(dimensions[0]) ? -1 : Integer.parseInt(dimensions[0]);
                    height = "AUTO_HEIGHT".equals(dimensions[1]) ? -2 : Integer.parseInt(dimensions[1]);
                } catch (NumberFormatException e) {
                    Logger2.log("Could not parse XML attribute \"adSize\": " + adSizeString);
                    return null;
                }

                size = new AdSize(width, height);
            } else if ("BANNER".equals(adSizeString)) {
                size = AdSize.BANNER;
            } else if ("LARGE_BANNER".equals(adSizeString)) {
                size = AdSize.LARGE_BANNER;
            } else if ("FULL_BANNER".equals(adSizeString)) {
                size = AdSize.FULL_BANNER;
            } else if ("LEADERBOARD".equals(adSizeString)) {
                size = AdSize.LEADERBOARD;
            } else if ("MEDIUM_RECTANGLE".equals(adSizeString)) {
                size = AdSize.MEDIUM_RECTANGLE;
            } else if ("SMART_BANNER".equals(adSizeString)) {
                size = AdSize.SMART_BANNER;
            } else if ("WIDE_SKYSCRAPER".equals(adSizeString)) {
                size = AdSize.WIDE_SKYSCRAPER;
            } else if ("FLUID".equals(adSizeString)) {
                size = AdSize.FLUID;
            } else if ("ICON".equals(adSizeString)) {
                size = AdSize.ICON;
            } else {
                Logger2.log("Could not parse XML attribute \"adSize\": " + adSizeString);
                return null;
            }

            sizes[i] = size;
        }

        // Input such as "," splits to no tokens at all and ends here.
        if (sizes.length == 0) {
            Logger2.log("Could not parse XML attribute \"adSize\": " + adSize);
            return null;
        }

        return sizes;
    }

    public static int toIntExact(long value) {
        int result = (int) value;
        // For 2147483648L the cast gives -2147483648, so the condition handed to the check is
        // false.
        ArgumentChecks.checkArgumentLong(value, "Out of range: %s", result == value);
        return result;
    }

    /**
     * Keys look like ":<year>y<phase>-<count>:" in one string. The patterns are built from the
     * year, "y", a phase and a digit-run regex.
     */
    public static void updateLaunchTimes(Activity activity, String launchTimesStr, byte launchPhase, short year, short launchTimes) {
        // drop the entries of the earlier phases of this year
        if (launchPhase > 1) {
            // For phase 3 this removes the entries of phases 0 and 1, leaving a bare ":" in their
            // place.
            for (byte l = 0; l < (launchPhase - 1); l++) {
                String s = StringConcat.joinParts(":", year, "y", l, "-[0-9][0-9]*:");
                launchTimesStr = launchTimesStr.replaceAll(s, ":");
            }
        }

        // replace the count of the current phase
        String s = StringConcat.joinParts(":", year, "y", launchPhase, "-[0-9][0-9]*:");
        StringBuilder sb = StringBuilders.builderOf(":", year, "y", launchPhase, "-");
        sb.append(launchTimes);
        sb.append(":");
        // Only an existing entry for this year and phase is rewritten; if none matches, the string
        // is stored unchanged.
        launchTimesStr = launchTimesStr.replaceAll(s, sb.toString());
        // store the data
        SharedPreferences pref = CommonUtils3.getRatePreferences(activity);
        pref.edit().putString(PREF_APP_LAUNCH_YEAR_TIMES, launchTimesStr).apply();
    }

    public static Drawable getDrawable(Context context, int id) {
        return ResourceRegistry.getInstance().getDrawable(context, id);
    }

    public static int readBigEndianInt(byte[] array) {
        int length = array.length;
        if (length >= 4) {
            // Only the first four bytes are read, so {1, 2, 3, 4} gives 0x01020304 = 16909060.
            // array[0] needs no mask because shifting it by 24 pushes its sign-extended bits out.
            return (((array[ZERO] << 24) | ((array[1] & 255) << 16)) | ((array[2] & 255) << 8)) | (array[3] & 255);
        }
        // A shorter array logs and yields 0, which cannot be told apart from four zero bytes.
        Logger2.log(MessageFormatter.format("array too small: %s < %s", length, 4));
        return 0;
    }

    public static final DefaultConfig DEFAULT_CONFIG = new DefaultConfig((byte) 17);

    /**
     * A view copies only its values[from, to) slice. Any other collection is unboxed element by
     * element, so a non-Number element throws ClassCastException and a null element throws
     * NullPointerException.
     */
    public static int[] toIntArray(AbstractCollection abstractCollection) {
        if (abstractCollection instanceof IntArrayView) {
            IntArrayView intArrayView = (IntArrayView) abstractCollection;
            return Arrays.copyOfRange(intArrayView.values, intArrayView.from, intArrayView.to);
        }
        Object[] a = abstractCollection.toArray();
        int[] iArr = new int[a.length];
        for (int i = ZERO; i < iArr.length; i++) {
            iArr[i] = ((Number) a[i]).intValue();
        }
        return iArr;
    }

    public static int[] collectionToIntArray(Collection collection) {
        if (collection instanceof IntRange) {
            IntRange intRange = (IntRange) collection;
            return Arrays.copyOfRange(intRange.values, intRange.from, intRange.to);
        }
        Object[] a = collection.toArray();
        int[] iArr = new int[a.length];
        for (int i = ZERO; i < iArr.length; i++) {
            iArr[i] = ((Number) a[i]).intValue();
        }
        return iArr;
    }

    public static List intListOf(int... iArr) {
        // An empty argument gives the shared immutable empty list; otherwise the range spans the
        // whole array.
        return iArr.length == 0 ? Collections.EMPTY_LIST : new IntRange(ZERO, iArr.length, iArr);
    }

    public static List asIntList(int... iArr) {
        int length = iArr.length;
        return length == 0 ? Collections.EMPTY_LIST : new IntArrayView(ZERO, length, iArr);
    }

    // Parses a decimal int without throwing; null when the text is no valid int.
    public static Integer tryParseInt(String string) {
        // Calling getClass on null throws NullPointerException, so null input fails here instead
        // of returning null.
        string.getClass();
        Long result = null;
        if (!string.isEmpty()) {
            boolean negative = string.charAt(0) == '-';
            int index = negative ? 1 : 0;
            if (index != string.length()) {
                char c = string.charAt(index++);
                // Characters at or above 128 count as non-digits without indexing the table; any
                // table value outside 0..9 fails.
                int digit = c < '\u0080' ? CharDigits.digits[c] : -1;
                if (digit >= 0 && digit < 10) {
                    // accumulated negatively so that Long.MIN_VALUE fits
                    long accum = -digit;
                    boolean failed = false;
                    while (index < string.length()) {
                        c = string.charAt(index++);
                        digit = c < '\u0080' ? CharDigits.digits[c] : -1;
                        // Checked before multiplying by 10, so that step cannot overflow. The next
                        // check keeps the subtraction of the digit within range.
                        if (digit < 0 || digit >= 10 || accum < -922337203685477580L) {
                            failed = true;
                            break;
                        }
                        accum *= 10L;
                        if (accum < Long.MIN_VALUE + digit) {
                            failed = true;
                            break;
                        }
                        accum -= digit;
                    }
                    if (!failed) {
                        if (negative) {
                            // Tracing "-42": after '4' the accumulator is -4, after '2' it is -42,
                            // returned as is. A positive text whose accumulator reached
                            // Long.MIN_VALUE has no positive long and stays null.
                            result = accum;
                        } else if (accum != Long.MIN_VALUE) {
                            result = -accum;
                        }
                    }
                }
            }
        }
        // The parse works in long, so "2147483648" parses but is rejected here as outside int.
        if (result != null && result.longValue() == result.intValue()) {
            return result.intValue();
        }
        return null;
    }

    // Parses a decimal int without throwing; null when the text is no valid int.
    public static Integer parseIntOrNull(String string) {
        // Same algorithm as tryParseInt but with the CharDigitValues table; a change to one should
        // be mirrored in the other.
        string.getClass();
        Long result = null;
        if (!string.isEmpty()) {
            int index = string.charAt(0) == '-' ? 1 : 0;
            boolean negative = index != 0;
            if (index != string.length()) {
                char c = string.charAt(index++);
                int digit = c < '\u0080' ? CharDigitValues.digits[c] : -1;
                if (digit >= 0 && digit < 10) {
                    // accumulated negatively so that Long.MIN_VALUE fits
                    long accum = -digit;
                    boolean failed = false;
                    while (index < string.length()) {
                        c = string.charAt(index++);
                        digit = c < '\u0080' ? CharDigitValues.digits[c] : -1;
                        if (digit < 0 || digit >= 10 || accum < -922337203685477580L) {
                            failed = true;
                            break;
                        }
                        accum *= 10L;
                        if (accum < Long.MIN_VALUE + digit) {
                            failed = true;
                            break;
                        }
                        accum -= digit;
                    }
                    if (!failed) {
                        if (negative) {
                            result = accum;
                        } else if (accum != Long.MIN_VALUE) {
                            result = -accum;
                        }
                    }
                }
            }
        }
        if (result != null && result.longValue() == result.intValue()) {
            return result.intValue();
        }
        return null;
    }

    public static final ValueStream conflate(ValueStream stream) {
        // Both branches pass capacity 0 and DROP_OLDEST. A FusibleStream is fused with these
        // settings, and any other stream is wrapped in a new BufferedStream.
        boolean fusible = stream instanceof FusibleStream;
        OverflowPolicy policy = OverflowPolicy.DROP_OLDEST;
        if (fusible) {
            return StreamFusion.fuse((FusibleStream) stream, null, 0, policy, 1);
        }
        return new BufferedStream(stream, EmptyContext.INSTANCE, 0, policy, (byte) 1);
    }

    public static String numberWithPrefix(int number, String prefix) {
        return StringConcat.withPrefix(number, prefix);
    }

    public PrimaryState swapFirstState(StateOwner stateOwner) {
        // Returns the owner's previous primary state and leaves DEFAULT in its place in one atomic
        // step.
        return (PrimaryState) StateUpdaters.primaryUpdater.getAndSet(stateOwner, PrimaryState.DEFAULT);
    }

    public NodeState swapSecondState(StateOwner stateOwner) {
        return (NodeState) StateUpdaters.nodeUpdater.getAndSet(stateOwner, NodeState.EMPTY);
    }

    public void setNextLazy(NodeState nodeState, NodeState nodeState2) {
        // lazySet is an ordered write that other threads may see later than a volatile write.
        StateUpdaters.nextUpdater.lazySet(nodeState, nodeState2);
    }

    public void setThreadLazy(NodeState nodeState, Thread thread) {
        StateUpdaters.threadUpdater.lazySet(nodeState, thread);
    }

    public boolean casState(StateOwner stateOwner, PrimaryState expected, PrimaryState update) {
        // Succeeds only if the field still holds expected, compared by reference.
        return AtomicsKt.compareAndSet(StateUpdaters.primaryUpdater, stateOwner, expected, update);
    }

    public boolean casValue(StateHolder stateHolder, Object obj, Object obj2) {
        return AtomicsKt.compareAndSet(StateUpdaters.valueUpdater, stateHolder, obj, obj2);
    }

    public boolean casNode(StateHolder stateHolder, NodeState nodeState, NodeState nodeState2) {
        return AtomicsKt.compareAndSet(StateUpdaters.nodeUpdater, stateHolder, nodeState, nodeState2);
    }

    public CommonUtils3LibraryRoles configure(String key, ConfigValue value) {
        return this;
    }

    /**
     * The walk starts from root's neighbours, not from root, so root appears only when a cycle
     * leads back to it. With A→[B] and B→[A], walking from A gives [B, A].
     */
    public static List collectReachable(Graph graph, String root) {
        graph.getClass();
        root.getClass();
        Set visited = new LinkedHashSet();
        List list = graph.getAdjacent(root);
        list.getClass();
        ArrayList queue = new ArrayList(list);
        while (!queue.isEmpty()) {
            String current = (String) CollectionsKt.pop(queue);
            // Already-visited nodes are skipped, so cycles end and each node appears once, in
            // first-visit order.
            if (!visited.add(current)) continue;
            queue.addAll(graph.getAdjacent(current));
        }
        return SetsKt.toList(visited);
    }
}
