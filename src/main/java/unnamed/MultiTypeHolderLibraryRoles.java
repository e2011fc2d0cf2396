/*
 * One class plays many unrelated roles. Each constructor records a role number in kind and puts
 * that role's object in target, and each method casts target to the type it needs, so calling a
 * method on an instance built for another role fails with ClassCastException, or with
 * NullPointerException where target is null. The roles include a case-insensitive map from keys to
 * lists of strings, reading and skipping bytes of an InputStream, and peeking ID3 tags through a
 * ParsableBytes scratch buffer. Others give a hover delay for cascading menus, feed a ByteBuffer
 * range to message digests, mix the words of a ScrambleState, and forward media, list and
 * timestamp events. Only toString and get branch on kind. getInstance keeps one MultiTypeHolder
 * per process, created under a lock on MultiTypeHolder.class, which setPaidPublisherOption also
 * takes.
 */
package unnamed;

// Library code that the shrinker merged into MultiTypeHolder: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of MultiTypeHolder, with the fields,
// interfaces and imports that it uses; kept out of the build (README).

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import app.zenrodor.R;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.google.android.gms.ads.internal.client.hsdp.HsdpDeepLinkServiceWrapper;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

final class MultiTypeHolderLibraryRoles implements
        DigestableSource, MenuHoverListener, ByteReader, MediaViewListener, ValueProvider,
        DependencyComponent, TimestampListener, ScrambleStep, ExportCallback {
    /**
     * The one MultiTypeHolder handed out by getInstance; it is null until the first call.
     */
    public static MultiTypeHolder instance;
    /**
     * Role number set by each constructor; only toString and get read it.
     */
    public final byte kind;
    /**
     * The role's object; its runtime type must match what each method casts it to.
     */
    public Object target;
    /**
     * Projection for queryThumbnail, so that only the thumbnail file path column is returned.
     */
    public static final String[] dataColumns = {MediaStore.Images.Thumbnails.DATA};

    /**
     * Role 0 wraps the process-wide AdPrefs.instance for setPaidPublisherOption, creating it from
     * context only when none exists yet.
     */
    public MultiTypeHolderLibraryRoles(Context context) {
        kind = 0;
        AdPrefs prefs = AdPrefs.instance;
        if (prefs == null) {
            prefs = new AdPrefs(context);
            AdPrefs.instance = prefs;
        }
        target = prefs;
    }

    /**
     * Role 4 holds an AtomicBoolean that starts at state.
     */
    public MultiTypeHolderLibraryRoles(boolean state) {
        kind = 4;
        target = new AtomicBoolean(state);
    }

    // Key schedule: fills a 256-byte table and permutes it by the key bytes.
    public MultiTypeHolderLibraryRoles(byte[] key) {
        kind = 27;
        target = new byte[256];
        // The table starts as 0 to 255 in order, so each byte value appears exactly once; the
        // swaps below keep that true.
        for (int index = 0; index < 256; index++) {
            ((byte[]) target)[index] = (byte) index;
        }
        int swapIndex = 0;
        for (int index = 0; index < 256; index++) {
            byte[] table = (byte[]) target;
            byte current = table[index];
            // Java bytes are signed, so values above 127 add negative amounts, but + binds tighter
            // than & and the 0xFF mask brings the sum back into 0..255. With swapIndex 0, table[0]
            // equal to 0 and key[0] equal to 5, swapIndex becomes 5 and entries 0 and 5 trade
            // places. An empty key throws ArithmeticException from the modulo.
            swapIndex = swapIndex + current + key[index % key.length] & 0xFF;
            table[index] = table[swapIndex];
            table[swapIndex] = current;
        }
    }

    /**
     * Role 23 keeps only the callback; the wrapper is not stored.
     */
    public MultiTypeHolderLibraryRoles(HsdpDeepLinkServiceWrapper wrapper, DeepLinkCallback callback) {
        kind = 23;
        this.target = callback;
    }

    /**
     * Role 26: the slice shares the buffer's content but starts at its current position, so with
     * position 4 and limit 20 the slice's capacity, and so size(), is 16.
     */
    public MultiTypeHolderLibraryRoles(ByteBuffer buffer) {
        kind = 26;
        target = buffer.slice();
    }

    /**
     * Roles from a number: 12 makes the key-to-list map, 16 leaves target null, 24 makes a 10-byte
     * ParsableBytes scratch for peekId3Tag, and any other number makes an ExpiringCache on the
     * system clock; kind takes the number in every case.
     */
    public MultiTypeHolderLibraryRoles(byte type) {
        kind = type;
        switch (type) {
            case 12:
                target = new HashMap<>();
                return;
            case 16:
                return;
            case 24:
                target = new ParsableBytes(10);
                return;
            default:
                {
                    TimeUnit.MINUTES.getClass();
                    ClockSource clock = ClockSource.SYSTEM;
                    clock.getClass();
                    ExpiringCache cache = new ExpiringCache(clock);
                    target = cache;
                    return;
                }
        }
    }

    public static final MultiTypeHolder getInstance(Context context) {
        MultiTypeHolder holder;
        // The whole check-and-create runs under the MultiTypeHolder.class lock, so concurrent
        // first calls still build only one holder, from the context of whichever call gets the
        // lock first.
        synchronized (MultiTypeHolder.class) {
            holder = instance;
            if (holder == null) {
                holder = new MultiTypeHolder(context);
                instance = holder;
            }
        }
        return holder;
    }

    public static void generateQuery(Context context, AdRequestHolder request, QueryCallback callback) {
        // AdFlags.initialize runs before either flag is read. Both flags must be true for the
        // query to be built on AdExecutors.BACKGROUND through a kind-3 QueryTask, with this method
        // returning at once; otherwise generate is called on the caller's thread.
        AdFlags.initialize(context);
        if ((Boolean) AdFlagValues.GENERATE_ON_BACKGROUND.get()) {
            FlagKey flag = AdFlags.QUERY_ON_BACKGROUND;
            if ((Boolean) ConfigHolder.INSTANCE.flags.read(flag)) {
                AdExecutors.BACKGROUND.execute(new QueryTask((byte) 3, context, request, callback, false));
                return;
            }
        }
        new QueryGenerator(context, request.request, (byte) 0).generate(callback);
    }

    public final void setPaidPublisherOption(boolean enabled) {
        // This takes the same lock as getInstance, so the flag and the removals change together
        // with respect to other holders of that lock. Turning the option off deletes the four
        // stored id and creation-time entries; turning it on keeps whatever is stored.
        synchronized (MultiTypeHolder.class) {
            AdPrefs prefs = (AdPrefs) target;
            prefs.putBoolean(enabled, "paidv2_publisher_option");
            if (!enabled) {
                prefs.remove("paidv2_creation_time");
                prefs.remove("paidv2_id");
                prefs.remove("vendor_scoped_gpid_v2_id");
                prefs.remove("vendor_scoped_gpid_v2_creation_time");
            }
        }
    }

    /**
     * Keys are lower-cased with Locale.US, so lookups ignore case the same way on every device
     * locale. Each call appends the field to the key's list, creating the list on first use for
     * that key. An empty key goes to ErrorThrower.raise(); a null field throws
     * NullPointerException from getClass().
     */
    public final void addToList(String str, String field) {
        HashMap<String, Object> hashMap = (HashMap<String, Object>) target;
        if (!str.isEmpty()) {
            field.getClass();
            String strLower = str.toLowerCase(Locale.US);
            if (!hashMap.containsKey(strLower)) {
                hashMap.put(strLower, new ArrayList<>());
            }
            ((List) hashMap.get(strLower)).add(field);
            return;
        }
        ErrorThrower.raise();
    }

    @Override
    public final short readByte() throws IOException {
        // read() returns 0 to 255 or -1. A -1 becomes EndOfStreamException, so any value returned
        // is a real byte.
        int read = ((InputStream) target).read();
        if (read == -1) {
            throw new EndOfStreamException();
        }
        return (short) read;
    }

    @Override
    public final void cancelCallbacks(EventData eventData, MenuItemEntry callback) {
        CascadingPopup popup = (CascadingPopup) target;
        // Removes only callbacks posted with eventData as their token, which are the ones postNext
        // posts for that menu.
        popup.handler.removeCallbacksAndMessages(eventData);
    }

    @Override
    public final void postNext(EventData eventData, MenuItemEntry callback) {
        CascadingPopup popup = (CascadingPopup) target;
        Handler handler = popup.handler;
        // Every pending callback and message on the handler is dropped first, even when no entry
        // matches below.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = popup.entries;
        int index = 0;
        int size = arrayList.size();
        // Finds the entry whose menu is eventData; index ends as -1 when none matches, and then
        // nothing is posted.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            } else if (eventData == ((CascadeEntry) arrayList.get(index)).menu) {
                break;
            } else {
                index++;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        // With entries [A, B, C] and eventData equal to B's menu, index is 1 and next is C; for
        // the last entry, next is null.
        CascadeEntry next = nextIndex < arrayList.size() ? (CascadeEntry) arrayList.get(nextIndex) : null;
        // Posted 200 ms ahead on the uptime clock with eventData as the token, so cancelCallbacks
        // for the same eventData can remove it.
        handler.postAtTime(new HoverRunnable(this, next, callback, eventData, (byte) 0), eventData,
                SystemClock.uptimeMillis() + 200L);
    }

    // Searches the start of the input for ID3 tags and decodes the first one found.
    public final Id3Metadata peekId3Tag(InputPeeker input, FramePredicate framePredicate, int maxSearchBytes)
            throws IOException {
        // A length of -1 means unknown and turns off the per-tag length check below.
        long inputLength = input.length;
        // Needs the role-24 scratch, which is reset to 20 bytes after the first window.
        ParsableBytes scratch = (ParsableBytes) target;
        // Total length of the tags passed so far; every exit rewinds the peek and advances by
        // exactly this amount, leaving the peek position just after those tags.
        int peekedId3Bytes = 0;
        Id3Metadata metadata = null;
        // The outer loop restarts the byte search after each tag, with searchedBytes back at 0.
        while (true) {
            int searchedBytes = 0;
            while (true) {
                // A 10-byte window slides one byte per step. Step 0 reads 10 bytes into indices 0
                // to 9; step k reads one byte into index (k % 10) + 9 and examines indices k % 10
                // to (k % 10) + 9. Every tenth step, the 9 bytes at 10 to 18 move down to 0 to 8
                // so that the window starts at 0 again.
                int end = searchedBytes % 10;
                int start;
                if (end == 0) {
                    if (searchedBytes != 0) {
                        byte[] data = scratch.data;
                        System.arraycopy(data, 10, data, 0, 9);
                    }
                    start = 0;
                } else {
                    start = end;
                }
                int readLength;
                if (searchedBytes == 0) {
                    readLength = 10;
                } else {
                    readLength = 1;
                }
                try {
                    byte[] data = scratch.data;
                    end += 10;
                    input.peekFully(data, end - readLength, readLength, false);
                } catch (EOFException e) {
                    input.peekCursor = 0;
                    input.advancePeek(peekedId3Bytes, false);
                    return metadata;
                }
                scratch.setPosition(start);
                scratch.setLimit(end);
                if (scratch.bytesLeft() < 3) {
                    int position = scratch.position;
                    int limit = scratch.limit;
                    int length = String.valueOf(position).length();
                    int length1 = String.valueOf(limit).length();
                    // The builder's capacity is the digit counts of the two numbers plus 17, the
                    // length of "position=" and ", limit=".
                    Logger2.failCheck(StringHelpers.appendPair(new StringBuilder(length + 17 + length1),
                            "position=", position, ", limit=", limit));
                    return null;
                }
                int marker = scratch.readUnsignedInt24();
                // The three bytes are read only to test them; the position goes back so that the
                // window still starts at start.
                scratch.position -= 3;
                // This is the same 24-bit value that the decoder below checks as the first three
                // bytes of an ID3 header.
                if (marker == 4801587) {
                    scratch.skipBytes(3);
                    int version = scratch.readUnsignedByte();
                    // Only major versions 2 to 4 count as a tag; any other version lets the search
                    // go on one byte further.
                    if (version >= 2 && version <= 4) {
                        scratch.setPosition(start);
                        int headerStart = scratch.position;
                        // Skips the identifier, version, revision and flags bytes to reach the
                        // 4-byte synch-safe size. That size uses 7 bits per byte and leaves out
                        // the 10-byte header, so size bytes 00 00 02 01 give 257 and a tagLength
                        // of 267.
                        scratch.skipBytes(6);
                        int framesLength = scratch.readSynchSafeInt();
                        int tagLength = framesLength + 10;
                        // When the input length is known, a tag that would run past the end stops
                        // the search instead of being read.
                        if (inputLength != -1L && input.peekPosition() + framesLength > inputLength) {
                            // The capacity adds 59, the length of the two fixed text pieces, to
                            // the digit counts.
                            int length = String.valueOf(tagLength).length();
                            int length1 = String.valueOf(inputLength).length();
                            MediaUtils.logWarning("Id3Peeker",
                                    new StringBuilder(length + 59 + length1).append("Skipping ID3 tag with tagLength=")
                                    .append(tagLength).append(" greater than input length=").append(inputLength)
                                    .toString());
                            input.peekCursor = 0;
                            input.advancePeek(peekedId3Bytes, false);
                            return metadata;
                        }
                        tagParse: {
                            // Only the first tag that decodes is kept. Later tags are skipped by
                            // advancing the peek over their frames, but they are still counted in
                            // peekedId3Bytes. A tag whose header or frames fail leaves metadata
                            // null, so the next tag found is decoded instead.
                            if (metadata == null) {
                                byte[] tagData = new byte[tagLength];
                                // The 10 header bytes come from the scratch window and the rest is
                                // peeked right after them; an EOF while peeking the body is not
                                // caught here and leaves as IOException.
                                System.arraycopy(scratch.data, headerStart, tagData, 0, 10);
                                input.peekFully(tagData, 10, framesLength, false);
                                ArrayList frames = new ArrayList<>();
                                ParsableBytes tag = new ParsableBytes(tagData, tagLength);
                                Id3Header header;
                                headerParse: {
                                    if (tag.bytesLeft() < 10) {
                                        MediaUtils.logWarning("Id3Decoder", "Data too short to be an ID3 tag");
                                        header = null;
                                    } else {
                                        int id = tag.readUnsignedInt24();
                                        if (id != 4801587) {
                                            MediaUtils.logWarning("Id3Decoder",
                                                    "Unexpected first three bytes of ID3 tag header: 0x"
                                                    .concat(String.format("%06X", Integer.valueOf(id))));
                                            header = null;
                                        } else {
                                            int majorVersion = tag.readUnsignedByte();
                                            if (majorVersion >= 2 && majorVersion <= 4) {
                                                // Skips the revision byte.
                                                tag.skipBytes(1);
                                                int flags = tag.readUnsignedByte();
                                                int framesSize = tag.readSynchSafeInt();
                                                if (majorVersion == 2) {
                                                    // In version 2, flag 0x40 marks compression, which
                                                    // this decoder does not handle, so the tag is
                                                    // dropped.
                                                    if ((flags & 0x40) != 0) {
                                                        MediaUtils.logWarning("Id3Decoder",
                                                                "Skipped ID3 tag with majorVersion=2 and undefined compression scheme");
                                                        header = null;
                                                        break headerParse;
                                                    }
                                                } else if (majorVersion == 3) {
                                                    if ((flags & 0x40) != 0) {
                                                        // The 4-byte size of a version 3 extended header
                                                        // does not count itself: a size of 6 skips 6 bytes
                                                        // and shrinks framesSize by 10.
                                                        int extendedHeaderSize = tag.readUnsignedIntToInt();
                                                        tag.skipBytes(extendedHeaderSize);
                                                        framesSize -= extendedHeaderSize + 4;
                                                    }
                                                } else if (majorVersion == 4) {
                                                    if ((flags & 0x40) != 0) {
                                                        // The synch-safe size of a version 4 extended header
                                                        // counts its own 4 bytes, so only size - 4 more
                                                        // bytes are skipped and framesSize shrinks by size.
                                                        int extendedHeaderSize = tag.readSynchSafeInt();
                                                        tag.skipBytes(extendedHeaderSize - 4);
                                                        framesSize -= extendedHeaderSize;
                                                    }
                                                    // In version 4, flag 0x10 means a 10-byte footer
                                                    // follows the frames, and those 10 bytes are taken
                                                    // off framesSize.
                                                    if ((flags & 0x10) != 0) {
                                                        framesSize -= 10;
                                                    }
                                                    majorVersion = 4;
                                                }
                                                // Tag-wide unsynchronization from flag 0x80 is
                                                // applied only below version 4.
                                                boolean unsynchronized = majorVersion < 4 && (flags & 0x80) != 0;
                                                header = new Id3Header(majorVersion, unsynchronized, framesSize);
                                            } else {
                                                int length = String.valueOf(majorVersion).length();
                                                // The capacity is the version's digit count plus 46,
                                                // the length of the fixed text.
                                                StringHelpers.logAppended(new StringBuilder(length + 46),
                                                        "Skipped ID3 tag with unsupported majorVersion=", majorVersion,
                                                        "Id3Decoder");
                                                header = null;
                                            }
                                        }
                                    }
                                }
                                if (header != null) {
                                    short majorVersion = header.majorVersion;
                                    int framesStart = tag.position;
                                    int frameHeaderSize;
                                    // Frame headers are 6 bytes in version 2 and 10 bytes in
                                    // versions 3 and 4.
                                    if (majorVersion == 2) {
                                        frameHeaderSize = 6;
                                    } else {
                                        frameHeaderSize = 10;
                                    }
                                    boolean unsynchronized = header.unsynchronized;
                                    int framesSize = header.framesSize;
                                    if (unsynchronized) {
                                        // Removing unsynchronization shortens the data, so
                                        // framesSize takes the new length.
                                        framesSize = Id3Frames.removeUnsynchronization(framesSize, tag);
                                    }
                                    // The limit keeps frame decoding inside the frames, away from
                                    // any padding or footer after them.
                                    tag.setLimit(framesStart + framesSize);
                                    boolean unsignedIntFrameSize;
                                    // When the frames fail validation with the version's own size
                                    // format, only version 4 gets a second try with the last
                                    // argument true; if that passes, frames are decoded with
                                    // unsignedIntFrameSize set.
                                    if (!Id3Frames.validateFrames(tag, majorVersion, frameHeaderSize, false)) {
                                        if (majorVersion != 4
                                                || !Id3Frames.validateFrames(tag, 4, frameHeaderSize, true)) {
                                            int length = String.valueOf(majorVersion).length();
                                            StringHelpers.logAppended(new StringBuilder(length + 45),
                                                    "Failed to validate ID3 tag with majorVersion=", majorVersion,
                                                    "Id3Decoder");
                                            // A failed tag leaves metadata null, but its bytes are
                                            // still counted below.
                                            metadata = null;
                                            break tagParse;
                                        }
                                        unsignedIntFrameSize = true;
                                    } else {
                                        unsignedIntFrameSize = false;
                                    }
                                    // Decoding goes on while a full frame header remains; frames
                                    // for which decodeFrame returns null are left out.
                                    while (tag.bytesLeft() >= frameHeaderSize) {
                                        Id3Frame frame = Id3Frames.decodeFrame(majorVersion, tag, unsignedIntFrameSize,
                                                framePredicate);
                                        if (frame != null) {
                                            frames.add(frame);
                                        }
                                    }
                                    metadata = new Id3Metadata(frames);
                                } else {
                                    metadata = null;
                                }
                            } else {
                                input.advancePeek(framesLength, false);
                            }
                        }
                        // Breaking the inner loop restarts the search just after this tag with a
                        // fresh window.
                        peekedId3Bytes += tagLength;
                        break;
                    }
                } else if (CommonUtils3.frameLengthFromHeader(scratch.readInt()) != -1) {
                    input.peekCursor = 0;
                    input.advancePeek(peekedId3Bytes, false);
                    return metadata;
                }
                if (searchedBytes == 0) {
                    // The scratch is reset to 20 bytes after the first window so that the one-byte
                    // reads can reach index 18.
                    scratch.reset(20);
                }
                // The search gives up after maxSearchBytes one-byte steps since the last tag; with
                // 0, only the first window is examined.
                if (++searchedBytes > maxSearchBytes) {
                    input.peekCursor = 0;
                    input.advancePeek(peekedId3Bytes, false);
                    return metadata;
                }
            }
        }
    }

    @Override
    public final int readFully(int i, byte[] bArr) throws IOException {
        // Reads until i bytes are in bArr or the stream ends, and returns the count.
        // EndOfStreamException is thrown only when the stream ended before any byte was read:
        // asking for 10 bytes from a stream holding 4 returns 4, and an i of 0 returns 0 without
        // reading.
        int iRead = 0;
        int iRead2 = 0;
        while (iRead < i) {
            iRead2 = ((InputStream) target).read(bArr, iRead, i - iRead);
            if (iRead2 == -1) {
                break;
            }
            iRead += iRead2;
        }
        if (iRead == 0 && iRead2 == -1) {
            throw new EndOfStreamException();
        }
        return iRead;
    }

    @Override
    public final String toString() {
        // Kind 12 sorts the map entries with EntryComparator and writes them as {key=value,
        // key=value}; every other kind falls back to Object's toString.
        switch (kind) {
            case 12:
                {
                    ArrayList list = new ArrayList<>(((HashMap) target).entrySet());
                    Collections.sort(list, new EntryComparator((byte) 8));
                    StringBuilder builder = new StringBuilder("{");
                    String separator = String.valueOf('=');
                    separator.getClass();
                    Iterator iterator = list.iterator();
                    // StringBuilder never throws IOException, but Appendable.append declares it,
                    // so the catch is required for the calls through Appendable.
                    try {
                        if (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            ((Appendable) builder).append(TextFormat.toText(entry.getKey()));
                            ((Appendable) builder).append((CharSequence) separator);
                            ((Appendable) builder).append(TextFormat.toText(entry.getValue()));
                            while (iterator.hasNext()) {
                                ((Appendable) builder).append((CharSequence) ", ");
                                Map.Entry nextEntry = (Map.Entry) iterator.next();
                                ((Appendable) builder).append(TextFormat.toText(nextEntry.getKey()));
                                ((Appendable) builder).append((CharSequence) separator);
                                ((Appendable) builder).append(TextFormat.toText(nextEntry.getValue()));
                            }
                        }
                    } catch (IOException e) {
                        Logger2.rethrow(e);
                        return null;
                    }
                    return builder.append('}').toString();
                }
            default:
                return super.toString();
        }
    }

    @Override
    public final Cursor queryThumbnail(Uri uri) {
        ContentResolver cr = (ContentResolver) target;
        // The URI's last path segment is passed as the image id through a selection argument
        // rather than being joined into the query text.
        String imagePath = uri.getLastPathSegment();
        // kind = 1 selects MediaStore's MINI_KIND thumbnails.
        String str4 = "kind = 1 AND image_id = ?";
        // The caller receives the cursor, or null if the resolver returns none, and must close it.
        return cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, dataColumns,
                str4, new String[]{imagePath}, null);
    }

    @Override
    public final long skip(long j) throws IOException {
        InputStream is = (InputStream) target;
        // A negative request skips nothing.
        if (j < 0) {
            return 0L;
        }
        long jSkip = j;
        while (jSkip > 0) {
            long skip = is.skip(jSkip);
            // When skip makes no progress, one read() either consumes a byte, which counts as
            // skipped, or reports the end, which stops the loop.
            if (skip <= 0) {
                if (is.read() == -1) {
                    break;
                } else {
                    skip = 1;
                }
            }
            jSkip -= skip;
        }
        // Returns the number of bytes actually passed: asking for 5 with 3 left returns 3.
        return j - jSkip;
    }

    @Override
    public final long size() {
        ByteBuffer buffer = (ByteBuffer) target;
        // The slice's capacity is the number of bytes that were remaining in the buffer given to
        // the constructor.
        return buffer.capacity();
    }

    @Override
    public final void feedDigests(MessageDigest[] digests, long offset, int length) {
        ByteBuffer source = (ByteBuffer) target;
        ByteBuffer buffer;
        // The shared buffer's limit and position are changed, so the lock is held until the slice
        // is taken, and the digests then read from the slice with its own position. The limit is
        // set before the position because a position past the old limit would throw; offset 100
        // with length 20 feeds bytes 100 to 119.
        synchronized (source) {
            int start = (int) offset;
            ((Buffer) source).limit(start + length);
            ((Buffer) source).position(start);
            buffer = source.slice();
        }
        for (MessageDigest digest : digests) {
            ((Buffer) buffer).position(0);
            digest.update(buffer);
        }
    }

    @Override
    public final Object get() {
        // Kind 13 returns target itself; every other kind treats target as a ValueProvider and
        // wraps its value in a new ValueWrapper.
        switch (kind) {
            default:
                ProvidedValue value = (ProvidedValue) ((ValueProvider) this.target).get();
                return new ValueWrapper(value);
            case 13:
                return target;
        }
    }

    // Mixes the state words in place; the byte arrays are not read.
    @Override
    public final void scramble(byte[] input, byte[] output) {
        // Every step reads and writes int fields of the ScrambleState held in target.
        ScrambleState state = (ScrambleState) target;
        int i = state.C1 ^ state.G0;
        int o = state.o;
        int i0 = state.i0;
        int i1 = state.Q1;
        int g = state.g;
        int i2 = state.E;
        int i3 = ((i0 | i1) ^ g) & i2;
        int i4 = state.Y1;
        int i5 = i4 ^ (i0 | i4);
        int i6 = ~(i2 & i5) & o;
        int i7 = state.t1 ^ ~i5 & i2;
        int w = state.w;
        int i8 = state.H0 ^ (i7 ^ ~i & o) & w ^ state.d0;
        state.d0 = i8;
        int i9 = ~i0;
        int i10 = state.m1 & i9;
        int n2 = state.n2;
        int i11 = state.V ^ ~((i10 ^ n2) & ~i2) & o ^ state.p0 ^ state.g2;
        state.g2 = i11;
        int f2 = state.f2;
        int i12 = ~i11;
        int i13 = f2 & i12;
        // y0 is read here before this call replaces it further down; the order of reads and writes
        // across the method decides the result, so statements cannot be moved freely.
        int i14 = state.y0 | i11;
        int i15 = state.m2 ^ i14;
        int i16 = state.r1 ^ i11;
        int i17 = state.R0;
        int i18 = i16 ^ i17;
        int i19 = state.L;
        int i20 = ~i19 & i11;
        state.m2 = i20;
        int i21 = ~i20;
        int i22 = f2 & i21;
        int i23 = ~(i21 & i11) & f2;
        int i24 = i23 ^ state.G1;
        int i25 = state.H1;
        int i26 = i25 & i24;
        int i27 = i20 ^ state.J2;
        int i28 = state.J0 & i11;
        int i29 = state.M0;
        int f = state.f;
        int i30 = f2 & i11;
        int i31 = ~i17;
        int i32 = ~state.p1;
        int i33 = state.I2;
        int i34 = f & (i33 ^ i11 & i32);
        int i35 = state.L0 | i11;
        int i36 = state.v1 ^ i35;
        int i37 = i19 & i11;
        int i38 = i37 & i17;
        int i39 = state.u1 | i11;
        int i40 = state.N1;
        // J0 was read into i28 above and is replaced here; i41 holds the new value.
        int i41 = state.J0 = i40 ^ i39 ^ f & (i29 ^ i28);
        int i42 = i20 ^ f2 & i37;
        int i43 = (i11 ^ i30) & i31;
        int i44 = i27 & i31;
        int i45 = i15 ^ ~(state.K ^ (i11 | i29)) & f;
        int r2 = state.r2;
        int i46 = ~r2;
        // The chained assignment stores the new y0 and XORs it with the old O0 to get i47.
        int i47 = (state.y0 = i41 ^ i45 & i46) ^ state.O0;
        state.O0 = i47;
        int i48 = i41 ^ r2 & ~i45 ^ state.s0;
        state.s0 = i48;
        int i49 = i29 ^ state.g1 & i11 ^ i34;
        int i50 = i36 ^ ~(i40 ^ ~i33 & i11) & f;
        int i51 = i49 ^ i50 & i46 ^ state.k0;
        state.k0 = i51;
        int i52 = state.a0 = i49 ^ r2 & ~i50 ^ state.a0;
        int i53 = (i11 ^ f2) & i17;
        int i54 = i19 & i12;
        int i55 = i54 ^ i23;
        int i56 = i17 | ~i54 & f2;
        int i57 = state.x0 ^ i54;
        int i58 = i54 ^ f2;
        int i59 = i58 ^ i38;
        int i60 = i42 ^ i58 & i31;
        int i61 = i25 & i60;
        int i62 = i11 ^ f2 & i54;
        int i63 = i11 | i54;
        int i64 = i18 ^ i25 & (i63 ^ i44);
        int i65 = f2 & i63;
        int i66 = i17 | i11 ^ i65;
        int i67 = i63 ^ i53 ^ i26;
        int i68 = ~(i54 & i31) & i25;
        int i69 = ~(i55 ^ (i37 ^ i13) & i31) & i25;
        int i70 = i19 ^ i25 & (i19 ^ i30 ^ i43);
        int i71 = i19 ^ i11;
        int i72 = f2 ^ i71;
        int i73 = (i71 ^ i13) & i31;
        int i74 = (i57 ^ i73) & i25;
        int i75 = ~(f2 & i71 ^ i65 & i31) & i25;
        int i76 = g & i9 ^ state.s2;
        int i77 = state.U0 & i9;
        int i78 = state.q0 ^ i77 ^ state.A ^ state.x;
        int i79 = i78 & i25;
        int e1 = state.e1;
        int i80 = e1 ^ i79;
        int i81 = state.P1 ^ i78;
        int i82 = i78 & state.D0;
        int i83 = i78 & ~i25;
        int i84 = e1 ^ i83;
        int p = state.p;
        int i85 = i78 & p;
        int i86 = state.F2;
        int i87 = i78 & ~e1;
        int i88 = i86 ^ i87;
        int i89 = state.O1;
        int i90 = i87 & i31;
        int i91 = state.M1;
        int i92 = i91 ^ i78;
        int i93 = i91 ^ i83;
        int i94 = i89 ^ i83;
        int i95 = i78 & ~p ^ i89;
        int i96 = i86 ^ i85;
        int i97 = p ^ i79;
        int i98 = i86 ^ i79;
        int i99 = i1 ^ i2 & i0 ^ i6;
        int i100 = i2 & ~(state.t2 ^ i0);
        int i101 = state.A0 ^ i100 ^ o & ((i0 | n2) ^ i3) ^ state.K0 ^ state.Z;
        state.Z = i101;
        int i102 = state.T0;
        int i103 = ~i102 & i101;
        int i104 = f ^ i103 ^ r2;
        int i105 = state.V0;
        int i106 = r2 & ~(i103 ^ i105);
        int i107 = state.J;
        int i108 = i101 & i105;
        int i109 = i105 ^ i108;
        int i110 = r2 & i109;
        int i111 = state.A0 = i105 ^ i101;
        int i112 = state.B;
        int i113 = i107 | i109 ^ (f ^ i101 & i112) & i46;
        int i114 = i101 & f;
        int i115 = r2 & i114;
        int i116 = ~i107;
        int k1 = state.k1;
        int b0 = state.b0;
        int i117 = i107 | b0 ^ i101 & k1 ^ state.q1;
        int i118 = b0 ^ i108;
        int i119 = i107 | i118 ^ state.b;
        int i120 = i107 | i112 ^ i108 ^ state.P;
        int c2 = state.c2;
        int i121 = i101 & ~i105;
        int i122 = i101 & ~f;
        int i123 = i107 | i101 & ~k1 ^ b0;
        int i124 = f ^ i122;
        int i125 = i102 ^ i101 & ~b0;
        int i126 = r2 & ~i122;
        int j0 = state.j0;
        // V0 gets j0 ^ i121 here, after its old value was already used for i106 and i108.
        int i127 = (state.V0 = j0 ^ i121) ^ r2 & ~i125 ^ i113;
        int i128 = i112 ^ i114 ^ r2;
        int i129 = (state.b0 = c2 ^ r2 & (i122 ^ i112)) ^ i117;
        int i130 = state.t2 = (state.Y0 = f ^ i101 & state.Y0) ^ r2 & ~(c2 ^ i121);
        int i131 = i107 | i111 ^ r2 & ~(c2 ^ i101 & j0);
        int i132 = state.o2 & i9;
        int i133 = g & ~(state.z2 ^ i132);
        int i134 = state.h ^ i133 ^ state.d;
        int i135 = state.E0 & i134;
        int i136 = state.V1 ^ i135;
        int i137 = ~state.W;
        int i138 = state.l1 ^ i134 & i137;
        int i139 = state.X;
        int i140 = i139 | i134;
        int f0 = state.f0;
        int i141 = f0 & ~i140;
        int i142 = ~state.C;
        // The old C was read into i142 above; M is updated first, and C is then set from the new M
        // OR i51.
        state.C = (state.M = i138 ^ (state.u2 ^ i134 & i142 | i112) ^ state.M) | i51;
        int i143 = state.k2 & i134;
        int i144 = state.l2 ^ i143 | i112;
        int i145 = ~i134;
        int i146 = f0 & i145;
        int i147 = i134 & state.x1;
        int i148 = i136 ^ (state.n1 ^ i147 | i112) ^ state.Z0;
        state.Z0 = i148;
        int i149 = ~state.A2;
        int i150 = state.F0 ^ i134 & i149 ^ i144 ^ state.S;
        state.S = i150;
        int i151 = ~state.f1;
        int i152 = state.A1 ^ i134 & i151;
        int i153 = i134 & state.g0;
        int i154 = i152 ^ (state.S0 ^ i153) & ~i112 ^ state.y;
        state.y = i154;
        int i155 = state.H;
        int i156 = i125 ^ i115;
        int i157 = i124 & i116;
        int i158 = i99 ^ (i76 ^ o & ~(i0 | g)) & w ^ i155;
        state.H = i158;
        int i159 = state.G2;
        state.g0 = ~i159 & i158 ^ i159;
        int o0 = state.o0;
        int i160 = ~i158;
        int i161 = state.C2;
        int i162 = o0 & i160 ^ i161;
        int i163 = i158 & state.R;
        int i164 = state.R1;
        state.R = i164 ^ i163;
        int i165 = state.c | i158;
        int i166 = state.O;
        int i167 = i166 ^ i165;
        int i168 = i166 ^ i158 & ~state.q2;
        int i169 = state.z1 = i164 ^ (i158 | state.z1);
        int i170 = state.X0;
        int i171 = i161 ^ (i159 | i158);
        int i172 = state.h1 & i160;
        int i173 = state.Q ^ i172;
        state.X0 = i170 & i160;
        state.G2 = state.I ^ i159 & i160;
        int i174 = state.U1 | i158;
        int i175 = state.W1;
        int i176 = state.N0 ^ i175 & i160;
        int i177 = state.W0 ^ (i158 | i175);
        // i178 folds six fields together, and each of them is rewritten later in this call, so the
        // next call starts from different inputs.
        int i178 = state.T1 ^ state.d1 ^ state.d2 ^ state.a2 ^ state.Z1 ^ state.k;
        int i179 = i158 & ~i161 ^ i170;
        int t0 = state.t0;
        int i180 = ~i178;
        int i181 = state.h0 ^ t0 & i180;
        int i182 = i178 | state.m0;
        int i183 = state.e2 ^ i182;
        int e0 = state.e0;
        int i184 = i156 ^ i131;
        int i185 = i130 ^ i123;
        int i186 = i128 ^ i157;
        int i187 = i181 ^ ~i183 & e0 ^ state.S1;
        int i188 = ~i187;
        int i189 = i127 ^ i129 & i188 ^ g;
        state.g = i189;
        int i190 = i189 | i150;
        int i191 = i150 ^ i190;
        int i192 = ~i189;
        int i193 = i150 & i192;
        int i194 = i104 ^ (i101 ^ i106) & i116 ^ (i187 | i118 ^ i110 ^ i119) ^ e0;
        state.b = i194;
        state.C1 = ~i48 & i194;
        int i195 = ~i194;
        int i196 = i47 & i195;
        int i197 = i47 | i194;
        int i198 = i194 & i47;
        int i199 = ~i198;
        int i200 = i47 ^ i194;
        state.U = i184 ^ (i101 ^ i126 ^ i120 | i187) ^ state.U;
        int i201 = state.u = i186 ^ i185 & i188 ^ state.u;
        int i202 = i178 | state.E1;
        int i203 = e0 & (state.E2 ^ i202);
        int i204 = t0 ^ i178 & ~state.B0;
        int i205 = state.C0 & i180;
        int i206 = i204 ^ e0 & ~(state.a1 ^ i205) ^ state.N;
        int i207 = ~i47;
        int z0 = state.z0;
        int i208 = ~i206;
        int h2 = state.h2;
        int i209 = h2 | z0 & i208;
        int i210 = state.F;
        int i211 = i210 & i208;
        int i1100 = state.i1;
        int i212 = i206 | i1100;
        int i213 = state.X1;
        int i214 = h2 & (i213 ^ i212);
        int i215 = i206 | i213;
        int o1 = state.o1;
        int i216 = o1 ^ i215;
        int i217 = ~i216 & h2;
        int i218 = i1100 & i208;
        int i219 = o1 ^ i218;
        int i220 = ~h2;
        int x2 = state.x2;
        int i221 = i206 | x2;
        int i222 = i1100 ^ i221;
        int i223 = i88 ^ i206 ^ i90;
        int i224 = i17 | i78 ^ (i206 | i92);
        int i225 = state.D;
        int i226 = i225 ^ i211 | h2;
        int i227 = ~i8;
        int j1 = state.j1;
        int i228 = i8 | i211 ^ i226;
        int i229 = i94 ^ (i206 | i91);
        int i230 = (i79 ^ i94 & i206) & i31;
        int i231 = j1 & ~(i219 & i220 ^ (x2 ^ i226) & i227);
        int i232 = state.H2;
        int i233 = i232 ^ i206;
        int i234 = h2 | i233;
        int i235 = i232 ^ i218;
        int i236 = i17 | i83 ^ i80 & i206;
        int i237 = i206 | i232;
        int i238 = o1 ^ i237;
        int i239 = i210 & (i89 ^ i25 & i206 ^ i224);
        int i240 = state.G;
        int i241 = (i1100 ^ i212) & i220;
        int i242 = i222 & i220;
        int i243 = i223 ^ i210 & ~(i78 ^ (i17 | i94 ^ i206 & ~i93)) ^ i240;
        state.G = i243;
        state.W0 = i243 ^ i194;
        int i244 = ~i243;
        state.e1 = i194 & i244;
        state.O1 = i48 | (state.L0 = i243 | i194) & i195;
        state.Q = i194 & ~(state.N0 = i243 & i194);
        int i245 = i206 | i210;
        int i246 = h2 | i232 ^ i245;
        int i247 = i8 | i210 ^ i246;
        int i248 = i81 ^ i82 & i206;
        int i249 = (i233 ^ h2 & ~(i225 ^ o1 & i208)) & i227;
        int i250 = z0 ^ i221;
        int i251 = j1 & (i250 ^ i241 ^ i228);
        int i252 = i250 ^ i214;
        int i253 = i92 ^ (i206 | i83) ^ (i17 | i84 & i208) ^ i239 ^ state.s;
        state.s = i253;
        int i254 = i150 & i253;
        int i255 = ~i254;
        int i256 = i253 & i255;
        int i257 = i189 | i256;
        int i258 = i256 ^ i190;
        int i259 = i254 & i192;
        int i260 = ~i253;
        int i261 = i150 & i260 & i192;
        int i262 = i253 & i192;
        int i263 = i150 ^ i253;
        int i264 = i189 | i263;
        int i265 = i150 ^ i263 & i192;
        int i266 = i189 | i253;
        int i267 = i201 & i253;
        int i268 = i253 | i150;
        state.U0 = i268 ^ i257;
        int i269 = state.F0 = i268 & i260;
        int i270 = i253 ^ i189;
        int i271 = i253 & ~i150;
        int i272 = i271 & i192;
        int i273 = state.K1;
        int i274 = i194 & i207;
        int i275 = i194 & i199;
        int i276 = i197 & i195;
        int i277 = i235 ^ i242 ^ i249 ^ j1 & ~(i237 ^ i217 ^ i247) ^ i273;
        state.K1 = i277;
        int i278 = i252 ^ (i8 | i206 ^ (i237 | h2)) ^ i251 ^ state.i;
        state.i = i278;
        int i279 = i278 | i154;
        int i280 = i278 ^ i154;
        int i281 = ~i278;
        int i282 = i154 & i281;
        int i283 = ~i282 & i154;
        int i284 = i154 & i278;
        int i285 = ~i154;
        int i286 = i278 & i285;
        int i287 = i286 | i154;
        int i288 = z0 ^ i206;
        int y1 = state.y1;
        int i289 = i263 ^ i257;
        int i290 = i263 ^ i264;
        int i291 = i253 ^ i266;
        int i292 = i268 ^ i261;
        int i293 = i229 ^ i236;
        int i294 = i216 ^ i234;
        int i295 = i20 ^ i22;
        int i296 = i206 | i98;
        int i297 = i248 ^ (i17 | i25 ^ i206 & ~i96);
        int i298 = i238 ^ (i210 ^ i245 | h2) ^ (i288 ^ (i232 ^ y1 & i208) & i220) & i227
                ^ j1 & ~(i1100 ^ i215 ^ i209 ^ (i288 ^ i246) & i227) ^ i178;
        state.P1 = i298;
        int i299 = i200 ^ i298;
        int i300 = ~i298;
        int i301 = i198 & i300;
        int i302 = i198 ^ i301;
        int i303 = i196 & i300;
        int i304 = i198 ^ i303;
        int i305 = i197 ^ (i298 | i197);
        int i306 = i194 & i300;
        int i307 = i198 ^ (i298 | i198);
        int i308 = i194 ^ i303;
        int i309 = i198 ^ (i298 | i275);
        int i310 = i47 & i300;
        int i311 = i200 ^ i200 & i300;
        int i312 = i196 ^ i303;
        int i313 = i196 ^ i306;
        int i314 = i47 ^ (i298 | i276);
        int i315 = i294 ^ (i8 | i206 ^ h2 & (i213 ^ i221)) ^ i231 ^ i0;
        state.i0 = i315;
        int i316 = ~i315;
        state.j0 = i290 & i316;
        state.Z1 = i193 ^ i315 & ~i292;
        int i317 = i265 ^ (i292 | i315);
        int i318 = i315 & i260;
        state.Y1 = i259 ^ i291 & i316;
        state.G0 = i290 ^ i289 & i316;
        int i319 = i189 ^ (i257 | i315);
        int i320 = ~i191;
        int i321 = i265 ^ i315 & i262;
        state.H0 = i270 ^ i315 & i255;
        int i322 = i263 ^ i262;
        int i323 = i59 ^ i74;
        int i324 = i62 ^ i73 ^ i69;
        int i325 = i60 ^ i61;
        int i326 = ~i259;
        int i327 = i315 & i192;
        int i328 = i72 ^ i56 ^ i68;
        state.k2 = i258 ^ i315 & (i271 ^ i262);
        state.B0 = (state.c0 = i297 ^ i210 & ~(i85 ^ i95 & i206 ^ i230) ^ state.c0) & ~i51;
        int i329 = i293 ^ i210 & ~(i296 ^ (i17 | i93 ^ (i206 | i97))) ^ state.Y;
        state.Y = i329;
        int i330 = i329 & i207;
        int i331 = i178 | state.F1;
        int i332 = state.b2 ^ i331 ^ i203 ^ state.T;
        int i333 = i295 ^ i66 ^ i75 ^ i332 & i67 ^ state.e;
        state.e = i333;
        int i334 = ~i333;
        int i335 = state.E1 = i329 & i334;
        int i336 = i333 & i329;
        state.A = i336;
        int i337 = ~i329;
        int i338 = ~(i333 & ~i336);
        int i339 = i47 & i338;
        state.V = (state.w = i64 ^ i332 & ~i70 ^ w) & i316;
        int i340 = i323 ^ i332 & i324 ^ state.q;
        state.q = i340;
        int i341 = i340 & i285;
        int i342 = i282 ^ i341;
        int i343 = i287 ^ i340;
        int i344 = i340 & i284;
        int i345 = i286 ^ i344;
        int i346 = i280 ^ i340 & i281;
        int i347 = i278 ^ i340;
        int i348 = i283 ^ i341;
        int i349 = i340 & i154;
        int i350 = ~i279;
        int i351 = i278 ^ i349;
        int i352 = i340 & i282;
        int i353 = i280 ^ i352;
        int i354 = i279 ^ i349;
        int i355 = state.o1 = i278 ^ i344;
        int i356 = i154 ^ i352;
        int i357 = i328 ^ i332 & ~i325 ^ state.y2;
        state.y2 = i357;
        int i358 = ~i357;
        int i359 = i298 ^ i311 & i358;
        int i360 = state.o2 = i47 ^ (i309 | i357);
        int i361 = i305 ^ i357 & i274;
        int i362 = state.V1 = i357 & i305;
        int i363 = i312 ^ ~i197 & i357;
        int i364 = ~i274;
        int i365 = i274 ^ i357 & i197;
        int i366 = state.s2 = i308 ^ i314 & i358;
        int i367 = state.i1 = i314 ^ ~i304 & i357;
        int i368 = state.H2 = i274 ^ (i307 | i357);
        int i369 = i274 ^ (i274 ^ i310) & i358;
        int i370 = state.a2 = i299 ^ (i357 | i275 ^ i274 & i300);
        int i371 = i329 ^ i333;
        int i372 = i329 | i333;
        int i373 = i302 ^ (i276 ^ i301 | i357);
        int i374 = ~(i275 ^ i306);
        int i375 = state.T1 = i313 ^ i357 & i312;
        int i376 = i178 | state.n;
        int i377 = state.v2 ^ i376;
        int i378 = state.B2 & i180;
        int i379 = i377 ^ e0 & ~(state.w1 ^ i378) ^ state.z;
        state.z = i379;
        int i380 = ~i379;
        int i381 = i134 & i380;
        int i382 = ~i139;
        int i383 = i134 & ~i381 | i139;
        int i384 = f0 & (i134 ^ i383);
        int i385 = i381 & i382;
        state.D0 = f0 & i379;
        int i386 = state.h1 = i177 ^ (i379 | i173);
        int i387 = i379 ^ i134;
        int i388 = i139 | i387;
        int i389 = i134 ^ i388;
        int i390 = f0 & ~i385;
        state.d1 = i387 ^ i139;
        state.h0 = i388;
        int i391 = f0 & i387;
        int i392 = state.w1 = i387 ^ i383 ^ f0;
        state.R1 = i168 ^ (i379 | i179);
        int i393 = j1 & ~(i171 ^ i162 & i380);
        int i394 = i386 ^ j1 & (i176 ^ i167 & i380) ^ state.v0;
        state.v0 = i394;
        int i395 = i394 & i371;
        int i396 = i372 ^ i394 & i335;
        int i397 = state.g1 = i396 ^ i330;
        int i398 = i394 & i338;
        int i399 = i47 & ~(i329 ^ i394 & i334);
        int i400 = i394 & i333;
        int i401 = ~i148;
        int i402 = i333 ^ i400;
        state.E0 = i402;
        int i403 = i334 & i372;
        int i404 = i394 & i372;
        state.v = (state.N1 = (state.K0 = i335 ^ i394) ^ i339) ^ (i396 ^ i47 & (i335 ^ i395)) & i401
                ^ i277 & (i371 ^ i404 | i148) ^ state.v;
        int i405 = state.O = i329 ^ i404 ^ i47 & (i371 ^ i398);
        int i406 = i394 & ~i372;
        int i407 = ~((state.F1 = i335 ^ i47 & ~(i371 ^ i394 & (i333 & i337)))
                ^ (i336 ^ i47 & ~(i333 ^ i394) | i148)) & i277;
        int i408 = i397 ^ (i148 | i404 & i207) ^ ~(i47 & ~(i336 ^ i406) ^ (i406 ^ i47 & ~i402) & i401) & i277 ^ f0;
        state.k1 = i408;
        int i409 = (state.G1 = i336 ^ i394) ^ i47 & ~i400 | i148;
        int i410 = state.b2 = i405 ^ (i148 | i402 ^ (i336 ^ i395) & i47);
        int i411 = i333 ^ i398;
        state.u1 = i411;
        state.H1 = (state.c = i410 ^ i277 & ~((state.X1 = i411 ^ i47 & ~(i371 ^ i394 & i329)) ^ i409)) ^ i25;
        int i412 = (state.q2 = (state.r1 = (state.I = i411 ^ i399) ^ (i329 ^ i394 & ~i403 & i47) & i401) ^ i407) ^ x2;
        state.x2 = i412;
        state.m = i169 ^ i174 & i380 ^ i393 ^ state.m;
        int i413 = i379 | i134;
        int i414 = i413 ^ i140;
        int i415 = i139 | i413;
        int u0 = state.u0;
        int i416 = ~(i413 ^ i385 ^ i390) & u0;
        int i417 = state.U1 = i381 ^ i415 ^ f0 & ~i415;
        int i418 = i340 & i350;
        int i419 = i379 & i134;
        int i420 = i379 ^ i419 & i382;
        state.k = i420;
        int i421 = i414 ^ i141;
        int i422 = (state.M1 = (state.e0 = i392 ^ u0 & (i379 ^ f0 & ~i420)) ^ i158 & ~(i417 ^ u0 & ~(i420 ^ i391)))
                ^ state.c1;
        state.c1 = i422;
        int i423 = ~i422;
        state.T = (state.f1 = i367 ^ (i357 & i364 | i422)) ^ i394 & (i360 ^ i365 & i423) ^ i332;
        int i424 = i370 ^ (i422 | i369) ^ i394 & ~(i359 ^ i361 & i423) ^ i379;
        state.p2 = i424;
        int i425 = ~i424;
        int i426 = i408 & i425;
        state.d2 = i424 ^ i426;
        int i427 = i408 & i424;
        int i428 = state.z0 = i366 ^ i357 & i374 & i423;
        state.S1 = (state.z2 = (state.C0 = i368 ^ i373 & i423) ^ i394 & ~(i375 ^ i313 & i423)) ^ i187;
        int i429 = i428 ^ i394 & (i362 ^ (i422 | i363)) ^ i206;
        state.N = i429;
        int i430 = ~i429;
        state.p1 = i412 & i430;
        int i431 = i158 & ~(u0 & ~(i388 ^ f0 & i419));
        int i432 = u0 & ~(i389 ^ f0 & (i379 ^ i140));
        int i433 = state.y1 = i379 & i145;
        int i434 = i158 & ~(i421 ^ u0 & ((state.n = i433 ^ i385) ^ i146));
        int i435 = (state.v2 = (state.B2 = (state.l1 = i387 ^ (i134 | i433) & i382) ^ i384) ^ i416) ^ i434 ^ state.a;
        state.a = i435;
        int i436 = i435 & i342;
        int i437 = i51 & (i351 ^ (i346 | i435) ^ (i355 ^ ~i351 & i435 | i243));
        int i438 = state.I1;
        int i439 = i348 ^ ~i343 & i435 ^ (i356 ^ i343 & i435) & i244;
        int i440 = i322 ^ i315 & i326;
        int i441 = i315 & i320;
        int i442 = i269 ^ i257 ^ i315;
        int i443 = i271 ^ i272 ^ i318;
        state.I1 = i280 ^ i347 & ~i435 ^ (i278 ^ i351 & i435 | i243)
                ^ i51 & (i418 ^ i435 & i350 ^ (i278 ^ i436) & i244) ^ i438;
        int i444 = i343 ^ (i435 | i283) ^ (i354 | i435) & i244;
        int i445 = i444 ^ (i51 | i355 ^ (i280 | i435) ^ (i353 ^ i436 | i243)) ^ i210;
        state.F = i445;
        int i446 = i429 | i445;
        state.I2 = i446;
        int i447 = state.C2 = i445 & i430;
        state.l2 = ~i412 & i446;
        state.q0 = i446;
        state.J2 = i447;
        state.B = i444 ^ i437 ^ i112;
        int i448 = state.P = i439 ^ i51 & ~((i345 ^ i435 & i340) & i244) ^ u0;
        state.p0 = u0 & ~(state.n1 = f0 & i433);
        int i449 = i414 ^ f0 & ~(i387 ^ (i139 | i433)) ^ i432 ^ i431 ^ state.B1;
        state.B1 = i449;
        state.x = i440 ^ ~i321 & i449 ^ i52 & (i319 ^ ~i327 & i449) ^ i78;
        int i450 = i253 ^ i449;
        state.D = i450;
        state.S0 = i450 ^ i267;
        state.A1 = i253 ^ i201 & ~i450;
        int i451 = i442 ^ i449 & ~i317 ^ i52 & ~(i441 ^ i449 & i443) ^ i134;
        state.d = i451;
        // The tail derives many fields from i408, i424 and i451; m1 and n2 among them are read at
        // the start of this method, so each call's output feeds the next.
        int i452 = ~i451;
        state.m1 = i448 | (state.m0 = i424 & i452 & i408);
        int i453 = i451 & i424;
        state.q1 = i453;
        state.t0 = i408 & i453;
        int i454 = state.F2 = i408 & i452;
        state.e2 = i451 ^ i426;
        state.o0 = i454 ^ i451;
        int i455 = i424 | i451;
        state.u2 = i455;
        state.A2 = ~i455 & i408 ^ i455;
        int i456 = i452 & i455;
        state.W = i456;
        state.x1 = (state.W1 = ~i456 & i408) ^ i451;
        state.h = i456 ^ i427;
        state.M0 = ~i453 & i408 ^ i455;
        state.x0 = i455 ^ i408;
        int i457 = i425 & i451;
        state.a1 = i457;
        state.v1 = i457 ^ i408 & i457;
        state.E2 = i424 ^ i408 & (state.n2 = i451 ^ i424);
    }

    public final List getList(String key) {
        // The key is lower-cased with Locale.US as addToList does. A key that was never added
        // gives ArraySequence.EMPTY rather than null, and a present key returns the stored list
        // itself, so later addToList calls show up in it.
        List list = (List) ((HashMap) target).get(key.toLowerCase(Locale.US));
        if (list == null) {
            SequenceIterator emptyIterator = ImmutableSequence.EMPTY_ITERATOR;
            list = ArraySequence.EMPTY;
        }
        return list;
    }

    public final String joinValues(String key) {
        HashMap<String, Object> map = (HashMap<String, Object>) target;
        Locale locale = Locale.US;
        // A key that was never added gives null, unlike getList.
        if (!map.containsKey(key.toLowerCase(locale))) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<String> list = ((HashMap<String, List<String>>) target).get(key.toLowerCase(locale));
        boolean z = true;
        // Null entries are left out and commas go only between printed values, so ["a", null, "b"]
        // gives "a,b".
        for (String str2 : list) {
            if (str2 != null) {
                if (!z) {
                    sb.append(",");
                }
                sb.append(str2);
                z = false;
            }
        }
        return sb.toString();
    }

    @Override
    public final void onComplete(MediaView mediaView) {
        // Only completion is forwarded, and only when the holder has a listener; the other
        // MediaView events are ignored.
        AdEventListener listener = ((MediaAdHolder) target).listener;
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    public final void onEnterFullscreen(MediaView mediaView) {
    }

    @Override
    public final void onExitFullscreen(MediaView mediaView) {
    }

    @Override
    public final void onFullscreenBackground(MediaView mediaView) {
    }

    @Override
    public final void onFullscreenForeground(MediaView mediaView) {
    }

    @Override
    public final void onPause(MediaView mediaView) {
    }

    @Override
    public final void onPlay(MediaView mediaView) {
    }

    @Override
    public final void onVolumeChange(MediaView mediaView, float f) {
    }

    public final void refreshList() {
        FileListFragment listFragment = (FileListFragment) target;
        // Asks the fragment's adapter to refresh its list.
        FileListAdapter adapter = listFragment.adapter;
        adapter.notifyRefresh();
    }

    @Override
    public final void onTimestamp(long j) {
        // The timestamp is boxed into a one-element array for the dispatcher.
        TimestampDispatcher.dispatch((TimestampDispatcher) target, new Object[]{j});
    }
}
