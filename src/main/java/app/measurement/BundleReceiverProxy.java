/*
 * Client-side binder proxy that forwards a Bundle to a remote receiver: sendBundle takes a request
 * parcel from the base class, writes the bundle into it and sends it as transaction code 1.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import ipc.BaseBinderProxy;

public final class BundleReceiverProxy extends BaseBinderProxy implements BundleReceiver {
    public BundleReceiverProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IBundleReceiver", 4);
    }

    @Override
    public final void sendBundle(Bundle bundle) {
        Parcel parcel = obtainRequest();
        ParcelHelper.writeParcelable(parcel, bundle);
        transact(1, parcel);
    }
}
