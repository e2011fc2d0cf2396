/*
 * Holds one of several unrelated payload shapes in a single class. The constructor picks a numeric
 * kind and decides what the shared value, index and extra slots mean for that shape. Each method
 * works only for the kind whose slots it casts: createFromXml builds kind 1 color payloads,
 * applyAttributes, setImageResource and applyTint drive a kind 7 ImageView, seekToPosition scans
 * for kind 12, findValue walks a kind 2 sparse array, put and putAll fill a kind 14 flat key/value
 * array, and split uses a kind 11 splitter. toString renders kinds 4 and 6, and a method called on
 * another kind casts a slot to the wrong type.
 */
package app.zenrodor.widget;

import app.zenrodor.ads.AdCallbackHolder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;
import android.widget.ImageView;

import androidx.appcompat.app.D_2;
import androidx.appcompat.widget.f0_2;
import androidx.appcompat.widget.w_2;

import app.zenrodor.receiver.PhotoWidgetProvider;

import attrs.Styleables;

import collect.Checks;
import collect.ErrorHolder;
import collect.ParsedResult;

import com.google.android.gms.internal.ads.bv;

import data.DatabaseHolder;

import devices.DeviceUtils;

import drawables.DrawableLoader;

import extractor.FileUtils;
import extractor.FutureState;
import extractor.SeekResult;

import imageview.ImageViewCompat;

import util.iter.EnumFieldType;
import util.iter.FieldDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import media.Constants;
import media.ParsableBytes;
import media.TimestampAdjuster;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import placeholders.Placeholders;

import progress.ProgressCallback;

import protocol.HttpVersion;
import protocol.TintSpec;

import render.ColorStops;
import render.SuccessFuture;

import res.ColorStateListParser;
import res.TypedArrays;

import snapshot.Snapshot;

import split.CharSplitter;
import split.Sentinel;
import split.SplitIterator;

import styles.StyleableRes;

import app.util.RequestFactory;

import validation.Validation;

import views.ViewInitializer;

public final class TaggedPayload implements FileUtils {

    // Selects which of the payload variants this instance holds.
    public final int kind;
    /**
     * The meaning of value, index and extra depends on kind; for example kind 14 keeps its
     * key/value array in value and its pair count in index, while kind 1 keeps a shader, a color
     * list and a default color.
     */
    public Object value;
    public int index;
    public Object extra;

    /**
     * Sets only the kind and leaves every slot at null or 0, so the slots must be filled before
     * any method that reads them is called.
     */
    public TaggedPayload(int kind, byte unused) {
        this.kind = kind;
    }

    /**
     * Kind 14 map builder: each entry takes two array slots, so a capacity of 4 allocates 8 slots,
     * and index starts at 0 as the count of stored pairs.
     */
    public TaggedPayload(int builderCapacity) {
        this.kind = 14;
        this.value = new Object[builderCapacity * 2];
        this.index = 0;
    }

    /**
     * Kind 7 wraps an ImageView in value; extra, read by applyTint as a tint spec, starts as null.
     */
    public TaggedPayload(ImageView imageView) {
        this.kind = 7;
        this.index = 0;
        this.value = imageView;
    }

    /**
     * Kind 5 keeps the holder in value and, in extra, a request from RequestFactory.create built
     * with a ProgressCallback that refers back to this instance.
     */
    public TaggedPayload(DatabaseHolder fieldSubBuilders) {
        this.kind = 5;
        this.extra = RequestFactory.create(150, new ProgressCallback(23, this));
        this.value = fieldSubBuilders;
    }

    /**
     * Kind 2 lookup: value starts as an empty SparseArray, extra holds the given future, and index
     * -1 marks that findValue has not yet placed its cursor.
     */
    public TaggedPayload(SuccessFuture obtain) {
        this.kind = 2;
        this.value = new SparseArray<>();
        this.extra = obtain;
        this.index = -1;
    }

    public TaggedPayload(Uri value) {
        this.kind = 10;
        this.value = value;
    }

    /**
     * Kind 11 splitter: extra holds the callback holder that split hands to SplitIterator, with
     * value set to Sentinel.INSTANCE and index to Integer.MAX_VALUE.
     */
    public TaggedPayload(AdCallbackHolder adCallbackHolder) {
        this.kind = 11;
        this.extra = adCallbackHolder;
        this.value = Sentinel.INSTANCE;
        this.index = Integer.MAX_VALUE;
    }

    /**
     * Kind 0 records the widget provider in extra, its context in value and the widget id in
     * index.
     */
    public TaggedPayload(PhotoWidgetProvider widget, Context context, int widgetId) {
        this.kind = 0;
        this.extra = widget;
        this.value = context;
        this.index = widgetId;
    }

    /**
     * Kind 1 color payload: createFromXml fills either the shader for gradients or the color list
     * with its default color for selectors, never both.
     */
    public TaggedPayload(Shader shader, ColorStateList colorStateList, int defaultColor) {
        this.kind = 1;
        this.value = shader;
        this.extra = colorStateList;
        this.index = defaultColor;
    }

    /**
     * Kind 6 status line, printed by toString as version, code and message.
     */
    public TaggedPayload(HttpVersion version, int code, String msg) {
        this.kind = 6;
        this.value = version;
        this.index = code;
        this.extra = msg;
    }

    /**
     * Kind 13 keeps the list as an unmodifiable view, not a copy, so later changes to the passed
     * list still show through; null becomes the shared empty list.
     */
    public TaggedPayload(int remainderColumns, String regex, int text, ArrayList stringExpressions, byte[] tag) {
        this.kind = 13;
        this.index = text;
        this.value = stringExpressions == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(stringExpressions);
        this.extra = tag;
    }

    /**
     * Kind 12 seeker: index is passed on to DeviceUtils.readPcrTimestamp, value adjusts the raw
     * timestamps, and extra is the reusable byte buffer that seekToPosition fills.
     */
    public TaggedPayload(int elementSize, TimestampAdjuster adjustedTimestamps) {
        this.kind = 12;
        this.index = elementSize;
        this.value = adjustedTimestamps;
        this.extra = new ParsableBytes();
    }

    public TaggedPayload(int elementSize, String separator, ArrayList replaced, ArrayList unused) {
        this.kind = 3;
        this.index = elementSize;
        this.extra = separator;
        this.value = replaced;
    }

    /**
     * Wraps a CharSplitter for the given character in a callback holder, producing a kind 11
     * payload ready for split.
     */
    public static TaggedPayload fromChar(char match) {
        CharSplitter charSplitter = new CharSplitter(match);
        return new TaggedPayload(new AdCallbackHolder(22, charSplitter));
    }

    /**
     * Parses a color resource whose root tag is either gradient, yielding a shader, or selector,
     * yielding a ColorStateList; any other root tag throws XmlPullParserException.
     */
    public static TaggedPayload createFromXml(Resources r, int resourceId, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlPullParser parser = r.getXml(resourceId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips text and other events until the first start tag or the end of the document.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop to advance to first tag
        }
        // Reaching the end without any start tag means the resource has no root element.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        String name = parser.getName();
        switch (name) {
            case "gradient": {
                String gradientTag = parser.getName();
                if (!gradientTag.equals("gradient")) {
                    throw new XmlPullParserException(parser.getPositionDescription()
                            + ": invalid gradient color tag " + gradientTag);
                }
                // Each gradient attribute below is read from the typed array only when the raw tag
                // carries it in the Android namespace, so an absent attribute yields 0 rather than
                // any themed value.
                TypedArray gradientAttrs = TypedArrays.obtainAttributes(r, theme, attrs, Styleables.gradientColor);
                float startX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null
                        ? gradientAttrs.getFloat(8, 0.0F) : 0.0F;
                float startY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null
                        ? gradientAttrs.getFloat(9, 0.0F) : 0.0F;
                float endX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null
                        ? gradientAttrs.getFloat(10, 0.0F) : 0.0F;
                float endY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null
                        ? gradientAttrs.getFloat(11, 0.0F) : 0.0F;
                float centerX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null
                        ? gradientAttrs.getFloat(3, 0.0F) : 0.0F;
                float centerY = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null
                        ? gradientAttrs.getFloat(4, 0.0F) : 0.0F;
                int gradientType = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null
                        ? gradientAttrs.getInt(2, 0) : 0;
                int startColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null
                        ? gradientAttrs.getColor(0, 0) : 0;
                // Kept separately so the fallback below can tell a three-color gradient from a
                // two-color one even when the center color itself is 0.
                boolean hasCenterColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null;
                int centerColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null
                        ? gradientAttrs.getColor(7, 0) : 0;
                int endColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null
                        ? gradientAttrs.getColor(1, 0) : 0;
                int tileMode = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null
                        ? gradientAttrs.getInt(6, 0) : 0;
                float gradientRadius = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null
                        ? gradientAttrs.getFloat(5, 0.0F) : 0.0F;
                // The typed array is recycled before the child loop, which obtains its own array
                // for each item.
                gradientAttrs.recycle();

                // Collect the <item> color stops that are direct children of <gradient>
                int innerDepth = parser.getDepth() + 1;
                // Offsets and colors are kept in parallel lists, one entry each per item tag, in
                // document order.
                ArrayList<Float> offsets = new ArrayList<>(20);
                ArrayList<Integer> colors = new ArrayList<>(20);
                while (true) {
                    int next = parser.next();
                    if (next == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    int depth = parser.getDepth();
                    // A closing tag above the item level is the gradient's own end tag, which ends
                    // the scan; the end of the document also stops it.
                    if (depth < innerDepth && next == XmlPullParser.END_TAG) {
                        break;
                    }
                    // Only item tags directly under gradient count; deeper start tags and other
                    // tag names are passed over.
                    if (next == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                        TypedArray itemAttrs = TypedArrays.obtainAttributes(r, theme, attrs, Styleables.gradientColorItem);
                        boolean hasColor = itemAttrs.hasValue(0);
                        boolean hasOffset = itemAttrs.hasValue(1);
                        // Both attributes are required on every item; one item missing either
                        // aborts the whole parse.
                        if (!hasColor || !hasOffset) {
                            throw new XmlPullParserException(parser.getPositionDescription()
                                    + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                        }
                        int itemColor = itemAttrs.getColor(0, 0);
                        float itemOffset = itemAttrs.getFloat(1, 0.0F);
                        itemAttrs.recycle();
                        colors.add(Integer.valueOf(itemColor));
                        offsets.add(Float.valueOf(itemOffset));
                    }
                }
                // Item stops, when there is at least one, replace the start, center and end colors
                // entirely.
                ColorStops stops = colors.size() > 0 ? new ColorStops(colors, offsets) : null;
                if (stops == null) {
                    // With no items, the stops come from the start and end colors, plus the center
                    // color when the tag declared one.
                    if (hasCenterColor) {
                        stops = new ColorStops(startColor, centerColor, endColor);
                    } else {
                        stops = new ColorStops(startColor, endColor);
                    }
                }
                Shader shader;
                // Type 1 is radial, 2 is sweep, and any other value, including the default 0, is
                // linear.
                if (gradientType == 1) {
                    // A radial gradient needs a positive radius; an absent radius reads as 0 and
                    // is rejected here.
                    if (gradientRadius <= 0.0F) {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                    }
                    // Tile mode 1 maps to REPEAT, 2 to MIRROR and every other value to CLAMP; the
                    // sweep gradient takes no tile mode.
                    shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) stops.colors, (float[]) stops.offsets,
                            tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
                } else if (gradientType == 2) {
                    shader = new SweepGradient(centerX, centerY, (int[]) stops.colors, (float[]) stops.offsets);
                } else {
                    shader = new LinearGradient(startX, startY, endX, endY, (int[]) stops.colors, (float[]) stops.offsets,
                            tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
                }
                // Gradients carry no color list, so isStateful reports false for them.
                return new TaggedPayload(shader, null, 0);
            }
            case "selector": {
                // Selector parsing is delegated; the list's default color is kept in index for
                // callers that need a single color.
                ColorStateList colorList = ColorStateListParser.parse(r, parser, attrs, theme);
                return new TaggedPayload(null, colorList, colorList.getDefaultColor());
            }
            default:
                throw new XmlPullParserException(parser.getPositionDescription()
                        + ": unsupported complex color tag " + name);
        }
    }

    /**
     * Passes the current drawable through f0_2.a, then applies the tint spec held in extra against
     * the view's drawable state; with no drawable nothing happens, and with no spec only the first
     * step runs.
     */
    public void applyTint() {
        ImageView imageView = (ImageView) this.value;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            f0_2.a(drawable);
        }
        if (drawable != null) {
            TintSpec tint = (TintSpec) this.extra;
            if (tint != null) {
                w_2.e(drawable, tint, imageView.getDrawableState());
            }
        }
    }

    /**
     * Packs index, extra and value into a Snapshot; extra must be a Long or null and value a
     * String or null, or the casts throw ClassCastException.
     */
    public Snapshot build() {
        String missingProperty = "";
        if (!missingProperty.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missingProperty);
        }
        return new Snapshot(
                this.index,
                (Long) this.extra,
                (String) this.value
        );
    }

    /**
     * Reads up to 112800 bytes (600 packets of 188) from the current input position into the
     * shared buffer and walks it packet by packet, comparing each readable timestamp, after
     * adjustment, with the target. It returns as soon as the target is bracketed; otherwise it
     * reports the last timestamp seen, or SeekResult.NONE when no packet carried one.
     */
    @Override
    public SeekResult seekToPosition(FutureState input, long targetTimestamp) {
        long inputPosition = input.getPosition();
        // Near the end of the input the window shrinks to the bytes remaining, e.g. 1000 bytes
        // left gives a 1000-byte read.
        int bytesToSearch = (int) Math.min(112800, (long) input.getLength() - inputPosition);
        ParsableBytes bytes = (ParsableBytes) this.extra;
        bytes.setLimit(bytesToSearch);
        input.readFully(bytes.data, 0, bytesToSearch);

        int searchLimit = bytes.limit;
        long endPosition = -1;
        long resultPosition = -1;
        // -9223372036854775807L marks "no timestamp yet", and the same marker in a value read from
        // a packet means that packet is skipped.
        long resultTimestamp = -9223372036854775807L;

        while (true) {
            int remainingBytes = bytes.bytesLeft();
            // Fewer than 188 unread bytes cannot hold a full packet, so the scan ends.
            if (remainingBytes < 188) {
                break;
            }
            // Transport stream packets are 188 bytes and start with the sync byte 0x47
            byte[] data = bytes.data;
            int startOfPacket = bytes.position;
            while (startOfPacket < searchLimit && data[startOfPacket] != 71) {
                ++startOfPacket;
            }
            // A sync byte found too close to the end of the window leaves an incomplete packet,
            // which also ends the scan.
            int endOfPacket = startOfPacket + 188;
            if (endOfPacket > searchLimit) {
                break;
            }
            long timebaseBytes = DeviceUtils.readPcrTimestamp(bytes, startOfPacket, this.index);
            if (timebaseBytes != -9223372036854775807L) {
                long pts = ((TimestampAdjuster) this.value).adjustTimestamp(timebaseBytes);
                if (pts > targetTimestamp) {
                    // Nothing earlier in the window was at or before the target, so the caller
                    // gets the overshooting timestamp with code -1 and the window start.
                    if (resultTimestamp == -9223372036854775807L) {
                        return new SeekResult(-1, pts, inputPosition);
                    }
                    // An earlier packet was at or below the target, so its offset, made absolute
                    // by adding the window start, is returned with code 0.
                    return new SeekResult(0, -9223372036854775807L, inputPosition + resultPosition);
                }
                // A packet at or before the target but less than 100000 units below it is close
                // enough, e.g. target 500000 and pts 450000 returns this packet at once.
                if (100000L + pts > targetTimestamp) {
                    return new SeekResult(0, -9223372036854775807L, inputPosition + startOfPacket);
                }
                // Otherwise this packet becomes the best candidate and the scan continues.
                resultTimestamp = pts;
                resultPosition = startOfPacket;
            }
            // Jumping to the packet's end keeps the next search aligned; endPosition records how
            // far the window was consumed.
            bytes.setPosition(endOfPacket);
            endPosition = endOfPacket;
        }
        // Every timestamp found was well below the target, so code -2 reports the last one and the
        // absolute end of the scanned packets.
        if (resultTimestamp != -9223372036854775807L) {
            return new SeekResult(-2, resultTimestamp, inputPosition + endPosition);
        }
        return SeekResult.NONE;
    }

    /**
     * Throws any error already stored in extra before building the result from index and the value
     * array.
     */
    public ParsedResult getResult() {
        ErrorHolder errorHolder = (ErrorHolder) this.extra;
        if (errorHolder != null) {
            throw errorHolder.getThrowable();
        }
        ParsedResult result = ParsedResult.create(this.index, (Object[]) this.value, this);
        // extra is read again after create, which receives this instance, so an error stored there
        // by then is thrown instead of the result.
        ErrorHolder throwable = (ErrorHolder) this.extra;
        if (throwable != null) {
            throw throwable.getThrowable();
        }
        return result;
    }

    /**
     * Appends the bytes of Constants.PADDING to the kind 12 buffer; a null buffer throws
     * NullPointerException at getClass.
     */
    @Override
    public void reset() {
        ParsableBytes bytes = (ParsableBytes) this.extra;
        byte[] bytesToFill = Constants.PADDING;
        bytes.getClass();
        bytes.writeBytes(bytesToFill.length, bytesToFill);
    }

    /**
     * Returns the value whose key is the greatest key at or below position, or the first entry
     * when position lies below every key; index caches the last slot so nearby successive lookups
     * take few steps. Example: keys 0, 10 and 20 with position 15 settle on key 10.
     */
    public Object findValue(int position) {
        SparseArray<Object> sparse = (SparseArray<Object>) this.value;

        // The -1 set by the constructor becomes slot 0 on first use.
        if (this.index == -1) {
            this.index = 0;
        }
        // Walks back while the current key is above position, relying on SparseArray keeping keys
        // in ascending order.
        while (this.index > 0 && position < sparse.keyAt(this.index)) {
            this.index--;
        }
        // Then walks forward while the next key is still at or below position.
        while (this.index < sparse.size() - 1 && position >= sparse.keyAt(this.index + 1)) {
            this.index++;
        }
        return sparse.valueAt(this.index);
    }

    /**
     * Builds a path starting at "$" from value, using the int array in extra for positions. A
     * plain field descriptor whose entry is 2 appends "." and its name at 2, a map-value
     * descriptor with entry 3 appends "[3]", and a plain key "id" appends "['id']".
     */
    public String buildPath() {
        StringBuilder sb = new StringBuilder("$");
        Object[] objArr = (Object[]) this.value;
        int i = this.index;
        // The bound is inclusive, so index names the last element, not a count.
        for (int i2 = 0; i2 <= i; i2++) {
            Object obj = objArr[i2];
            if (obj instanceof FieldDescriptor) {
                FieldDescriptor descriptor = (FieldDescriptor) obj;
                // A map-value descriptor contributes a bracketed number, left out when its entry
                // is -1.
                if (Validation.equal(descriptor.getFieldType(), EnumFieldType.MAP_VALUE)) {
                    int[] iArr = (int[]) this.extra;
                    if (iArr[i2] != -1) {
                        sb.append("[");
                        sb.append(iArr[i2]);
                        sb.append("]");
                    }
                } else {
                    int after = ((int[]) this.extra)[i2];
                    // Any negative entry leaves the field out of the path.
                    if (after >= 0) {
                        FieldDescriptor current = (FieldDescriptor) objArr[i2];
                        sb.append(".");
                        sb.append(current.getNameAt(after));
                    }
                }
            } else if (obj != Placeholders.MISSING) {
                sb.append("['");
                sb.append(obj);
                sb.append("']");
            }
        }
        String sb2 = sb.toString();
        Validation.checkExpression(sb2, "toString(...)");
        return sb2;
    }

    /**
     * Maps index 2 to 2048, index 3 to 512 and every other value to 0.
     */
    public int getFormatFlags() {
        int i = this.index;
        if (i != 2) {
            if (i != 3) {
                return 0;
            }
            return 512;
        }
        return 2048;
    }

    /**
     * True only for a selector payload whose list varies by state; a gradient payload has a shader
     * and reports false.
     */
    public boolean isStateful() {
        return ((Shader) this.value) == null && ((ColorStateList) this.extra) != null && ((ColorStateList) this.extra).isStateful();
    }

    /**
     * Reads the view's styled attributes, loading the drawable from attribute 1 only when the view
     * has none yet, then applies a tint list from attribute 2 and a tint mode from attribute 3
     * when present.
     */
    public void applyAttributes(AttributeSet set, int i) {
        ImageView imageView = (ImageView) this.value;
        Context context = imageView.getContext();
        int[] iArr = StyleableRes.attrs;
        D_2 attributes = D_2.x(context, set, iArr, i);
        TypedArray typedArray = (TypedArray) attributes.C_3;
        ViewInitializer.saveAttributeData(imageView, imageView.getContext(), iArr, set, (TypedArray) attributes.C_3, i);
        try {
            Drawable drawable = imageView.getDrawable();
            // An existing drawable wins over the attribute; a resource id of -1 means none was
            // given.
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1 && (drawable = DrawableLoader.load(imageView.getContext(), resourceId)) != null) {
                    imageView.setImageDrawable(drawable);
                }
            }
            if (drawable != null) {
                f0_2.a(drawable);
            }
            // Tint list and tint mode are handled separately, so either may be set alone.
            if (typedArray.hasValue(2)) {
                ImageViewCompat.setImageTintList(imageView, attributes.o(2));
            }
            if (typedArray.hasValue(3)) {
                ImageViewCompat.setImageTintMode(imageView, f0_2.c(typedArray.getInt(3, -1), null));
            }
        } finally {
            attributes.B();
        }
    }

    /**
     * Appends one pair to the flat array, key at 2*index and value at 2*index+1. With capacity 4
     * (8 slots), the fifth put needs 10 slots and grows the array first.
     */
    public void put(Object obj, Object obj2) {
        int requiredCapacity = (this.index + 1) * 2;
        // The new length comes from bv.f, given the current length and the required length.
        if (requiredCapacity > ((Object[]) this.value).length) {
            this.value = Arrays.copyOf((Object[]) this.value, bv.f(((Object[]) this.value).length, requiredCapacity));
        }

        // The check runs after any growth but before the slots are written, so a rejected pair
        // leaves index unchanged.
        Checks.checkKeyValue(obj, obj2);
        Object[] objArr = (Object[]) this.value;
        int i = this.index;
        objArr[i * 2] = obj;
        objArr[(i * 2) + 1] = obj2;
        this.index = i + 1;
    }

    /**
     * Collections are sized once for all their entries; other iterables grow pair by pair inside
     * put. Every element must be a Map.Entry.
     */
    public void putAll(Iterable iterable) {
        if (iterable instanceof Collection) {
            int requiredCapacity = (((Collection) iterable).size() + this.index) * 2;
            if (requiredCapacity > ((Object[]) this.value).length) {
                this.value = Arrays.copyOf((Object[]) this.value, bv.f(((Object[]) this.value).length, requiredCapacity));
            }
        }
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Resource id 0 clears the image; otherwise the loaded drawable, possibly null, is set.
     * applyTint then applies the stored tint to whatever drawable is now shown.
     */
    public void setImageResource(int imageResId) {
        ImageView imageView = (ImageView) this.value;
        if (imageResId != 0) {
            Drawable drawable = DrawableLoader.load(imageView.getContext(), imageResId);
            if (drawable != null) {
                f0_2.a(drawable);
            }
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
        }
        applyTint();
    }

    /**
     * Splits input with the kind 11 callback holder, collecting every piece into an unmodifiable
     * list; a null input or null holder throws NullPointerException at getClass.
     */
    public List split(CharSequence input) {
        input.getClass();
        AdCallbackHolder adCallbackHolder = (AdCallbackHolder) this.extra;
        adCallbackHolder.getClass();
        SplitIterator iterator = new SplitIterator(adCallbackHolder, this, input);
        ArrayList arrayList = new ArrayList();
        while (iterator.hasNext()) {
            arrayList.add((String) iterator.next());
        }
        return Collections.unmodifiableList(arrayList);
    }

    /**
     * Kind 4 prints the built path, kind 6 prints a status line such as "HTTP/1.1 404 Not Found",
     * and other kinds fall back to Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 4:
                return this.buildPath();
            case 6:
                StringBuilder sb = new StringBuilder();
                // Only HTTP_1_0 prints as 1.0; any other version, including null, prints as 1.1.
                if (this.value == HttpVersion.HTTP_1_0) {
                    sb.append("HTTP/1.0");
                } else {
                    sb.append("HTTP/1.1");
                }
                sb.append(' ');
                sb.append(this.index);
                sb.append(' ');
                sb.append((String) this.extra);
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
