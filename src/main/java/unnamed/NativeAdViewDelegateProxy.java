/*
 * Turns NativeAdViewDelegate calls into Binder transactions on the given remote object under the
 * INativeAdViewDelegate descriptor. Each method takes a parcel from obtainParcel, writes its
 * arguments in the order the receiver reads them, and sends it with a fixed code. The codes are 1
 * setViewText, 2 getChildView, 3 onViewAttached, 5 setViewParams, 6 removeView, 7
 * setViewVisibility, 8 setClickHandler and 9 onViewDetached. Only getChildView uses
 * transactWithReply; the others go through transactAndRecycle and return nothing.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class NativeAdViewDelegateProxy extends BinderProxy
        implements NativeAdViewDelegate {
    public NativeAdViewDelegateProxy(final IBinder obj) {
        super(obj, "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate", (byte)6);
    }

    @Override
    public final AdView2 getChildView(final String name){
        final Parcel parcel = this.obtainParcel();
        parcel.writeString(name);
        // Code 2 is the one call here that waits for an answer, and TextBuilder.fromReply turns
        // the reply parcel into an AdView2.
        final Parcel retval = this.transactWithReply(parcel, 2);
        final AdView2 component = TextBuilder.fromReply(retval);
        return component;
    }

    @Override
    public final void setViewParams(Uri2 params, int flags) {
        final Parcel parcel = this.obtainParcel();
        ParcelHelper.writeInterface(parcel, params);
        // The flags int follows the interface, so the receiver must read them in that order.
        parcel.writeInt(flags);
        this.transactAndRecycle(parcel, 5);
    }

    @Override
    public final void removeView(AdView2
                                         component) {
        final Parcel parcel = this.obtainParcel();
        ParcelHelper.writeInterface(parcel, component);
        this.transactAndRecycle(parcel, 6);
    }

    @Override
    public final void setViewVisibility(AdView2
                                                component) {
        final Parcel parcel = this.obtainParcel();
        ParcelHelper.writeInterface(parcel, component);
        this.transactAndRecycle(parcel, 7);
    }

    @Override
    public final void onViewDetached(AdView2 component) {
        final Parcel parcel = this.obtainParcel();
        ParcelHelper.writeInterface(parcel, component);
        this.transactAndRecycle(parcel, 9);
    }

    @Override
    public final void
    setViewText(AdView2 textView,
                      String text) {
        final Parcel parcel = this.obtainParcel();
        // The string is written before the view here, so swapping these two writes would change
        // what the receiver reads for code 1.
        parcel.writeString(text);
        ParcelHelper.writeInterface(parcel, textView);
        this.transactAndRecycle(parcel, 1);
    }

    @Override
    public final void
    onViewAttached(AdView2 component) {
        final Parcel parcel = this.obtainParcel();
        ParcelHelper.writeInterface(parcel, component);
        this.transactAndRecycle(parcel, 3);
    }

    @Override
    public final void setClickHandler(ClickHandler handler) {
        final Parcel parcel = this.obtainParcel();
        final ClassLoader loader = ParcelHelper.CLASS_LOADER;
        // The handler is sent as its binder interface.
        ParcelHelper.writeInterface(parcel, handler);
        this.transactAndRecycle(parcel, 8);
    }
}
