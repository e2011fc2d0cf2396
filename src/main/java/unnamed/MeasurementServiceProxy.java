/*
 * Client-side Binder proxy for a measurement service. Each method writes its arguments in a fixed
 * order into a new Parcel and sends it with a numeric transaction code. Methods that return
 * nothing use sendTransaction. Methods that return something use transactForReply, read the result
 * from the reply and then recycle the reply. Argument order and codes must match what the remote
 * service reads, or its calls will fail or be misread.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BaseProxy implements MeasurementService {
    public MeasurementServiceProxy(IBinder iBinder) {
        // The interface descriptor passed to the base class names the remote interface; it must
        // match the service side.
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService", (byte) 7);
    }

    @Override
    public final void resetAnalyticsData(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        // Each void method sends its parcel and reads no reply data.
        sendTransaction(data, 18);
    }

    @Override
    public final void beginSession(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 6);
    }

    @Override
    public final void endSession(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 20);
    }

    @Override
    public final void disableAnalytics(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 27);
    }

    @Override
    public final void logEvent(Bundle bundle, AppInfo appInfo) {
        Parcel data = newParcel();
        // The bundle is written before the app info; the service reads them in that order.
        ParcelUtil.writeParcelable(data, bundle);
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 19);
    }

    @Override
    public final byte[] getRawData(String packageName, EventParcel eventParcel) {
        Parcel data = newParcel();
        // The event is written before the package name, which is the reverse of the parameter
        // order; the wire order is what counts.
        ParcelUtil.writeParcelable(data, eventParcel);
        data.writeString(packageName);
        Parcel reply = transactForReply(data, 9);
        // Parcel.createByteArray reads a length-prefixed array and returns null when the written
        // length is -1.
        byte[] createByteArray = reply.createByteArray();
        // The reply is recycled only after the result has been read; it must not be used after
        // this call.
        reply.recycle();
        return createByteArray;
    }

    @Override
    public final List queryUserProperties(String str, String str2, boolean z, AppInfo appInfo) {
        ClassLoader classLoader = ParcelUtil.classLoader;
        Parcel data = newParcel();
        data.writeString(str);
        data.writeString(str2);
        // The boolean goes out as int 1 or 0.
        data.writeInt(z ? 1 : 0);
        ParcelUtil.writeParcelable(data, appInfo);
        Parcel reply = transactForReply(data, 14);
        // Builds each element through the given CREATOR; a count of -1 in the reply yields null.
        ArrayList createTypedArrayList = reply.createTypedArrayList(UserAttributeParcel.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void startRecording(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 25);
    }

    @Override
    public final AppInstanceIdParcel fetchAppInstanceId(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        Parcel reply = transactForReply(data, 21);
        // Recycling after the read is safe only because the parcelable has already been built from
        // the reply.
        AppInstanceIdParcel appInstanceIdParcel = (AppInstanceIdParcel) ParcelUtil.readParcelable(reply, AppInstanceIdParcel.CREATOR);
        reply.recycle();
        return appInstanceIdParcel;
    }

    @Override
    public final void setUserProperty(UserAttributeParcel userAttributeParcel, AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, userAttributeParcel);
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 2);
    }

    @Override
    public final void sendEvent(EventParcel eventParcel, AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, eventParcel);
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 1);
    }

    @Override
    public final void logTimedEvent(long j, String str, String str2, String str3) {
        Parcel data = newParcel();
        // Sends a long and three strings, in this order, with no app info.
        data.writeLong(j);
        data.writeString(str);
        data.writeString(str2);
        data.writeString(str3);
        sendTransaction(data, 10);
    }

    @Override
    public final List getConditionalUserProperties(String str, String str2, AppInfo appInfo) {
        Parcel data = newParcel();
        data.writeString(str);
        data.writeString(str2);
        ParcelUtil.writeParcelable(data, appInfo);
        Parcel reply = transactForReply(data, 16);
        ArrayList createTypedArrayList = reply.createTypedArrayList(ConditionalUserProperty.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void registerCallback(AppInfo appInfo, EventListener2 eventListener2) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        ParcelUtil.writeParcelable(data, eventListener2);
        sendTransaction(data, 30);
    }

    @Override
    public final String getCurrentScreenName(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        Parcel reply = transactForReply(data, 11);
        // A string written as null in the reply is read back as null.
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void uploadUserProperties(AppInfo appInfo, List list) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        // writeTypedList writes the element count and then each element; a null list is written as
        // -1.
        data.writeTypedList(list);
        sendTransaction(data, 32);
    }

    @Override
    public final void scheduleUpload(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 26);
    }

    @Override
    public final void setConditionalUserProperty(ConditionalUserProperty conditionalUserProperty, AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, conditionalUserProperty);
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 12);
    }

    @Override
    public final void pauseCollection(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 4);
    }

    @Override
    public final void resumeCollection(AppInfo appInfo) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        sendTransaction(data, 33);
    }

    @Override
    public final void performAction(AppInfo appInfo, ActionParams actionParams, CallbackParams callbackParams) {
        Parcel data = newParcel();
        ParcelUtil.writeParcelable(data, appInfo);
        ParcelUtil.writeParcelable(data, actionParams);
        // callbackParams goes out as a Binder interface reference rather than as flattened data,
        // so the service can call back into it.
        ParcelUtil.writeStrongInterface(data, callbackParams);
        sendTransaction(data, 29);
    }
}
