/*
 * One class serves many unrelated callbacks and interfaces: the integer kind picks which role an
 * instance plays, and target holds the object that role reads or writes. Most methods cast target
 * to the one type their role expects, so calling a method on an instance built for another role
 * fails with a ClassCastException. The secondary constructors fix the pairing for some roles: a
 * ByteBuffer gives a reader whose readUnsignedByte, toInt, readBytes and skip all consume from
 * that buffer's position, and a suspend block gives a Flow that collect runs. Kind 6 gives a state
 * flow that getCurrentState reads and setState changes, and kind 11 gives the list that
 * getProvider searches. Apart from the constructor, only createProvider and get read kind; the
 * companion's ad loader uses no instance state.
 */
package app.zenrodor.support

import accessibility.ViewCommand
import adevents.AdListener
import ads.AdRequest
import adsettings.AdsSettings
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.c_2
import androidx.appcompat.app.v_2
import androidx.appcompat.app.w_2
import androidx.appcompat.view.menu.n_2
import androidx.appcompat.view.menu.x_2
import androidx.appcompat.widget.f1_2
import androidx.fragment.app.B_2
import androidx.fragment.app.E_2
import androidx.viewpager2.widget.ViewPager2
import api.StatusException
import app.dispatch.DispatchTask2
import app.dispatch.TimeSource
import app.gallery.media.MediaStoreQuery
import app.zenrodor.activity.BaseActivity
import app.zenrodor.activity.EditPhotoActivity
import app.zenrodor.activity.PasswordActivity
import app.zenrodor.activity.PrivacyMainActivity
import app.zenrodor.activity.ResetPasswordActivity
import app.zenrodor.activity.SetupCodeActivity
import app.zenrodor.encrypt.CryptoUtils
import app.zenrodor.player.PlayerDialogs
import app.zenrodor.task.EmailCallback
import app.zenrodor.task.StorageHelper
import appmodule.ApplicationHolder
import appmodule.ApplicationSource
import appmodule.ApplicationWrapper
import appmodule.ComponentSource
import appset.ImageDecoderFactory
import callbacks.ActivityCallbackHolder
import com.google.android.gms.internal.ads.D7_2
import com.google.android.gms.internal.ads.F5_2
import com.google.android.gms.internal.ads.H7
import com.google.android.gms.internal.ads.LF
import com.google.android.gms.internal.ads.Ub
import com.google.android.gms.internal.ads.g8_2
import com.google.android.material.internal.ScrimInsetsFrameLayout
import crop.CropResultCallback
import datastore.CacheState
import datastore.DataEvent
import datastore.DataState
import datastore.EventHandler
import datastore.FinalState
import datastore.ReadFailure
import datastore.Uninitialized
import editor.PendingResultRefHolder
import encoding.Encoder
import flowsupport.CheckedCollector
import graphics.InsetValues
import holder.ActivityHolder
import imagesave.ResultCallback
import imaging.ImageComponentFactory
import inject.ComponentProvider
import insets.InsetsListener
import insets.WindowInsetsWrapper
import java.io.File
import java.io.FileInputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import app.modelloader.ModelLoader
import app.modelloader.ModelLoaderFactory
import app.modelloader.ModelLoaderRegistry
import logging.LoggingClient
import logging.LoggingServiceProxy
import pager.PagerHolder
import progress.ProgressCallback
import provider.ProviderFactory
import provider.ResourceProvider
import providers.Provider
import reader.ByteReader
import reader.EndOfBufferException
import registry.ProviderEntry
import remote.RemoteCall
import services.TelemetryPayload
import settings.Prefs
import streams.StreamUtils
import tasks.TaskCompleter
import tasks.TaskHandler
import tasks.TaskResult
import text.TextViewHelper
import threads.ThreadPools
import timing.ElapsedTimeSource
import validation.NumberSource
import validation.NumberValidator
import zoom.ZoomController

/**
 * Shared handler for many roles; [kind] selects the role and [target] holds the object it works on.
 */
class MultiRoleHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : ModelLoaderFactory, ByteReader, x_2, c_2, ViewCommand, EventHandler, InsetsListener,
    CropResultCallback, f1_2, ResultCallback, EmailCallback, RemoteCall, ProviderFactory,
    TaskHandler, ComponentSource, ComponentProvider, Flow<Any?> {

    /**
     * Builds the default target for a kind: 6 gets an Uninitialized state flow, 11 an empty list
     * and 20 LF(1). Any other kind gets ProgressCallback(28), so MultiRoleHandler(5) has a
     * ProgressCallback target.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            6 -> MutableStateFlow<CacheState>(Uninitialized)
            11 -> ArrayList<Any?>()
            20 -> LF(1)
            else -> ProgressCallback(28)
        }
    )

    constructor(view: TextView) : this(13, TextViewHelper(view))

    /**
     * The order is changed on the caller's own buffer, so the caller also sees big-endian order
     * afterward; the reads here go byte by byte, so toInt is high byte first either way.
     */
    constructor(buffer: ByteBuffer) : this(1, buffer) {
        buffer.order(ByteOrder.BIG_ENDIAN)
    }

    /**
     * The block is stored, not run; it runs again on each collect call.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(26, block)

    /**
     * Selection mode is turned off before albums are reloaded; target must be an ActivityHolder
     * whose activity is a PrivacyMainActivity.
     */
    override fun onItemsAdded(list: ArrayList<Any?>) {
        val holder = target as ActivityHolder
        (holder.activity as PrivacyMainActivity).setSelectionMode(false)
        (holder.activity as PrivacyMainActivity).loadAlbums()
    }

    /**
     * Kind 23 wraps the Application held by a ResourceProvider, and every other kind asks an
     * ApplicationSource to create one, so the target type must match the kind.
     */
    override fun createProvider(): Any = when (kind) {
        23 -> {
            val application = (target as ResourceProvider).instance as Application
            ApplicationHolder(application)
        }
        else -> {
            val application = (target as ApplicationSource).createProvider() as Application
            ApplicationWrapper(application)
        }
    }

    /**
     * Writes the interface token, then the int 1 followed by the payload's own fields, or just the
     * int 0 when the payload is null, and transacts code 1 with no reply parcel.
     */
    override fun accept(client: Any?, completer: Any?) {
        val serviceClient = client as LoggingClient
        val taskCompleter = completer as TaskCompleter
        val proxy: F5_2 = serviceClient.getService() as LoggingServiceProxy
        val payload = target as TelemetryPayload?
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.C)
        if (payload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            payload.writeToParcel(parcel, 0)
        }
        // The parcel is recycled even if the transaction throws; in that case the exception
        // propagates and setResult is never reached.
        try {
            proxy.B.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        // The completer is given null as soon as the call returns; there is no reply to wait for.
        taskCompleter.setResult(null)
    }

    /**
     * Ends the edit with a null result, the same call the encryption failure path in onImageSaved
     * makes.
     */
    override fun onPendingResume() {
        EditPhotoActivity.returnResult(
            (target as PendingResultRefHolder).target as EditPhotoActivity,
            null
        )
    }

    override fun c(menu: n_2, allMenus: Boolean) {
        val delegate = target as w_2
        val rootMenu = menu.k()
        var index = 0
        // When k() returns another object, menu is treated as a submenu and the search switches to
        // the root, because panels are matched against the menu held in h.
        val isSubMenu = rootMenu !== menu
        var searched = menu
        if (isSubMenu) {
            searched = rootMenu
        }
        // Find the panel that owns the closed menu.
        val panels = delegate.l0
        // A null panel list counts as empty, so no panel is found and nothing is closed.
        val count = panels?.size ?: 0
        var panel: v_2?
        while (true) {
            if (index >= count) {
                panel = null
                break
            }
            // Null entries are skipped, and the first panel whose h is the searched menu ends the
            // scan.
            panel = panels!![index]
            if (panel != null && panel.h === searched) {
                break
            }
            index++
        }
        if (panel != null) {
            // For a submenu, o is called with the root menu before r, and r gets true instead of
            // allMenus.
            if (isSubMenu) {
                delegate.o(panel.a, panel, rootMenu)
                delegate.r(panel, true)
                return
            }
            delegate.r(panel, allMenus)
        }
    }

    /**
     * Successful and canceled results pass through unchanged, and only a StatusException is
     * inspected. Codes 43001, 43002, 43003 and 17 request the app set ID again from the client;
     * 43000 and 15 become results from com.bumptech.glide.d.k that carry a fixed message. Status
     * 15 yields the timed-out message, while status 16 or any other exception returns q as is.
     */
    override fun onAppSetIdResult(q: TaskResult): Any? {
        val b = target as ActivityCallbackHolder
        if (q.isSuccessful()) {
            return q
        }
        if (q.canceled) {
            return q
        }
        val e1 = q.getException()
        if (e1 is StatusException) {
            val i = e1.status.code
            if (i == 43001 || i == 43002 || i == 43003 || i == 17) {
                return (b.client as ImageDecoderFactory).requestAppSetId()
            }
            if (i == 43000) {
                return com.bumptech.glide.d.k(
                    Exception(
                        "Failed to get app set ID due to an internal error. Please try again later."
                    )
                )
            }
            if (i == 15) {
                return com.bumptech.glide.d.k(
                    Exception("The operation to get app set ID timed out. Please try again later.")
                )
            }
        }
        return q
    }

    /**
     * The next index comes from the clicked view's current item, and the move happens only when
     * targetPager.R is true; the click counts as handled either way.
     */
    override fun onPagerPageClick(view: View): Boolean {
        val pagerView = view as ViewPager2
        val holder = target as PagerHolder
        val nextItem = pagerView.currentItem + 1
        val targetPager = holder.pager as ViewPager2
        if (targetPager.R) {
            targetPager.c(nextItem)
        }
        return true
    }

    /**
     * Converts a permission-to-granted map into the arrays that onRequestPermissionsResult takes,
     * with 0 for granted and -1 for denied. For example, {CAMERA=true, RECORD_AUDIO=false} gives
     * [CAMERA, RECORD_AUDIO] and [0, -1].
     */
    override fun f(result: Any?) {
        val permissions = result as Map<*, *>
        val fragmentManager = target as E_2
        val array = (permissions.keys as Set<String>).toTypedArray()
        // Keys and values of the same map iterate in the same order, so index i in both arrays
        // refers to one permission.
        val collection = ArrayList<Any?>(permissions.values)
        val grantResults = IntArray(collection.size)
        for (i in collection.indices) {
            grantResults[i] = if (collection[i] as Boolean) 0 else -1
        }

        // pollFirst removes the head entry even when no matching fragment is found later, so each
        // result consumes exactly one pending request.
        val requestedState = fragmentManager.C.pollFirst() as B_2?
        if (requestedState == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this)
            return
        }

        val who = requestedState.A
        // An unknown fragment is only logged; a known one gets the results.
        val fragment = fragmentManager.c.f(who)
        if (fragment == null) {
            Log.w(
                "FragmentManager",
                "Permission request result delivered for unknown Fragment $who"
            )
        } else {
            // requestedState.B goes in the request-code position.
            fragment.onRequestPermissionsResult(requestedState.B, array, grantResults)
        }
    }

    /**
     * Each call wraps the same ProgressCallback target in a new ModelLoaderAdapter; the registry
     * is not used.
     */
    override fun createFactory(registry: ModelLoaderRegistry): ModelLoader = ModelLoaderAdapter(
        target as ProgressCallback
    )

    /**
     * Kind 21 wraps the provided NumberSource in a NumberValidator. Any other kind builds an
     * ImageComponentFactory from the context, and each call creates new clock objects.
     */
    override fun get(): Any = when (kind) {
        21 -> {
            val source = (target as Provider<*>).get() as NumberSource
            NumberValidator(source)
        }
        else -> {
            val context = (target as ResourceProvider).instance as Context
            val wallClock = TimeSource(13, false)
            val uptimeClock = ElapsedTimeSource(12, false)
            ImageComponentFactory(context, wallClock, uptimeClock)
        }
    }

    /**
     * The send time is stored before the dialog is dismissed and the success toast is shown;
     * apply() writes the preference asynchronously.
     */
    override fun onSuccess() {
        val prefs = Prefs.instance
        val currentTimeMillis = System.currentTimeMillis()
        val editor = (prefs.preferences as SharedPreferences).edit()
        editor.putLong("key_pref_time_to_send_access_code", currentTimeMillis)
        editor.apply()
        PlayerDialogs.getInstance().dismissDialog()
        val activity = (target as SetupCodeActivity).activity
        val string = activity.getString(2131951977)
        PlayerDialogs.getInstance().showToast(1, activity, string)
    }

    /**
     * The value reaches LF.a only when enabled is true; target must be the LF created for kind 20.
     */
    fun setProgress(value: Int, enabled: Boolean) {
        val lf = target as LF
        if (enabled) {
            lf.a(value)
        }
    }

    /**
     * Bytes 0x12 then 0x34 give 0x1234 = 4660. With one byte left, that byte is consumed before
     * the second read throws EndOfBufferException.
     */
    @Throws(EndOfBufferException::class)
    override fun toInt(): Int {
        return (readUnsignedByte().toInt() shl 8) or readUnsignedByte().toInt()
    }

    /**
     * The rect is created once and reused, and each call overwrites it with the current insets.
     * Drawing is skipped when there are no system insets or layout.A is null, and the return value
     * is impl.consumeSystemInsets(), not the insets passed in.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper {
        val layout = target as ScrimInsetsFrameLayout
        if (layout.B == null) {
            layout.B = Rect()
        }
        val rect = layout.B
        val left = insets.leftInset()
        val impl = insets.impl
        rect.set(left, insets.topInset(), insets.rightInset(), insets.bottomInset())
        layout.e(insets)
        layout.setWillNotDraw(impl.systemInsets() == InsetValues.NONE || layout.A == null)
        layout.postInvalidateOnAnimation()
        return impl.consumeSystemInsets()
    }

    override fun onImageSaved(uri: Uri?) {
        val activity = (target as PendingResultRefHolder).target as EditPhotoActivity
        val media = activity.media
        // Type 2 media are encrypted in place: the saved file is read whole, encrypted and written
        // back to the same path. Other media get a new MediaStore images row.
        if (media.type == 2) {
            val instance = CryptoUtils.getInstance()
            val path = uri!!.path
            val context = instance.context
            try {
                StorageHelper.ensureDirectory(context, path)
                val file = File(path!!)
                StorageHelper.writeBytes(
                    context,
                    file,
                    instance.encryptBytes(StreamUtils.readBytes(FileInputStream(file)))
                )
            } catch (e: Exception) {
                // A failed encryption ends the edit with the error result.
                e.printStackTrace()
                EditPhotoActivity.returnResult(activity, null)
                return
            }
        } else {
            val b = MediaStoreQuery.instance
            try {
                val path = uri!!.path
                val contentValues = ContentValues()
                contentValues.put("_display_name", media.description)
                contentValues.put("datetaken", media.getDateTaken())
                contentValues.put("date_added", System.currentTimeMillis())
                contentValues.put("mime_type", "image/jpeg")
                contentValues.put("_data", path)
                // The row holds the media description as display name, its date taken, the current
                // time as date added, a JPEG MIME type, and the saved path.
                val uri2 = b.app.contentResolver.insert(MediaStoreQuery.imagesUri, contentValues)
                if (uri2 != null) {
                    uri2.path
                }
            } catch (ignored: Exception) {
            }
        }

        // Runs after an encryption or after the insert; a failed insert still returns the saved uri.
        EditPhotoActivity.returnResult(activity, uri)
    }

    /**
     * The collector is wrapped so emissions are checked against the collecting coroutine's
     * context, and release runs even when the block throws or is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val checkedCollector = CheckedCollector(collector, coroutineContext)
        try {
            (target as suspend FlowCollector<Any?>.() -> Unit).invoke(checkedCollector)
        } finally {
            checkedCollector.release()
        }
    }

    /**
     * Opens the dialog that onSuccess and onFailure later dismiss.
     */
    override fun onStart() {
        PlayerDialogs.getInstance().showDefaultDialog((target as SetupCodeActivity).activity)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Only this item id opens ResetPasswordActivity, and false is returned for every item.
        if (item!!.itemId == 2131361895) {
            BaseActivity.launchActivity(
                (target as PasswordActivity).activity,
                ResetPasswordActivity::class.java
            )
        }
        return false
    }

    @Throws(EndOfBufferException::class)
    override fun readUnsignedByte(): Short {
        val buffer = target as ByteBuffer
        if (buffer.remaining() < 1) {
            throw EndOfBufferException()
        }
        return (buffer.get().toInt() and 0xff).toShort()
    }

    override fun onFailure() {
        PlayerDialogs.getInstance().dismissDialog()
        val activity = (target as SetupCodeActivity).activity
        val string = activity.getString(2131951979)
        PlayerDialogs.getInstance().showToast(1, activity, string)
    }

    /**
     * Copies min(length, remaining) bytes to the start of bytes. With 3 bytes remaining and length
     * 10 it returns 3, and it returns -1 when the count is 0, whether length is 0 or the buffer is
     * empty.
     */
    override fun readBytes(length: Int, bytes: ByteArray): Int {
        val buffer = target as ByteBuffer
        val min = Math.min(length, buffer.remaining())
        if (min == 0) {
            return -1
        }

        buffer.get(bytes, 0, min)
        return min
    }

    /**
     * Hands the event to the function stored as target and returns its result.
     */
    override fun emitState(c: DataEvent): Any? {
        return (target as (DataEvent) -> Any?).invoke(c)
    }

    /**
     * The skip stops at the limit: with 5 bytes remaining and j = 8, the position moves by 5 and 5
     * is returned. Calling position through Buffer links to Buffer.position(int), which every Java
     * version has.
     */
    override fun skip(j: Long): Long {
        val buffer = target as ByteBuffer
        val min = Math.min(buffer.remaining().toLong(), j).toInt()
        (buffer as Buffer).position(buffer.position() + min)
        return min.toLong()
    }

    /**
     * Only the root menu is reported, and only when f0 is set, a callback exists and q0 is not
     * set; every call returns true.
     */
    override fun t(menu: n_2): Boolean {
        val delegate = target as w_2
        if (menu === menu.k() && delegate.f0) {
            val callback = delegate.L_3.callback
            if (callback != null && !delegate.q0) {
                callback.onMenuOpened(108, menu)
            }
        }

        return true
    }

    /**
     * Synchronized on this handler. The first entry whose type is the same as, or a supertype of,
     * the requested class wins, so with entries [Object, String] a String request gets Object's
     * provider.
     */
    @Synchronized
    fun getProvider(type: Class<*>): Encoder? {
        val size = (target as ArrayList<*>).size
        for (i in 0 until size) {
            val entry = (target as ArrayList<*>)[i] as ProviderEntry
            if (entry.type.isAssignableFrom(type)) {
                return entry.provider
            }
        }
        return null
    }

    /**
     * Reads the flow's current value without taking any lock.
     */
    fun getCurrentState(): CacheState? {
        return (target as MutableStateFlow<CacheState>).value
    }

    /**
     * Zooming in is allowed only while the scale is below maxScale, but a factor below 1 always
     * applies. At max scale, 1.2 is ignored and 0.8 is applied.
     */
    fun scaleAt(scale: Float, focusX: Float, focusY: Float) {
        val controller = target as ZoomController
        if (controller.getScale() < controller.maxScale || scale < 1.0f) {
            controller.matrix.postScale(scale, scale, focusX, focusY)
            controller.applyMatrix()
        }
    }

    /**
     * update retries until its compare-and-set succeeds. A failure or uninitialized state is
     * always replaced, a data state only by a strictly higher version (v3 stays against v3, v4
     * replaces it), and a final state is never replaced.
     */
    fun setState(newState: CacheState) {
        (target as MutableStateFlow<CacheState>).update { cached ->
            when (cached) {
                is ReadFailure, Uninitialized -> newState
                is DataState -> if (newState.version > cached.version) newState else cached
                is FinalState -> cached
            }
        }
    }

    companion object {
        @JvmStatic
        fun loadInterstitialAd(context: Context?, request: AdRequest?, listener: AdListener?) {
            H7.a(context)
            // When both flags read true, a DispatchTask2 is queued on the shared executor and the
            // method returns at once; otherwise Ub loads on the calling thread. A null flag value
            // or a null request on that direct path throws NullPointerException.
            if ((g8_2.j.p() as Boolean?)!!) {
                val sb: D7_2 = H7.sb
                if (AdsSettings.instance.flags.read(sb) as Boolean) {
                    ThreadPools.executor.execute(DispatchTask2(
                        context,
                        request,
                        listener,
                        22,
                        false
                    ))
                    return
                }
            }

            Ub(0, context, request!!.data).v(listener)
        }
    }
}
