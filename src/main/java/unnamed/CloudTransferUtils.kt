/*
 * Queues and starts cloud backup and restore tasks, and holds a set of general helpers.
 * enqueueBackup and enqueueRestore save a new record through TransferTaskStore, then call
 * startPendingBackup or startPendingRestore. Those pick the next pending record of that type when
 * none is active and pass it to scheduleTransfer. scheduleTransfer marks the record queued, adds
 * it to TaskRegistry.queuedTasks, and starts it as a user-initiated job on UPSIDE_DOWN_CAKE and
 * later, or as a service on older releases. resumeTransfer, resetTask and the failure path drop
 * finished ids from that registry and start the next task. The other helpers persist app locales,
 * wrap Room transactions, probe image headers, copy font files and build set views.
 */
package unnamed

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.PersistableBundle
import android.os.Process
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.util.Xml
import android.view.View

import app.zenrodor.activity.BaseActivity
import app.zenrodor.service.CloudBackupForegroundService
import app.zenrodor.service.CloudBackupJobService

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.generationalId
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.google.android.material.button.MaterialButton

import com.google.common.base.Predicate
import com.google.common.collect.Sets
import com.google.common.io.Files
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Objects
import java.util.SortedSet
import java.util.UUID

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class CloudTransferUtils {
    companion object {
        @JvmField
        var flag = false

        @JvmField
        var counter = 0

        /**
         * Lock shared by saveAppLocales and readAppLocales, so a read never sees a locale file
         * that is only partly written.
         */
        @JvmField
        val stateLock = Any()

        @JvmField
        val fileLock = Any()

        @JvmField
        val bufferPool = SharedPool(10)

        @JvmField
        val tempPool = SharedPool(17)

        /**
         * Runs when a task's service finishes with it. The id is dropped from queuedTasks first,
         * so startPending can pick the next record of the same type.
         */
        @JvmStatic
        fun resumeTransfer(context: Service, taskId: String?) {
            if (!TextUtils.isEmpty(taskId)) {
                TaskRegistry.queuedTasks.remove(taskId)
            }
            // The notification is cancelled only when the registry no longer reports the task as
            // active. Errors from the notifier are swallowed.
            if (!TaskRegistry.isTaskActive(taskId)) {
                try {
                    CloudBackupNotifier(context, taskId).cancel()
                } catch (ignored: Exception) {
                }
            }
            try {
                // The finished record's type decides which queue advances. A missing record, an
                // unknown type or a load error starts nothing.
                val record = TransferTaskStore.load(context, taskId)
                if (record != null) {
                    if ("restore" == record.type) {
                        startPendingRestore(context)
                    } else if ("backup" == record.type) {
                        startPendingBackup(context)
                    }
                }
            } catch (ignored: Exception) {
            }
        }

        @JvmStatic
        fun runInTransaction(
            receiver: RoomDatabase,
            p1: Boolean,
            p2: Boolean,
            p3: Function1<SQLiteConnection, Any?>
        ): Any? {
            // p1 is read-only, p2 in a transaction. Room refuses a blocking call on the main
            // thread, and in compatibility mode one made outside a transaction while a suspending
            // transaction is attached to this database.
            return performBlocking(receiver, p1, p2, p3)
        }

        @JvmStatic
        suspend fun runSuspendingTransaction(
            p0: suspend () -> Any?,
            p1: RoomDatabase,
            p2: Boolean
        ): Any? {
            // Inside an open transaction the work joins it. Otherwise it runs after switching to
            // the context from resolveDispatcher.
            if (!p1.isOpen || !p1.inTransaction()) {
                val g = resolveDispatcher(p1)
                return withContext(g) { p0() }
            } else return p0()
        }

        @JvmStatic
        fun saveAppLocales(context: Context, localeString: String) {
            synchronized(stateLock) {
                // An empty string means no app locales. The record file is deleted rather than
                // written with an empty attribute.
                if ("" == localeString) {
                    context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
                    return
                }
                val appLocaleStorageFile: FileOutputStream? =
                    try {
                        // Mode 0 is private mode, so an earlier record is overwritten rather than
                        // appended to.
                        context.openFileOutput(
                            "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file",
                            0
                        )
                    } catch (e: FileNotFoundException) {
                        Log.w(
                            "AppLocalesStorageHelper", "Storing App Locales : "
                                    + "FileNotFoundException: Cannot open file "
                                    + "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                                    + " for writing "
                        )
                        return
                    }
                // Writes a single element, <locales application_locales="...">, in a standalone
                // UTF-8 document. readAppLocales looks for exactly this shape.
                val serializer = Xml.newSerializer()
                try {
                    serializer.setOutput(appLocaleStorageFile, null as String?)
                    serializer.startDocument("UTF-8", true)
                    serializer.startTag(null, "locales")
                    serializer.attribute(null, "application_locales", localeString)
                    serializer.endTag(null, "locales")
                    serializer.endDocument()
                } catch (e: Exception) {
                    Log.w(
                        "AppLocalesStorageHelper",
                        "Storing App Locales : Failed to persist app-locales in storage ",
                        e
                    )
                } finally {
                    try {
                        appLocaleStorageFile?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        }

        @JvmStatic
        fun readAppLocales(context: Context): String {
            synchronized(stateLock) {
                var localeString = ""
                val appLocaleStorageFile: FileInputStream?
                appLocaleStorageFile = try {
                    context.openFileInput(
                        "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                    )
                } catch (fe: FileNotFoundException) {
                    // With no record file there are no stored locales, so the result is the empty
                    // string.
                    return ""
                }
                try {
                    val parser = Xml.newPullParser()
                    parser.setInput(appLocaleStorageFile, "UTF-8")
                    // The depth before the first element is the outer bound. An end tag at or
                    // above it means the document has ended without a match.
                    val outerDepth = parser.depth
                    while (true) {
                        val type = parser.next()
                        if (type == XmlPullParser.END_DOCUMENT) {
                            break
                        }
                        if (type == XmlPullParser.END_TAG && parser.depth <= outerDepth) {
                            break
                        }
                        // End tags and text are skipped. The first start tag named "locales"
                        // supplies the attribute and ends the loop; any other start tag is passed
                        // over.
                        if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                            continue
                        }
                        if (parser.name == "locales") {
                            localeString = parser.getAttributeValue(null, "application_locales")
                            break
                        }
                    }
                } catch (e: XmlPullParserException) {
                    Log.w(
                        "AppLocalesStorageHelper",
                        "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                    )
                } catch (e: IOException) {
                    Log.w(
                        "AppLocalesStorageHelper",
                        "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
                    )
                } finally {
                    try {
                        appLocaleStorageFile?.close()
                    } catch (e: IOException) {
                    }
                }
                // A file with no usable value, or one that failed to parse, is deleted, so the
                // next read returns the empty string at once.
                if (localeString.isEmpty()) {
                    context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
                }
                return localeString
            }
        }

        @JvmStatic
        fun resumeInterruptedTasks(activity: BaseActivity) {
            // Each task is stored as "<id>.json" in the tasks directory. listFiles returns null
            // when the directory is missing or cannot be read, and then no record is touched.
            val tasksDir = TransferTaskStore.getTasksDir(activity)
            val files = tasksDir.listFiles()
            if (files != null) for (f in files) {
                try {
                    val name = f.name
                    if (name.endsWith(".json")) {
                        // Strips the five characters of ".json". For example, "abc.json" gives the
                        // task id "abc".
                        val taskId = name.substring(0, name.length - 5)
                        val r = TransferTaskStore.load(activity, taskId)
                        // Only interrupted records that have a retry time get it reset to 0 and
                        // saved again. A file that fails to load is skipped.
                        if (r != null && "interrupted" == r.status && r.retryAt > 0) {
                            r.retryAt = 0
                            TransferTaskStore.save(activity, r)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            // Both queues are started after the scan, so records whose retry time was cleared are
            // already saved when findPending looks for one.
            startPendingBackup(activity)
            startPendingRestore(activity)
        }

        @Synchronized
        @JvmStatic
        fun isTransferPending(context: Service, taskId: String?): Boolean {
            if (TextUtils.isEmpty(taskId)) {
                return false
            }
            try {
                // A missing record, or any error while loading, counts as not pending.
                val r = TransferTaskStore.load(context, taskId) ?: return false
                // Tasks in a terminal state are never pending, and a running task counts as
                // running rather than pending; one that scheduleTransfer queued is pending.
                if ("completed" == r.status || "cancelled" == r.status || "failed" == r.status) {
                    return false
                }
                if (!TaskRegistry.tasks.containsKey(taskId)) {
                    // Only the task that is next in line for its type counts as pending
                    val next = TransferTaskStore.findPending(context, r.type)
                    return next != null && TextUtils.equals(next.id, r.id)
                }
                return false
            } catch (ignored: Exception) {
                return false
            }
        }

        @Synchronized
        @JvmStatic
        fun startPendingBackup(activity: Context?) {
            // Only one task of each type runs at a time. Nothing starts while the registry reports
            // a task of that type as active, and nothing starts for a null context.
            if (activity == null || TaskRegistry.isTypeActive("backup")) return
            val r = TransferTaskStore.findPending(activity, "backup")
            if (r != null && !TextUtils.isEmpty(r.id)) {
                scheduleTransfer(activity, r)
            }
        }

        @Synchronized
        @JvmStatic
        fun startPendingRestore(activity: Context?) {
            if (activity == null || TaskRegistry.isTypeActive("restore")) return
            val r = TransferTaskStore.findPending(activity, "restore")
            if (r != null && !TextUtils.isEmpty(r.id)) {
                scheduleTransfer(activity, r)
            }
        }

        @JvmStatic
        fun scheduleTransfer(context: Context, r: TransferRecord) {
            // A task that is already active is not scheduled again. On UPSIDE_DOWN_CAKE and later,
            // a job that the scheduler already holds for this id is not scheduled twice either.
            if (TextUtils.isEmpty(r.id)) return
            if (TaskRegistry.isTaskActive(r.id)) return
            val taskId = r.id
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && CloudBackupJobService.isJobScheduled(
                    context,
                    taskId
                )
            ) return
            // The record is marked queued and registered in queuedTasks before the job or service
            // starts. A null type is stored as an empty string.
            TransferTaskStore.updateStatus(context, r.id, "queued", "")
            if (!TextUtils.isEmpty(r.id)) {
                TaskRegistry.queuedTasks[r.id] = r.type ?: ""
            }
            if (TextUtils.isEmpty(taskId)) return
            if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (CloudBackupJobService.isJobScheduled(context, taskId)) return
                val bundle = PersistableBundle()
                bundle.putString("extra_task_id", taskId)
                // The job id is derived from the task id within a fixed range
                // A user-initiated data transfer job, which needs a network type.
                val info = JobInfo.Builder(
                        (taskId.hashCode() and 0xffff) or 0x1a110000,
                        ComponentName(context, CloudBackupJobService::class.java)
                    ).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setUserInitiated(true)
                    .setExtras(bundle).build()
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
                if (jobScheduler != null && jobScheduler.schedule(info) == JobScheduler.RESULT_SUCCESS) return
            } else {
                val intent = Intent(context, CloudBackupForegroundService::class.java)
                intent.action = "app.zenrodor.action.START_CLOUD_BACKUP_TASK"
                intent.putExtra("extra_task_id", taskId)
                if (sdkInt >= Build.VERSION_CODES.O) {
                    // From O onward a background start has to use startForegroundService. This
                    // branch always returns and never reaches the failure path.
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
                return
            }
            // Failure path, reached only when the job could not be scheduled. The id leaves the
            // queue, the record is marked failed, and a failure notice matching the record's type
            // is shown.
            if (!TextUtils.isEmpty(taskId)) {
                TaskRegistry.queuedTasks.remove(taskId)
            }
            TransferTaskStore.updateStatus(context, taskId, "failed", "Unable to schedule cloud transfer")
            try {
                val failedRecord = TransferTaskStore.load(context, taskId)
                val notifier = CloudBackupNotifier(context, taskId)
                if (failedRecord != null && "restore" == failedRecord.type) {
                    notifier.showRestoreFailed()
                } else {
                    notifier.showFailed()
                }
            } catch (ignored: Exception) {
            }
            // Both queues advance, so one failure does not hold up later tasks. The lock is
            // reentrant, so calling these synchronized methods from within one is allowed.
            startPendingBackup(context)
            startPendingRestore(context)
        }

        @JvmStatic
        suspend fun runWithContext(
            receiver: CoroutineContext,
            p1: Any?,
            p3: suspend (Any?) -> Any?
        ): Any? {
            // The block runs with the context's elements installed; the previous state is
            // restored afterwards, even when the call throws.
            return withContext(receiver) { p3(p1) }
        }

        /**
         * Looks up each name in verifySizes in tagMap and merges the results. With no node, a
         * single name returns the mapped node itself (which may be null), several names merge into
         * a new TreeNode, and an empty array returns null. With a node, every match is merged into
         * that node in place and the node is returned.
         */
        @JvmStatic
        fun mergeTrees(
            node: TreeNode?,
            verifySizes: Array<String?>?,
            tagMap: MutableMap<String?, TreeNode?>
        ): TreeNode? {
            if (node == null) {
                if (verifySizes == null) return null
                val length = verifySizes.size
                if (length == 1) return tagMap[verifySizes[0]]
                if (length > 1) {
                    val merged = TreeNode()
                    for (i in 0..<length) {
                        merged.merge(tagMap[verifySizes[i]])
                    }
                    return merged
                }
            } else if (verifySizes != null) {
                if (verifySizes.size == 1) {
                    node.merge(tagMap[verifySizes[0]])
                    return node
                }
                val length = verifySizes.size
                if (length > 1) {
                    for (i in 0..<length) {
                        node.merge(tagMap[verifySizes[i]])
                    }
                }
            }
            return node
        }

        @JvmStatic
        fun reportError(context: Any?, tag: Throwable, p1: String) {
            // The ad SDK's crash reporting is a host service; here the error is logged.
            AdLog.logError(p1, tag)
        }

        @Throws(IOException::class)
        @JvmStatic
        fun writeBytes(file: File, bytes: ByteArray) {
            // The file is truncated, not appended to.
            Files.write(bytes, file)
        }

        /**
         * Codes 7 and 8 match on any release, 26 and 27 only from S, and 30 only from TIRAMISU.
         * For example, code 30 on SDK 32 gives false.
         */
        @JvmStatic
        fun isNetworkErrorCode(errorCode: Int): Boolean {
            if (errorCode == 8 || errorCode == 7) return true
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.S && (errorCode == 26 || errorCode == 27)) return true
            return sdkInt >= Build.VERSION_CODES.TIRAMISU && errorCode == 30
        }

        /**
         * Maps 0, 1, 2, 3, 4 to 0, -1, 1, -2, 2. For value 3: -(3 and 1) is -1, 3 ushr 1 is 1, and
         * -1 xor 1 is -2.
         */
        @JvmStatic
        fun decodeZigZag(value: Int): Int {
            return -(value and 0x1) xor (value ushr 1)
        }

        /**
         * Returns the spec's generational id (its id together with its generation), not a copy of
         * the WorkSpec.
         */
        @JvmStatic
        fun copyOf(spec: WorkSpec): WorkGenerationalId {
            return spec.generationalId()
        }

        @Throws(IOException::class)
        @JvmStatic
        fun ensureParentDirectory(file: File) {
            // The canonical form resolves ".." and symbolic links, so the real parent gets
            // created. A file with no parent, such as a root, needs nothing.
            val canonFile = file.getCanonicalFile()
            val parent = canonFile.getParentFile()
            if (parent != null) {
                // mkdirs returns false when the directory already exists, so success is checked
                // with isDirectory instead. This also catches a parent that exists as a plain
                // file.
                parent.mkdirs()
                if (!parent.isDirectory) {
                    throw IOException("Unable to create parent directories of $file")
                }
            }
        }

        @JvmStatic
        suspend fun resolveDispatcher(receiver: RoomDatabase): CoroutineContext {
            return receiver.getCoroutineScope().coroutineContext
        }

        /**
         * When isValid is false, the failure is handed to Failures.illegalArgument with the
         * assertion text as the message.
         */
        @JvmStatic
        fun checkArgument(assertion: String, isValid: Boolean) {
            if (isValid) {
                return
            }
            Failures.illegalArgument(assertion)
        }

        @JvmStatic
        fun checkNotNull(reference: Any?) {
            checkNotNullWithMessage(reference, "Argument must not be null")
        }

        @JvmStatic
        fun checkNotNullWithMessage(reference: Any?, errorMessage: String) {
            if (reference != null) {
                return
            }
            throw NullPointerException(errorMessage)
        }

        @JvmStatic
        fun getDescriptionText(view: View, originalDesc: CharSequence?): CharSequence? {
            if (!TextUtils.isEmpty(originalDesc)) {
                return originalDesc
            } else if (view is MaterialButton) {
                if (!TextUtils.isEmpty(view.text)) {
                    return view.text
                }
            }
            return view.contentDescription
        }

        @Throws(IOException::class)
        @JvmStatic
        fun getOrientationFromStream(
            parsers: ArrayList<ImageHeaderParser>,
            `is`: InputStream?,
            byteArrayPool: ArrayPool
        ): Int {
            if (`is` != null) {
                var myIs: InputStream? = `is`

                // Every parser must read from the start, so the stream has to support mark and
                // reset. A stream that does not is wrapped in a buffered stream that takes its
                // arrays from byteArrayPool.
                if (!myIs!!.markSupported()) {
                    myIs = RecyclableBufferedInputStream(myIs, byteArrayPool)
                }
                // The mark stays valid for up to 5,242,880 bytes of reading. A parser that reads
                // further may make the reset fail.
                myIs.mark(5242880)
                val parsersSize = parsers.size
                for (i in 0..<parsersSize) {
                    val parser = parsers.get(i)
                    try {
                        // A parser returns -1 when it cannot tell. The first other value wins, and
                        // -1 means no parser knew or the stream was null.
                        val orientation = parser.getOrientation(myIs, byteArrayPool)
                        if (orientation != -1) {
                            return orientation
                        }
                    } finally {
                        // This runs in finally, so the stream is rewound after every parser,
                        // including the one whose result is returned and one that throws.
                        myIs.reset()
                    }
                }
            }
            return -1
        }

        @Throws(IOException::class)
        @JvmStatic
        fun getOrientationFromBuffer(
            parsers: ArrayList<ImageHeaderParser>,
            buffer: ByteBuffer?,
            byteArrayPool: ArrayPool
        ): Int {
            // A null buffer has no orientation to read, giving -1. Otherwise each parser is tried
            // in order, and the first result that is not -1 wins.
            if (buffer == null) {
                return -1
            }
            val parsersSize = parsers.size
            for (i in 0..<parsersSize) {
                val parser = parsers.get(i)
                try {
                    val orientation = parser.getOrientation(buffer, byteArrayPool)
                    if (orientation != -1) {
                        return orientation
                    }
                } finally {
                    (buffer as Buffer).position(0)
                }
            }
            return -1
        }

        @JvmStatic
        fun copyRawResource(target: File, res: Resources, id: Int): Boolean {
            var stream: InputStream? = null
            try {
                // An id that is not found throws from openRawResource and is not turned into
                // false. Only copy failures inside copyStreamToFile return false.
                stream = res.openRawResource(id)
                return copyStreamToFile(target, stream)
            } finally {
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                    }
                }
            }
        }

        @JvmStatic
        fun copyStreamToFile(target: File, sourceIs: InputStream?): Boolean {
            // Lets this thread write to disk under StrictMode. The previous policy is returned
            // here and restored in finally, whatever the outcome.
            val oldMask = StrictMode.allowThreadDiskWrites()
            var os: FileOutputStream? = null
            try {
                // Opened with append set to false, so an existing target is truncated. After a
                // failed copy the target may keep a partial write.
                os = FileOutputStream(target, false)
                val buffer = ByteArray(1024)
                var readLen: Int
                // Copies in 1 KiB chunks until read returns -1. A null source fails with a
                // NullPointerException, which is not caught here.
                while ((sourceIs!!.read(buffer).also { readLen = it }) != -1) {
                    os.write(buffer, 0, readLen)
                }
                return true
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                return false
            } finally {
                if (os != null) {
                    try {
                        os.close()
                    } catch (e: IOException) {
                    }
                }
                StrictMode.setThreadPolicy(oldMask)
            }
        }

        @JvmStatic
        fun setEquals(set: Set<*>, others: Any?): Boolean {
            // The same object is equal to itself. Otherwise the sets are equal only when they have
            // the same size and set contains every element of others.
            if (set === others) return true
            if (others is Set<*>) {
                try {
                    return set.size == others.size && set.containsAll(others)
                } catch (_: NullPointerException) {
                } catch (_: ClassCastException) {
                }
            }
            return false
        }

        @JvmStatic
        fun createTempFontFile(context: Context): File? {
            val cacheDir = context.cacheDir
            if (cacheDir == null) {
                return null
            }

            // Names start with the process and thread ids. For example, pid 1234 and tid 5678 give
            // ".font1234-5678-" followed by 0 to 99.
            val prefix = (".font" + Process.myPid() + "-" + Process.myTid()) + "-"
            for (i in 0..99) {
                val file = File(cacheDir, prefix + i)
                try {
                    // createNewFile is atomic and returns false for an existing file, so a name
                    // already in use moves on to the next suffix. After 100 misses, or with no
                    // cache directory, the result is null.
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                }
            }

            return null
        }

        @Throws(IOException::class)
        @JvmStatic
        fun getImageTypeFromStream(
            parsers: ArrayList<ImageHeaderParser>,
            `is`: InputStream?,
            byteArrayPool: ArrayPool
        ): ImageType {
            if (`is` == null) {
                return ImageType.UNKNOWN
            }

            // Uses the same rewind scheme as getOrientationFromStream. The first parser that
            // reports a type other than UNKNOWN decides the result.
            var myIs: InputStream? = `is`
            if (!myIs!!.markSupported()) {
                myIs = RecyclableBufferedInputStream(myIs, byteArrayPool)
            }
            myIs.mark(5242880)
            val parsersSize = parsers.size
            for (i in 0..<parsersSize) {
                val parser = parsers.get(i)
                try {
                    val type = parser.getType(myIs)
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    // Runs in finally, so even the stream whose type is returned comes back
                    // rewound to the mark.
                    myIs!!.reset()
                }
            }
            return ImageType.UNKNOWN
        }

        @Throws(IOException::class)
        @JvmStatic
        fun getImageTypeFromBuffer(
            parsers: ArrayList<ImageHeaderParser>,
            buffer: ByteBuffer?
        ): ImageType {
            // A null buffer yields UNKNOWN. The buffer's position is reset to 0 after every
            // parser.
            if (buffer == null) {
                return ImageType.UNKNOWN
            }
            val parsersSize = parsers.size
            for (i in 0..<parsersSize) {
                val parser = parsers.get(i)
                try {
                    val type = parser.getType(buffer)
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    (buffer as Buffer).position(0)
                }
            }
            return ImageType.UNKNOWN
        }

        @Throws(IOException::class, JSONException::class, QuotaException::class)
        @JvmStatic
        fun enqueueBackup(activity: BaseActivity, items: ArrayList<out AlbumItem2?>, albumId: String?): ProtocolState? {
            // A LinkedHashSet drops duplicate files while keeping first-seen order. Null entries
            // are skipped, and a GalleryAlbum (an album) is expanded into the media read from its folder.
            val localFiles: MutableSet<MediaItem2> = LinkedHashSet()
            val itemsSize = items.size
            for (i in 0..<itemsSize) {
                val next = items.get(i)
                if (next == null) continue
                if (next is GalleryAlbum) {
                    // An album's media list is read from its path. Every entry goes through
                    // collectLocalFiles into the same set, so files shared between albums and
                    // picked items appear once.
                    val media = PrivacyMediaUtils.loadMetadataList(next.path)
                    val mediaSize = media.size
                    for (j in 0..<mediaSize) {
                        MediaCollector.collectLocalFiles(localFiles, media.get(j))
                    }
                } else if (next is MediaItem2) {
                    MediaCollector.collectLocalFiles(localFiles, next)
                }
            }
            val localFileList = ArrayList<MediaItem2>(localFiles)
            // If Failures.illegalArgument returns, null is returned and no record is written.
            if (localFileList.isEmpty()) {
                Failures.illegalArgument("No files to back up")
                return null
            }
            // The quota is checked before anything is saved, so a QuotaException leaves the store
            // unchanged.
            if (TransferTaskStore.exceedsQuota(activity, localFileList)) throw QuotaException()
            // Worked out before the new record is saved. It is true only when no backup is active
            // or held by the job scheduler and none is pending.
            var shouldStart = !hasPendingTask(
                activity,
                "backup"
            ) && TransferTaskStore.findPending(activity, "backup") == null
            // cleanUp runs before the save, so the new record is written into the cleaned store.
            TransferTaskStore.cleanUp(activity)
            val r = TransferRecord()
            // A random UUID is the record's id. It also names its ".json" file and sets the job id
            // in scheduleTransfer.
            r.id = UUID.randomUUID().toString()
            r.type = "backup"
            r.status = "queued"
            r.createdAt = System.currentTimeMillis()
            r.updatedAt = r.createdAt
            r.albumId = albumId?.toString() ?: ""
            r.items = ArrayList<MediaItem2>(localFileList)
            TransferTaskStore.save(activity, r)
            // Starts the new record straight away when no backup is running. Otherwise it waits
            // until the running task finishes and resumeTransfer advances the queue.
            startPendingBackup(activity)
            CloudBackupNotifier.refreshPending(activity)
            // The second value reports whether this call found the backup queue idle, as worked
            // out above.
            return ProtocolState(1, shouldStart)
        }

        @Throws(IOException::class, JSONException::class, QuotaException::class)
        @JvmStatic
        fun enqueueRestore(activity: BaseActivity, items: ArrayList<out String?>?, toDir: String?): ProtocolState? {
            // A null or empty list returns null, unless Failures.illegalArgument throws first.
            if (items == null || items.isEmpty()) {
                Failures.illegalArgument("No files to restore")
                return null
            }
            if (TransferTaskStore.exceedsQuota(activity, items)) throw QuotaException()
            // Same idle check as enqueueBackup, for the restore queue. It is also done before the
            // save, so it does not count the new record.
            var shouldStart = !hasPendingTask(
                activity,
                "restore"
            ) && TransferTaskStore.findPending(activity, "restore") == null
            TransferTaskStore.cleanUp(activity)
            val r = TransferRecord()
            r.id = UUID.randomUUID().toString()
            r.type = "restore"
            r.status = "queued"
            r.createdAt = System.currentTimeMillis()
            r.updatedAt = r.createdAt
            r.targetDir = toDir?.toString() ?: ""
            // Restore items are the cloud ids of the files. Unlike backup, they are copied as
            // given, with no deduplication and with nulls kept.
            r.items = ArrayList<String?>(items)
            TransferTaskStore.save(activity, r)
            // Starts the new restore at once unless one is already active. The pending
            // notification is then refreshed to cover it.
            startPendingRestore(activity)
            CloudBackupNotifier.refreshPending(activity)
            return ProtocolState(1, shouldStart)
        }

        @JvmStatic
        fun hasPendingTask(activity: BaseActivity?, taskType: String?): Boolean {
            // The in-memory registry is checked first. The job scheduler is consulted only on
            // UPSIDE_DOWN_CAKE and later, where transfers run as jobs.
            if (TaskRegistry.isTypeActive(taskType)) return true
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && activity != null) {
                val jobScheduler =
                    activity.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
                if (jobScheduler != null) {
                    val component = ComponentName(activity, CloudBackupJobService::class.java)
                    // Walks this app's pending jobs for CloudBackupJobService. A job with no
                    // extras or no task id is ignored.
                    val jobs = jobScheduler.allPendingJobs
                    val jobsSize = jobs.size
                    for (i in 0..<jobsSize) {
                        val job = jobs[i]
                        if (job == null || component != job.service) continue
                        val extras = job.extras
                        val jobTaskId: String? =
                            if (extras == null) "" else extras.getString("extra_task_id")

                        if (!TextUtils.isEmpty(jobTaskId)) {
                            // An empty taskType matches a job of any type. Otherwise the job's
                            // record is loaded and its type compared; a record that fails to load
                            // is skipped.
                            if (TextUtils.isEmpty(taskType)) return true
                            try {
                                val jobTask = TransferTaskStore.load(activity, jobTaskId)
                                if (jobTask != null && TextUtils.equals(jobTask.type, taskType)) return true
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                    // No matching job is found, so nothing of this type is pending.
                    return false
                }
            }
            return false
        }

        @JvmStatic
        fun hashCodeOf(set: Set<*>): Int {
            var hash = 0
            var hashCode: Int
            for (o in set) {
                // Adds each element's hash, with 0 for null. The double inversion leaves the value
                // unchanged, and the sum wraps on overflow, so element order does not matter.
                hashCode = o?.hashCode() ?: 0
                hash += hashCode.inv().inv()
            }
            return hash
        }

        /**
         * Returns Guava's unmodifiable live view. It iterates set1 first, then the elements of
         * set2 that are not in set1, and changes to either set show through.
         */
        @JvmStatic
        fun unionOf(set1: Set<Any?>, set2: Set<Any?>): Sets.SetView<Any?> {
            return Sets.union(set1, set2)
        }

        /**
         * The result is a live view, so later changes to nav show through. Adding an element the
         * predicate rejects throws IllegalArgumentException.
         */
        @JvmStatic
        fun <E> filteredSortedSet(
            nav: Set<E>,
            predicate: Predicate<in E>
        ): Set<E> {
            // A filter over an already filtered set is collapsed into one view on the original
            // unfiltered set, with both predicates ANDed, so views never nest. A sorted set gives
            // a sorted view.
            return Sets.filter(nav, predicate)
        }

        @JvmStatic
        fun mapFile(context: Context, fileUri: Uri): MappedByteBuffer? {
            try {
                // Read-only mode. A provider that returns no descriptor gives null, and so does
                // any IOException, including a file that is not found.
                val pfd = context.contentResolver.openFileDescriptor(fileUri, "r", null)
                    ?: return null
                pfd.use { it ->
                    FileInputStream(it.fileDescriptor).use { fis ->
                        val channel = fis.channel
                        // Maps the whole file. The mapping stays valid after the channel and
                        // descriptor are closed when the use blocks exit.
                        return channel.map(
                            FileChannel.MapMode.READ_ONLY,
                            0,
                            channel.size()
                        )
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        @JvmStatic
        fun isFileUri(uri: Uri): Boolean {
            // Compares the scheme case-insensitively, so "FILE" also matches. A URI with no scheme
            // is not a file URI.
            return "file".equals(uri.scheme, ignoreCase = true)
        }

        @JvmStatic
        fun isTaskFinished(context: Service, taskId: String?): Boolean {
            try {
                // Finished means completed, cancelled or failed. A missing record or a load error
                // reports false.
                val r = TransferTaskStore.load(context, taskId) ?: return false
                return "completed" == r.status || "cancelled" == r.status || "failed" == r.status
            } catch (ignored: Exception) {
                return false
            }
        }

        @JvmStatic
        fun hasMainLooper(): Boolean {
            try {
                // Looks up Looper through reflection. Where the Android class is missing, or the
                // call fails, the result is false; otherwise it is true when a main looper exists.
                val looperClass =
                    Class.forName("android.os.Looper")
                val getMainLooper = looperClass.getDeclaredMethod("getMainLooper")
                return getMainLooper.invoke(null) != null
            } catch (ignored: ClassNotFoundException) {
            } catch (ignored: NoSuchMethodException) {
            } catch (ignored: IllegalAccessException) {
            } catch (ignored: InvocationTargetException) {
            }
            return false
        }

        @Synchronized
        @JvmStatic
        fun resetTask(activity: Context, taskId: String?) {
            var isBackup = false
            var isRestore = false
            try {
                // The type is read before the id leaves the queue. If loading fails, neither flag
                // is set and no queue is started.
                val t = TransferTaskStore.load(activity, taskId)
                isBackup = t != null && "backup" == t.type
                isRestore = t != null && "restore" == t.type
            } catch (ignored: Exception) {
            }
            if (!TextUtils.isEmpty(taskId)) {
                TaskRegistry.queuedTasks.remove(taskId)
            }
            // Only the queue of the reset task's type is advanced. A record of another type, or
            // none, starts nothing.
            if (isBackup) {
                startPendingBackup(activity)
            } else if (isRestore) {
                startPendingRestore(activity)
            }
        }
    }

}
