/*
 * Holds library helpers that share no state with one another. One group does compare-and-set and
 * get-and-clear on a FutureNode's waiters, primary and result fields, each under that node's own
 * monitor so that a swap on one node is atomic. Other helpers turn a Deferred into a ResultFuture,
 * copy a platform topics response into a TopicsResult, and group a keyset's primitives by output
 * prefix. hasEglExtension and supportsProtectedContent probe the default EGL display.
 * decodeFlacFrameHeader, with readBlockSize, checks a FLAC frame header field by field against the
 * stream's parameters.
 */
package unnamed;

// Library code that the shrinker merged into GeneralUtils: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of GeneralUtils unchanged; kept out of
// the build (README).

import android.adservices.topics.EncryptedTopic;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.Topic;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.os.Build;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

final class GeneralUtilsLibraryRoles {
    /**
     * Succeeds only if waiters is still the very object passed as expected, compared by reference
     * and not by equals. Otherwise it leaves the node unchanged and returns false, so the caller
     * can reread and retry.
     */
    public boolean compareAndSetNext(FutureNode futureNode, WaiterNode expected, WaiterNode update) {
        synchronized (futureNode) {
            if (futureNode.waiters != expected) {
                return false;
            } else {
                futureNode.waiters = update;
                return true;
            }
        }
    }

    /**
     * Same reference-equality swap as compareAndSetNext, applied to the primary listener state.
     */
    public boolean compareAndSetPrimary(FutureNode futureNode, ListenerState expected, ListenerState update) {
        synchronized (futureNode) {
            if (futureNode.primary != expected) {
                return false;
            } else {
                futureNode.primary = update;
                return true;
            }
        }
    }

    /**
     * Same swap for the result. Because the comparison is by reference, two equal but distinct
     * result objects do not match.
     */
    public boolean compareAndSetResult(FutureNode futureNode, Object expected, Object update) {
        synchronized (futureNode) {
            if (futureNode.result != expected) {
                return false;
            } else {
                futureNode.result = update;
                return true;
            }
        }
    }

    /**
     * Formats length elements starting at offset as "[a, b, c]". An element that is the collection
     * itself prints as a marker instead of calling back into its own toString. The capacity allows
     * three chars per element plus the brackets; length 0 yields "[]". offset + length must stay
     * within objArr.
     */
    public static final String arrayToString(Object[] objArr, int offset, int length, SourceCollection collection) {
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object element = objArr[offset + i];
            if (element == collection) {
                sb.append("(this Collection)");
            } else {
                sb.append(element);
            }
        }
        sb.append("]");
        String result = sb.toString();
        return result;
    }

    /**
     * The holder and the future point at each other before the handler is registered, so the
     * completion handler can reach the future through the holder. If registering throws, the
     * exception completes the returned future instead of propagating, so a future is returned
     * either way.
     */
    public static ResultFuture toListenableFuture(AsyncValue deferred) {
        FutureHolder futureHolder = new FutureHolder();
        futureHolder.state = new FutureState();
        ResultFuture res = new ResultFuture(futureHolder);
        futureHolder.future = res;
        futureHolder.tag = AlbumTypes.class;
        try {
            deferred.invokeOnCompletion(new DeferredCompletionHandler(futureHolder, deferred, (byte) 0));
            futureHolder.tag = "Deferred.asListenableFuture";
            return res;
        } catch (Exception e) {
            res.completer.setException(e);
            return res;
        }
    }

    /**
     * Copies each plain topic's taxonomy version, model version and id, and each encrypted topic's
     * three fields. A null among the encrypted fields throws NullPointerException from
     * requireNonNull rather than yielding a partial entry.
     */
    public static TopicsResult convertTopicsResponse(GetTopicsResponse response) {
        ArrayList topics = new ArrayList<>();
        for (Topic topic : response.getTopics()) {
            topics.add(new TopicInfo(topic.getTaxonomyVersion(), topic.getModelVersion(), topic.getTopicId()));
        }
        ArrayList encryptedTopics = new ArrayList<>();
        for (EncryptedTopic topic : response.getEncryptedTopics()) {
            encryptedTopics.add(new EncryptedTopicInfo(Objects.requireNonNull(topic.getEncryptedTopic()),
                    Objects.requireNonNull(topic.getKeyIdentifier()),
                    Objects.requireNonNull(topic.getEncapsulatedKey())));
        }
        return new TopicsResult(topics, encryptedTopics);
    }

    /**
     * Gets and initializes the default display, then checks eglGetError once more before querying
     * extensions. The result is a substring search of the extension string, and a null string
     * counts as not supported.
     */
    public static boolean hasEglExtension(String extension_name) throws CryptoException {
        EGLDisplay eGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        requireValid("No EGL display.", !eGLDisplay.equals(EGL14.EGL_NO_DISPLAY));
        requireValid("Error in eglInitialize.", EGL14.eglInitialize(eGLDisplay, new int[1], 0, new int[1], 0));
        int eglError = EGL14.eglGetError();
        if (eglError != EGL14.EGL_SUCCESS) {
            String hexString = Integer.toHexString(eglError);
            // The EGL error code is shown in hex; for example, 255 would appear as 0xff, and the
            // builder is sized for the 42-character prefix plus those digits.
            throw new CryptoException(new StringBuilder(hexString.length() + 42).append("Error in getDefaultEglDisplay, error code: 0x").append(hexString).toString(), ErrorCodes.fromEglError(eglError));
        }
        String queryString = EGL14.eglQueryString(eGLDisplay, EGL14.EGL_EXTENSIONS);
        return queryString != null && queryString.contains(extension_name);
    }

    /**
     * Groups the primitives of every key whose prefix type is TINK by that key's output prefix;
     * keys with other prefix types are skipped. Returns null after reporting when the keyset has
     * no valid primary, or as soon as a prefix is neither 0 nor 5 bytes long.
     */
    public static PrefixedPrimitives buildPrefixKeyset(CompositePrimitive keysetHandle, PrimitiveFactory primitiveFactory) throws GeneralSecurityException {
        if (KeysetValidator.hasValidPrimary(keysetHandle)) {
            HashMap map = new HashMap<>();
            for (int i = 0; i < ((List) keysetHandle.entries).size(); i++) {
                AudioConfig audioConfig = keysetHandle.getEntry(i);
                if (audioConfig.prefixType == OutputPrefix.TINK) {
                    KeyHolder keyHolder;
                    MediaUtils mediaUtils = audioConfig.key;
                    // Only these two key classes can supply an output prefix. Any other class
                    // fails the whole build, with its class name and parameters in the message.
                    if (mediaUtils instanceof ProtoBackedKey) {
                        keyHolder = ((ProtoBackedKey) mediaUtils).getOutputPrefix();
                    } else if (mediaUtils instanceof TinkKey) {
                        keyHolder = ((TinkKey) mediaUtils).getOutputPrefix();
                    } else {
                        String className = mediaUtils.getClass().getName();
                        String parameters = String.valueOf(mediaUtils.getDefaultState());
                        // 59 is the combined length of the two fixed message parts, so the builder
                        // is sized exactly.
                        int capacity = className.length() + 59 + parameters.length();
                        throw new GeneralSecurityException(TextConcat.concat(new StringBuilder(capacity), "Cannot get output prefix for key of class ", className, " with parameters ", parameters));
                    }
                    Primitive primitive = (Primitive) primitiveFactory.create(audioConfig);
                    PrefixEntry prefixEntry = new PrefixEntry(primitive, audioConfig.id);
                    byte[] prefix = keyHolder.bytes;
                    // Keys that share a prefix go into one list in keyset order, so a lookup by
                    // prefix can return several entries.
                    if (prefix.length == 0 || prefix.length == 5) {
                        List list;
                        if (map.containsKey(keyHolder)) {
                            list = (List) map.get(keyHolder);
                        } else {
                            ArrayList arrayList = new ArrayList();
                            map.put(keyHolder, arrayList);
                            list = arrayList;
                        }
                        list.add(prefixEntry);
                    } else {
                        EditState.report("PrefixMap only supports 0 and 5 byte prefixes");
                        return null;
                    }
                }
            }
            if (((HashMap) keysetHandle.attributes).get(KeyMarker.class) == null) {
                Primitive primary = (Primitive) primitiveFactory.create(keysetHandle.getPrimary());
                keysetHandle.getPrimary();
                return new PrefixedPrimitives(new PrefixLookup(map));
            } else {
                MediaComponentFactory.failCast();
                return null;
            }
        }
        EditState.report("keyset doesn't contain a valid primary key");
        return null;
    }

    /**
     * Returns false without touching EGL on pre-26 devices that match the listed manufacturer or
     * model, or that lack the high-performance VR feature. From API 26 on, both flags are false
     * and the answer comes from the EGL extension check alone.
     */
    public static boolean supportsProtectedContent(Context context) throws CryptoException {
        boolean devicesWithoutSecureHarwarePath =
                Build.VERSION.SDK_INT < 26
                        && ("samsung".equals(Build.MANUFACTURER)
                        || "XT1650".equals(Build.MODEL));

        boolean devicesWithoutProtectedSurfaceSupport =
                Build.VERSION.SDK_INT < 26
                        && !context.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_VR_HIGH_PERFORMANCE);

        if (devicesWithoutSecureHarwarePath || devicesWithoutProtectedSurfaceSupport) {
            return false;
        }
        return hasEglExtension("EGL_EXT_protected_content");
    }

    /**
     * Throws with the general error code whenever condition is false. Callers pass the success
     * case as the condition, for example display != EGL_NO_DISPLAY.
     */
    public static void requireValid(String msg, boolean condition) throws CryptoException {
        if (!condition) {
            ErrorCategory category = ErrorCodes.DEFAULT_CATEGORY;
            throw new CryptoException(msg, ErrorCode.GENERAL);
        }
    }

    /**
     * Clears this thread's interrupt flag before the blocking run starts, so an interrupt left
     * from earlier is not carried into it.
     */
    public static final Object runBlockingInterruptible(SuspendFunction2 suspendFunction2) {
        Thread.interrupted();
        return EffectRenderer.run(EmptyContext.INSTANCE, new CoroutineBlock(suspendFunction2, null, (byte) 3));
    }

    /**
     * Returns the same object when its observer is enabled, and otherwise a wrapper around it. The
     * result is meant to be used in place of the argument.
     */
    public static final Cancellable ensureCancellable(Cancellable cancellable) {
        return cancellable.observer().isEnabled() ? cancellable : new CancellableWrapper(cancellable);
    }

    /**
     * Unlocked field writes, unlike the synchronized swaps on FutureNode above.
     */
    public void lazySetNext(WaiterNode waiters, WaiterNode next) {
        waiters.next = next;
    }

    public void lazySetThread(WaiterNode waiters, Thread thread) {
        waiters.thread = thread;
    }

    /**
     * Puts EMPTY in place and returns what was there, all under the node's lock. Of two threads
     * racing, only one receives the non-empty state. An already empty node is returned as it is,
     * with no write.
     */
    public ListenerState getAndClearPrimary(FutureNode futureNode) {
        ListenerState empty = ListenerState.EMPTY;
        synchronized (futureNode) {
            ListenerState current = futureNode.primary;
            if (current != empty) {
                futureNode.primary = empty;
            }
            return current;
        }
    }

    /**
     * Same take-and-clear as getAndClearPrimary, for the waiter list.
     */
    public WaiterNode getAndClearWaiters(FutureNode futureNode) {
        WaiterNode empty = WaiterNode.EMPTY;
        synchronized (futureNode) {
            WaiterNode updaters = futureNode.waiters;
            if (updaters != empty) {
                futureNode.waiters = empty;
            }
            return updaters;
        }
    }

    // Validates a FLAC frame header against the stream parameters and checks its CRC-8.
    public static boolean decodeFlacFrameHeader(BitReader bitArray, FlacStreamParams readerFactory, int frameStartMarker, FrameHeaderHolder primaryKeyChecker) {
        // The header's start position is kept so the CRC can later be computed over every byte
        // read before the CRC byte.
        int position = bitArray.position;
        long headerBits = bitArray.readLongBits();
        long syncCode = headerBits >>> 16;
        // syncCode keeps its lowest bit, which the next line reads as the variable-block-size
        // flag, so the marker must match that bit too.
        if (syncCode == frameStartMarker) {
            boolean isBlockSizeVariable = (1 & syncCode) == 1;
            long blockSizeBits = headerBits >> 12;
            long sampleRateBits = headerBits >> 8;
            long bitsPerSampleBits = headerBits >> 1;
            long reservedBit = headerBits & 1;
            int channelAssignment = (int) ((headerBits >> 4) & 15);
            // Channel codes 0 to 7 mean code plus one channels and must equal the stream's channel
            // count. Codes 8 to 10 are accepted only when the stream has two channels, and 11 to
            // 15 are rejected.
            if (channelAssignment <= 7 ? channelAssignment == readerFactory.channels - 1 : channelAssignment <= 10 && readerFactory.channels == 2) {
                int bitsPerSampleKey = (int) (bitsPerSampleBits & 7);
                // A sample-size code of 0 defers to the stream parameters, and any other code must
                // equal the stream's own. The reserved bit must be clear.
                if ((bitsPerSampleKey == 0 || bitsPerSampleKey == readerFactory.bitsPerSampleKey) && reservedBit != 1) {
                    long sampleNumber;
                    try {
                        // The coded number is read here. A malformed encoding makes readLongValue
                        // throw, and the frame is rejected rather than the error propagating.
                        sampleNumber = bitArray.readLongValue();
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    if (!isBlockSizeVariable) {
                        // For fixed-size blocks the number is a frame index and is converted to a
                        // sample index. For example, frame 10 with maxBlockSize 4096 starts at
                        // sample 40960.
                        sampleNumber *= (long) readerFactory.maxBlockSize;
                    }
                    long totalSamples = readerFactory.totalSamples;
                    // A totalSamples of 0 means the stream length is unknown, so any start
                    // position passes.
                    if (totalSamples == 0 || sampleNumber <= totalSamples) {
                        primaryKeyChecker.sampleNumber = sampleNumber;
                        int blockSize = readBlockSize((int) (blockSizeBits & 15), bitArray);
                        long knownTotalSamples = readerFactory.totalSamples;
                        // Only a frame that is not the last may not fall below minBlockSize. With
                        // totalSamples 10000, sampleNumber 8000 and blockSize 1152, the sum 9152
                        // is below 10000, so the frame is not last and must meet the minimum. An
                        // unknown total treats every frame as last.
                        boolean isLastFrame = !(knownTotalSamples != 0 && sampleNumber + blockSize < knownTotalSamples);
                        if (blockSize != -1 && (isLastFrame || blockSize >= readerFactory.minBlockSize) && blockSize <= readerFactory.maxBlockSize) {
                            int sampleRate = readerFactory.sampleRate;
                            int sampleRateKey = (int) (sampleRateBits & 15);
                            // Rate code 0 uses the stream's rate, and codes 1 to 11 must equal the
                            // stream's own code. Code 12 reads kHz from a byte, 13 reads Hz from a
                            // short, and 14 reads tens of Hz, so 4410 under code 14 means 44100.
                            // Code 15 is rejected.
                            if (sampleRateKey != 0) {
                                if (sampleRateKey <= 11) {
                                    if (sampleRateKey != readerFactory.sampleRateKey) {
                                        return false;
                                    }
                                } else if (sampleRateKey == 12) {
                                    if (bitArray.readUnsignedByte() * 1000 != sampleRate) {
                                        return false;
                                    }
                                } else if (sampleRateKey <= 14) {
                                    int rateValue = bitArray.readUnsignedShort();
                                    if (sampleRateKey == 14) {
                                        rateValue *= 10;
                                    }
                                    if (rateValue != sampleRate) {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            }
                            // The CRC byte comes after any extra block-size and rate bytes, which
                            // is why it is read only once readBlockSize and the rate checks have
                            // consumed them.
                            int expectedCrc = bitArray.readUnsignedByte();
                            int end = bitArray.position;
                            byte[] data = bitArray.data;
                            int crcEnd = end - 1;
                            int crc = 0;
                            // CRC-8 over the header from its first byte up to, but not including,
                            // the CRC byte, using one table lookup per byte.
                            for (; position < crcEnd; position++) {
                                crc = Crc8.table[crc ^ data[position] & 255];
                            }
                            String tag = Crc8.TAG;
                            if (expectedCrc == crc) {
                                // If data follows the header, the first subframe header must have
                                // a clear top bit and a non-reserved type. If nothing follows, the
                                // frame header alone decides.
                                if (bitArray.bytesLeft() != 0) {
                                    int subframeHeader = bitArray.readHeaderByte();
                                    if ((subframeHeader & 128) != 0) {
                                        return false;
                                    }
                                    int subframeType = (subframeHeader & 126) >> 1;
                                    // Subframe types 0 and 1, 8 to 12, and 32 to 63 pass. Types 2
                                    // to 7 and 13 to 31 are logged and the frame is rejected.
                                    if (subframeType >= 2 && subframeType <= 7 || subframeType >= 13 && subframeType <= 31) {
                                        int length = String.valueOf(subframeType).length();
                                        StringBuilder sb = new StringBuilder(length + 57);
                                        sb.append("Ignoring frame where first subframe has a reserved type: ");
                                        sb.append(subframeType);
                                        MediaUtils.logInfo("FlacFrameReader", sb.toString());
                                        return false;
                                    }
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps the 4-bit block-size code. Code 1 gives 192, and codes 2 to 5 give 576, 1152, 2304 and
     * 4608. Codes 6 and 7 read a following byte or short and add one. Codes 8 to 15 give 256
     * doubled per step, up to 32768. Code 0 returns -1, which the caller treats as invalid.
     */
    public static int readBlockSize(int code, BitReader bitArray) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            if (code != 6) {
                                if (code != 7) {
                                    switch (code) {
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 13:
                                        case 14:
                                        case 15:
                                            return 256 << (code - 8);
                                        default:
                                            return -1;
                                    }
                                }
                                return bitArray.readUnsignedShort() + 1;
                            }
                            return bitArray.readUnsignedByte() + 1;
                        }
                    }
                    return 576 << (code - 2);
                }
            }
            return 576 << (code - 2);
        }
        return 192;
    }
}
