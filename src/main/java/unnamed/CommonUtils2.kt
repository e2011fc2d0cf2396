/*
 * Gathers unrelated static helpers behind one companion: device-feature checks, array and iterable
 * utilities, binary searches, an XML container-item reader, an omid-native URL handler, a
 * subscription receipt validator, and small lookup and formatting functions. The feature checks
 * share nullable Boolean cache fields. Each stays null until its first query and then answers
 * every later call without asking PackageManager again; isCnWatch builds on two of them.
 * checkFunctionArity pairs isFunctionOfArity with throwClassCast, and findSslProvider walks
 * OPENSSL_PROVIDER_NAMES in order. Apart from the caches, the helpers keep no state between calls
 * and need no particular call order.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.zenrodor.ZenroDorApplication
import com.google.common.base.Predicate
import com.google.common.collect.ImmutableList
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.internal.http.StatusLine
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.Arrays
import java.util.HashMap
import java.util.NoSuchElementException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.TypeIntrinsics

abstract class CommonUtils2 : Producer {
    companion object {
        /**
         * Cache for isWatch, where null means not yet queried. Nothing here resets this or the
         * caches below, so the first answer holds for the process unless some caller writes the
         * public field.
         */
        @JvmField
        var watchFeatureCache: Boolean? = null

        /**
         * Cache for hasCnFeature, filled on its first call.
         */
        @JvmField
        var cnFeatureCache: Boolean? = null

        /**
         * Cache for hasServicesUpdater, holding the combined result of both feature checks rather
         * than either one alone.
         */
        @JvmField
        var servicesUpdaterCache: Boolean? = null

        @JvmField
        var extraFeatureCache: Boolean? = null

        @JvmField
        var secondaryFeatureCache: Boolean? = null

        @JvmField
        var reserveFeatureCache: Boolean? = null

        const val ZERO = 0

        /**
         * Shared zero-length arrays: with no elements there is nothing a holder could overwrite,
         * so one instance serves every caller.
         */
        @JvmField
        val EMPTY_INT_ARRAY: IntArray = IntArray(0)

        @JvmField
        val EMPTY_OBJECT_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

        /**
         * Namespace-qualified attribute names, each listed under both the Camera and GCamera
         * prefixes. val pins only the reference, so the array elements stay writable through the
         * public field.
         */
        @JvmField
        val MOTION_PHOTO_ATTRIBUTES: Array<String> = arrayOf(
            "Camera:MotionPhoto",
            "GCamera:MotionPhoto",
            "Camera:MicroVideo",
            "GCamera:MicroVideo"
        )

        /**
         * Same two-prefix pattern as MOTION_PHOTO_ATTRIBUTES, here for the presentation timestamp
         * attributes.
         */
        @JvmField
        val PRESENTATION_TIMESTAMP_ATTRIBUTES: Array<String> = arrayOf(
            "Camera:MotionPhotoPresentationTimestampUs",
            "GCamera:MotionPhotoPresentationTimestampUs",
            "Camera:MicroVideoPresentationTimestampUs",
            "GCamera:MicroVideoPresentationTimestampUs"
        )

        @JvmField
        val MICRO_VIDEO_OFFSET_ATTRIBUTES: Array<String> = arrayOf(
            "Camera:MicroVideoOffset",
            "GCamera:MicroVideoOffset"
        )

        @JvmField
        val APP_SET_ID_ATTRIBUTE: ParamSpec = ParamSpec("app_set_id", 1L)

        /**
         * Single-element array holding the very same ParamSpec instance as APP_SET_ID_ATTRIBUTE,
         * not a separate one.
         */
        @JvmField
        val APP_SET_ID_ATTRIBUTES: Array<ParamSpec> = arrayOf(APP_SET_ID_ATTRIBUTE)

        /**
         * Order is priority: findSslProvider returns the first of these names that Security has
         * registered.
         */
        @JvmField
        val OPENSSL_PROVIDER_NAMES: Array<String> = arrayOf("AndroidOpenSSL", "GmsCore_OpenSSL", "Conscrypt")

        /**
         * Both feature lookups are cached, so after the first call only the cache reads and the
         * SDK comparison run.
         */
        @JvmStatic
        fun isCnWatch(context: Context): Boolean {
            // True only on a watch with the "cn.google" feature, and when isAtLeastN is false or
            // isAtLeastO is true.
            return isWatch(context) && hasCnFeature(context) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        }

        /**
         * Returns false when the string is not an omid-native URI at all: null, wrong prefix,
         * unparsable or a different scheme. It returns true once the URI is recognised, whatever
         * happens afterwards. An empty or missing method, or any method other than attest, is
         * accepted without further work.
         */
        @JvmStatic
        fun handleOmidNativeUrl(str: String?): Boolean {
            // The cheap prefix test rejects most strings before Uri.parse runs.
            if (str == null || !str.startsWith("omid-native")) {
                return false
            }
            val uri: Uri
            try {
                uri = Uri.parse(str)
                // The parsed scheme is checked again because a prefix match such as
                // omid-nativex:... still parses, but with a different scheme.
                if (!"omid-native".equals(uri.getScheme())) {
                    return false
                }
            } catch (e: Exception) {
                return false
            }
            try {
                val queryParameter: String? = uri.getQueryParameter("method")
                if (TextUtils.isEmpty(queryParameter)) {
                    uri.toString()
                    return true
                } else if (!"attest".equals(queryParameter)) {
                    return true
                }
                // Copies every query parameter into the map. For a repeated name,
                // getQueryParameter yields only the first value, so later duplicates are dropped.
                val hashMap: MutableMap<String, String?> = HashMap<String, String?>()
                for (name in uri.getQueryParameterNames()) {
                    hashMap.put(name, uri.getQueryParameter(name))
                }
                // Attestation failures are logged and swallowed, so the URL still counts as
                // handled.
                try {
                    MiscUtils.attest(
                        ZenroDorApplication.getContext(),
                        hashMap.get("mechanism"),
                        AttestationParams(hashMap)
                    )
                } catch (e: Exception) {
                    AdLog.logError(
                        "Error processing attestation request in OmidNativeUrlHandler",
                        e
                    )
                }
                return true
            } catch (e: Exception) {
                // Any other failure after recognition is logged with the URL and still counts as
                // handled. false comes back only if building or writing that log message itself
                // throws.
                try {
                    val url: String = uri.toString()
                    // The builder capacity adds 44, the length of the constant text around the
                    // URL, so the message fits without regrowing.
                    AdLog.logError(
                        StringBuilder(
                            java.lang.String.valueOf(url)
                                .length + 44
                        ).append("OmidNativeUrlHandler failed to handle url [")
                            .append(url).append("]").toString(), e
                    )
                    return true
                } catch (logError: Exception) {
                    return false
                }
            }
        }

        /**
         * Joins the arrays in argument order into one new array; with no arguments or only empty
         * arrays the result has length zero. For sizes 2 and 3 the result has length 5, with the
         * second array copied starting at offset 2.
         */
        @JvmStatic
        fun concatLongArrays(vararg arrays: LongArray): LongArray {
            // The sizes are summed as a Long so that a total past Int.MAX_VALUE can be detected
            // instead of wrapping around.
            var total = 0L
            for (array in arrays) {
                total += array.size.toLong()
            }
            val length = total.toInt()
            // The flag passed is whether the Long total survives the cast to Int unchanged, that
            // is, whether it fits.
            Preconditions.checkArgumentLong(
                total,
                "the total number of elements (%s) in the arrays must fit in an int",
                total == length.toLong()
            )
            val result = LongArray(length)
            var offset = 0
            for (array in arrays) {
                val size = array.size
                System.arraycopy(array, 0, result, offset, size)
                offset += size
            }
            return result
        }

        /**
         * Reads forward from the current parser position and collects one ContainerItem per start
         * tag named str + ":Item", until the end tag str + ":Directory" is reached. Attribute
         * names use the separate prefix, so element and attribute namespaces may differ.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseContainerItems(
            xmlPullParser: XmlPullParser,
            str: String,
            prefix: String
        ): ImmutableList<ContainerItem> {
            val items = ImmutableList.builderWithExpectedSize<ContainerItem>(4)
            do {
                val itemTag = str + ":Item"
                xmlPullParser.next()
                // Events other than an Item start tag are skipped, and nesting depth is not
                // tracked.
                if (CommonUtils3.isStartTag(xmlPullParser, itemTag)) {
                    val mime: String? =
                        CommonUtils3.findAttributeValue(
                            xmlPullParser,
                            """${prefix}:Mime"""
                        )
                    val semantic: String? =
                        CommonUtils3.findAttributeValue(
                            xmlPullParser,
                            """${prefix}:Semantic"""
                        )
                    val length: String? =
                        CommonUtils3.findAttributeValue(
                            xmlPullParser,
                            """${prefix}:Length"""
                        )
                    val padding: String? =
                        CommonUtils3.findAttributeValue(
                            xmlPullParser,
                            """${prefix}:Padding"""
                        )
                    // A single Item lacking Mime or Semantic discards the whole directory: the
                    // result is an empty list, not the items read so far.
                    if (mime == null || semantic == null) {
                        return ImmutableList.of()
                    }
                    // A missing Length or Padding defaults to 0. A present but non-numeric value
                    // makes toLong throw NumberFormatException out of this method.
                    val item: ContainerItem = ContainerItem(
                        mime,
                        if (length != null) length.toLong() else 0L,
                        if (padding != null) padding.toLong() else 0L
                    )
                    // The builder starts at 4 slots and grows when they are full.
                    items.add(item)
                }
            } while (!CommonUtils3.isEndTag(xmlPullParser, str + ":Directory"))
            return items.build()
        }

        /**
         * Asks PackageManager only while cnFeatureCache is null; later calls return the stored
         * answer.
         */
        @JvmStatic
        fun hasCnFeature(context: Context): Boolean {
            var cached = cnFeatureCache
            if (cached == null) {
                cached = context.getPackageManager().hasSystemFeature("cn.google")
                cnFeatureCache = cached
            }
            return cached
        }

        /**
         * Returns true at the first element the predicate accepts, without visiting the rest; an
         * empty iterable gives false. The result depends only on whether index was set to -1, not
         * on its position value.
         */
        @JvmStatic
        fun anyMatch(iterable: Iterable<*>, predicate: Predicate<Any?>): Boolean {
            val it: Iterator<*> = iterable.iterator()
            // iterator() has already been called by the time a null predicate is rejected here.
            com.google.common.base.Preconditions.checkNotNull(predicate, "predicate")
            var index = 0
            while (true) {
                if (!it.hasNext()) {
                    index = -1
                    break
                } else if (predicate.apply(it.next())) {
                    break
                } else {
                    index++
                }
            }
            return index != -1
        }

        /**
         * A null obj always passes. A non-null value whose arity differs makes throwClassCast
         * raise ClassCastException naming kotlin.jvm.functions.FunctionN for the requested N, for
         * example Function2 for arity 2.
         */
        @JvmStatic
        fun checkFunctionArity(arity: Int, obj: Any?) {
            if (obj != null && !isFunctionOfArity(arity, obj)) {
                throwClassCast(obj, "kotlin.jvm.functions.Function$arity")
                throw NullPointerException()
            }
        }

        /**
         * Searches the first size elements of array, which must be sorted ascending. It returns
         * the index of a match, or -(insertion point + 1) when the value is absent, so a negative
         * result always means not found. For [1, 3, 5] and value 4: mid 1 holds 3, so low becomes
         * 2; mid 2 holds 5, so high becomes 1; the loop ends and -(2 + 1) = -3 is returned. With
         * duplicates, any matching index may come back.
         */
        @JvmStatic
        fun binarySearchInt(size: Int, value: Int, array: IntArray): Int {
            var high = size - 1
            var low = 0
            while (low <= high) {
                // Infix ushr binds looser than +, so this is (low + high) ushr 1. The unsigned
                // shift keeps mid correct even if the sum passes Int.MAX_VALUE.
                val mid = low + high ushr 1
                val midValue = array.get(mid)
                // When midValue is not below value, the <= test that follows can only mean
                // equality.
                if (midValue < value) {
                    low = mid + 1
                } else if (midValue <= value) {
                    return mid
                } else {
                    high = mid - 1
                }
            }
            return -(low + 1)
        }

        /**
         * Same search and return convention as binarySearchInt, over longArray. size bounds the
         * searched prefix, so elements past it are ignored.
         */
        @JvmStatic
        fun binarySearchLong(longArray: LongArray, size: Int, value: Long): Int {
            var high = size - 1
            var low = 0
            while (low <= high) {
                val mid = low + high ushr 1
                val midValue: Long = longArray[mid]
                if (midValue < value) {
                    low = mid + 1
                } else if (midValue <= value) {
                    return mid
                } else {
                    high = mid - 1
                }
            }
            return -(low + 1)
        }

        /**
         * Removes the five drive-backup preference keys one at a time through
         * MultiTypeHolder.altInstance. Each removal is a separate call, so a throw midway leaves
         * the earlier keys removed and the later ones in place.
         */
        @JvmStatic
        fun clearDriveBackupPrefs() {
            MultiTypeHolder.altInstance.removePref("pref_drive_backup_access_granted")
            MultiTypeHolder.altInstance.removePref("pref_drive_backup_account_email")
            MultiTypeHolder.altInstance.removePref("pref_drive_backup_account_key")
            MultiTypeHolder.altInstance.removePref("pref_drive_backup_storage_mode")
            MultiTypeHolder.altInstance.removePref("pref_drive_backup_change_token")
        }

        /**
         * Returns the default only for an empty iterable. A null first element is returned as
         * null, which cannot be told apart from a null default.
         */
        @JvmStatic
        fun firstOrDefault(iterable: Iterable<*>, obj: Any?): Any? {
            val it: Iterator<*> = iterable.iterator()
            return if (it.hasNext()) it.next() else obj
        }

        /**
         * Lists are answered by index in one step; any other iterable is walked to its end.
         */
        @JvmStatic
        fun lastElement(iterable: Iterable<*>): Any? {
            if (iterable is List<*>) {
                if (!iterable.isEmpty()) {
                    return iterable.get(iterable.size - 1)
                }
                // An empty list throws NoSuchElementException.
                throw NoSuchElementException()
            }
            // The do-while calls next() before checking hasNext(), so an empty non-list iterable
            // fails on that first next() instead of returning null.
            val it: Iterator<*> = iterable.iterator()
            var obj: Any?
            do {
                obj = it.next()
            } while (it.hasNext())
            return obj
        }

        /**
         * useWebUrl chooses a web https link; otherwise the result is a market: scheme URI. str is
         * appended as is, without encoding, and a null str becomes the text "null".
         */
        @JvmStatic
        fun buildStoreUri(str: String?, useWebUrl: Boolean): Uri {
            val prefix: String
            prefix = if (useWebUrl) {
                "https://play.google.com/store/apps/details?id="
            } else {
                "market://details?id="
            }
            return Uri.parse(StringBuilder(prefix).append(str).toString())
        }

        /**
         * True only when both system features are present. The combined answer is what gets
         * cached, so the two features are never queried separately afterwards.
         */
        @JvmStatic
        fun hasServicesUpdater(context: Context): Boolean {
            var cached = servicesUpdaterCache
            if (cached == null) {
                val packageManager: PackageManager = context.getPackageManager()
                cached = packageManager.hasSystemFeature("com.google.android.feature.services_updater") && packageManager.hasSystemFeature(
                    "cn.google.services"
                )
                servicesUpdaterCache = cached
            }
            return cached
        }

        // Runs the error handler; if the handler fails, the original cause is attached as suppressed.
        @JvmStatic
        suspend fun retryCoroutine(
            collector: FlowCollector<Any?>,
            handler: suspend FlowCollector<Any?>.(Throwable?) -> Unit,
            cause: Throwable?
        ) {
            try {
                handler(collector, cause)
            } catch (e: Throwable) {
                // Skips attaching when the handler rethrows the same cause, since
                // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException.
                // A null cause has nothing to attach.
                if (cause != null && cause !== e) {
                    e.addSuppressed(cause)
                }
                // What propagates is the handler's exception, not the original cause.
                throw e
            }
        }

        /**
         * Objects exposing FunctionBase report their declared arity directly. Other functions are
         * tested against the FunctionN interfaces from 0 upward, and the first match decides.
         * Non-function objects and unmatched function types give false. For example, a Function2
         * value checked for arity 2 returns true, and for arity 1 returns false.
         */
        @JvmStatic
        fun isFunctionOfArity(arity: Int, obj: Any?): Boolean {
            var actualArity: Int
            if (obj is Function<*>) {
                if (obj is FunctionBase<*>) {
                    actualArity = obj.arity
                } else if (obj is Function0<*>) {
                    actualArity = 0
                } else if (obj is Function1<*, *>) {
                    actualArity = 1
                } else if (obj is Function2<*, *, *>) {
                    actualArity = 2
                } else if (obj is Function3<*, *, *, *>) {
                    actualArity = 3
                } else if (obj is Function4<*, *, *, *, *>) {
                    actualArity = 4
                } else {
                    actualArity = if (obj is Function6<*, *, *, *, *, *, *>) 6 else -1
                }
                if (actualArity == arity) {
                    return true
                }
            }
            return false
        }

        /**
         * getPackageManager runs on every call; only the feature lookup is skipped once
         * watchFeatureCache is set.
         */
        @JvmStatic
        fun isWatch(context: Context): Boolean {
            val packageManager: PackageManager = context.getPackageManager()
            var cached = watchFeatureCache
            if (cached == null) {
                cached = packageManager.hasSystemFeature("android.hardware.type.watch")
                watchFeatureCache = cached
            }
            return cached
        }

        /**
         * Produces the lowercase hex MD5 of str, 32 characters for the 16-byte digest. Text is
         * encoded with the platform default charset, so non-ASCII input hashes differently when
         * that charset differs. If MD5 is unavailable, the stack trace is printed and an empty
         * string is returned.
         */
        @JvmStatic
        fun md5Hex(str: String): String {
            return try {
                val instance: MessageDigest =
                    MessageDigest.getInstance("MD5")
                instance.update(str.toByteArray(Charset.defaultCharset()))
                val digest: ByteArray = instance.digest()
                val stringBuffer = StringBuffer()
                for (i in digest.indices) {
                    // Masking with 255 turns the signed byte into 0..255. For example, byte -1
                    // becomes ff rather than ffffffff, and byte 10 gives a, which the loop below
                    // pads to 0a.
                    var hexString: String = Integer.toHexString(digest.get(i).toInt() and 255)
                    while (hexString.length < 2) {
                        hexString = """0$hexString"""
                    }
                    stringBuffer.append(hexString)
                }
                stringBuffer.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * Posts a new CloudBackupChangedEvent on the default EventBus, so only subscribers
         * registered on that shared bus receive it.
         */
        @JvmStatic
        fun postDefaultEvent() {
            EventBus.getDefault().post(CloudBackupChangedEvent())
        }

        /**
         * Returns null unless every check passes: schema_version 1, fresh true, and request_id,
         * token_id, product_id and product_type all matching the arguments. Timestamps come from
         * optDouble, which gives NaN for missing or non-numeric values, so those fail the
         * finiteness test.
         */
        @JvmStatic
        fun parseSubscriptionReceipt(
            jSONObject: JSONObject,
            requestId: String,
            tokenId: String,
            productType: String,
            productId: String,
            baseTime: Long
        ): VerificationResult? {
            if (jSONObject.optInt("schema_version") != 1) {
                return null
            }
            if (!jSONObject.optBoolean("fresh")) {
                return null
            }
            if (requestId != jSONObject.optString("request_id") || tokenId != jSONObject.optString("token_id") || productId != jSONObject.optString(
                    "product_id"
                ) || productType != jSONObject.optString("product_type")
            ) {
                return null
            }
            // verified_at must be positive, no later than server_time, and at most 120 apart from
            // it. For example, verified_at 990 with server_time 1000 passes, while server_time
            // 1200 fails.
            val serverTime: Double = jSONObject.optDouble("server_time")
            val verifiedAt: Double = jSONObject.optDouble("verified_at")
            if (!java.lang.Double.isFinite(serverTime)
                || !java.lang.Double.isFinite(verifiedAt)
            ) {
                return null
            } else if (verifiedAt <= 0.0 || serverTime < verifiedAt || serverTime - verifiedAt > 120.0) {
                return null
            } else {
                val state = jSONObject.optString("state")
                // An inactive state yields VerificationResult(2, 0L) without checking product type
                // or expiry. Any state other than inactive or active yields null.
                return if ("inactive" == state) {
                    VerificationResult(2, 0L)
                } else {
                    if ("active" == state) {
                        // Only the subs product type needs valid_until; other active products
                        // return VerificationResult(1, 0L).
                        if ("subs" != productType) {
                            VerificationResult(1, 0L)
                        } else {
                            val validUntil: Double = jSONObject.optDouble("valid_until")
                            if (!java.lang.Double.isFinite(validUntil) || validUntil <= serverTime) {
                                null
                            } else {
                                // The remaining time is the gap multiplied by 1000 and then added
                                // to baseTime. With server_time 1000.0 and valid_until 1060.5, it
                                // is 60500.0, giving baseTime + 60500.
                                val remaining = (validUntil - serverTime) * 1000.0
                                // A remaining time under 1 is rejected. The upper bound is
                                // compared as 9223372036595575807 - baseTime before adding, so
                                // baseTime + remaining stays below that constant and cannot
                                // overflow Long.
                                if (!(remaining < 1.0) && !(remaining >= (9223372036595575807L - baseTime).toDouble())) {
                                    return VerificationResult(1, baseTime + remaining.toLong())
                                }
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseStatusLine(
            str: String,
        ): StatusLine {
            // Accepts "HTTP/1.0 ", "HTTP/1.1 ", "ICY " (kept as HTTP/1.0) and "SOURCETABLE " (as
            // HTTP/1.1) lines with a three-digit code; anything else throws ProtocolException.
            // For "HTTP/1.1 404 Not Found", the result is HTTP_1_1, code 404, message "Not Found".
            return StatusLine.parse(str)
        }

        /**
         * The first pass walks the indices above to, from the end downward, and removes elements
         * the predicate accepts; going backward keeps the unvisited lower indices stable. The
         * second pass removes every element from from up to, but not including, to,
         * unconditionally. The element at to itself is never removed. For example, [a, b, c, d, e]
         * with from 1, to 3 and a predicate matching only e gives [a, d].
         */
        @JvmStatic
        fun removeMatchingInRange(list: MutableList<Any?>, predicate: Predicate<Any?>, from: Int, to: Int) {
            var index: Int
            index = list.size - 1
            while (index > to) {
                if (predicate.apply(list.get(index))) {
                    list.removeAt(index)
                }
                index--
            }
            // Runs after the first pass so that the indices above to were still valid when that
            // pass ran; removing this range first would shift them.
            index = to - 1
            while (index >= from) {
                list.removeAt(index)
                index--
            }
        }

        /**
         * TypeIntrinsics.throwCce throws ClassCastException reporting obj and targetType, so this
         * never returns normally.
         */
        @JvmStatic
        fun throwClassCast(obj: Any?, targetType: String) {
            TypeIntrinsics.throwCce(obj, targetType)
        }

        /**
         * Scans the values 1 to 6 for one whose value - 1 equals index, so indices 0 to 5 map to
         * index + 1; for example, 3 gives 4. Any other index, whether negative or above 5, falls
         * through to 1.
         */
        @JvmStatic
        fun mapIndexToValue(index: Int): Int {
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            var position = 0
            while (position < 6) {
                val value = values[position]
                val valueIndex = value - 1
                if (value == 0) {
                    throw java.lang.NullPointerException()
                } else if (valueIndex == index) {
                    return value
                } else {
                    position++
                }
            }
            return 1
        }

        /**
         * Accepts either a bare key, read from the default file named packageName_preferences, or
         * file/key. For example, theme gives (packageName_preferences, theme) and settings/theme
         * gives (settings, theme). a/b/c, an empty input, or an empty side such as /theme or
         * settings/ all give null.
         */
        @JvmStatic
        fun parsePreferencesKey(
            context: Context,
            str: String?
        ): PreferenceKey? {
            var key: String
            var fileName: String
            if (TextUtils.isEmpty(str)) {
                return null
            }
            // split keeps empty pieces, which is why /theme yields two parts and is rejected only
            // by the emptiness check below.
            val split: Array<String> = str!!.split("/").toTypedArray()
            val length: Int = split.size
            if (length == 1) {
                fileName = """${context.getPackageName()}_preferences"""
                key = split[0]
            } else if (length == 2) {
                fileName = split[0]
                key = split[1]
            } else {
                return null
            }
            return if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(key)) {
                null
            } else PreferenceKey(fileName, key)
        }

        /**
         * Names tokens 1 to 9; every other value, including 0 and negatives, is reported as
         * END_DOCUMENT.
         */
        @JvmStatic
        fun jsonTokenName(token: Int): String {
            return when (token) {
                1 -> "BEGIN_ARRAY"
                2 -> "END_ARRAY"
                3 -> "BEGIN_OBJECT"
                4 -> "END_OBJECT"
                5 -> "NAME"
                6 -> "STRING"
                7 -> "NUMBER"
                8 -> "BOOLEAN"
                9 -> "NULL"
                else -> "END_DOCUMENT"
            }
        }

        /**
         * The hard-coded range 0..2 matches the three entries of OPENSSL_PROVIDER_NAMES. Returns
         * null when none of them is registered with Security.
         */
        @JvmStatic
        fun findSslProvider(): Provider? {
            for (i in 0..2) {
                val provider: Provider? = Security.getProvider(OPENSSL_PROVIDER_NAMES[i])
                if (provider != null) {
                    return provider
                }
            }
            return null
        }

        /**
         * Appends group.artifact:version only when kind is 1 and coordinates is not the NONE
         * instance, compared by identity; otherwise it returns false and leaves sb untouched. For
         * example, group g, artifact a and version 1 append g.a:1.
         */
        @JvmStatic
        fun appendDescriptor(kind: Int, coordinates: Coordinates, sb: StringBuilder): Boolean {
            if (kind - 1 != 0 || coordinates === Coordinates.NONE) {
                return false
            }
            sb.append(coordinates.group())
            sb.append('.')
            sb.append(coordinates.artifact())
            sb.append(':')
            sb.append(coordinates.version())
            return true
        }
    }
}
