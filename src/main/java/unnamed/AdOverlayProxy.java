/*
 * Client-side Binder proxy that forwards activity lifecycle and overlay events to a remote
 * IAdOverlay service. Each method gets a data parcel from BaseProxy, writes its arguments in a
 * fixed order and sends it under its own transaction code. Most methods use transactAndRecycle and
 * read nothing back. isShowing and onSaveInstanceState instead read a reply parcel and recycle it
 * themselves. The remote side reads arguments in the order they are written, so each write order
 * must stay as it is.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class AdOverlayProxy extends BaseProxy implements AdOverlay {
    public AdOverlayProxy(IBinder iBinder) {
        // The descriptor string names the interface that the remote side checks for every
        // transaction sent through this proxy.
        super(iBinder, "com.google.android.gms.ads.internal.overlay.client.IAdOverlay", (byte) 6);
    }

    @Override
    public final void sendErrorContext(ErrorContext errorData) {
        Parcel data = obtainParcel();
        // The error context goes as a binder interface, so the remote side can call back into it.
        ParcelUtils.writeBinderInterface(data, errorData);
        transactAndRecycle(data, 13);
    }

    @Override
    public final boolean isShowing() {
        Parcel reply = transactForReply(obtainParcel(), 11);
        ClassLoader classLoader = ParcelUtils.CLASS_LOADER;
        // The remote side answers with a single int, and any nonzero value means true.
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        Parcel data = obtainParcel();
        // Both ints are written before the intent, in the order the remote side reads them.
        data.writeInt(i);
        data.writeInt(i2);
        ParcelUtils.writeParcelable(data, intent);
        transactAndRecycle(data, 12);
    }

    @Override
    public final void onBackPressed() {
        transactAndRecycle(obtainParcel(), 9);
    }

    @Override
    public final void onCloseRequested() {
        transactAndRecycle(obtainParcel(), 10);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, bundle);
        transactAndRecycle(data, 1);
    }

    @Override
    public final void onDestroy() {
        transactAndRecycle(obtainParcel(), 14);
    }

    @Override
    public final void onPause() {
        transactAndRecycle(obtainParcel(), 2);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        Parcel data = obtainParcel();
        // The int, the string array and the int array are sent in this order under transaction
        // code 15.
        data.writeInt(i);
        data.writeStringArray(strArr);
        data.writeIntArray(iArr);
        transactAndRecycle(data, 15);
    }

    @Override
    public final void onRestart() {
        transactAndRecycle(obtainParcel(), 3);
    }

    @Override
    public final void onResume() {
        transactAndRecycle(obtainParcel(), 5);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, bundle);
        Parcel reply = transactForReply(data, 6);
        // The reply starts with a flag int: nonzero means a bundle follows and is read into the
        // caller's bundle in place, and zero leaves the bundle unchanged.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        // The reply is recycled here because transactForReply hands ownership of it to this
        // method.
        reply.recycle();
    }

    @Override
    public final void onStart() {
        transactAndRecycle(obtainParcel(), 7);
    }

    @Override
    public final void onStop() {
        transactAndRecycle(obtainParcel(), 4);
    }

    @Override
    public final void onUserLeaveHint() {
        transactAndRecycle(obtainParcel(), 8);
    }
}
