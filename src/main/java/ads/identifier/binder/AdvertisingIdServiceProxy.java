/*
 * Client side of the advertising id service. Each call builds a request parcel stamped with the
 * interface descriptor, sends it by transaction code through the wrapped binder, reads one value
 * from the reply, and recycles the reply.
 */
package ads.identifier.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BinderProxy implements AdvertisingIdService {

    AdvertisingIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setOptedOut(boolean flag) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelHelper.writeBoolean(parcel, flag);
        // transact recycles the request parcel, so the variable now holds only the reply, which
        // this method must recycle.
        parcel = transact(2, parcel);
        boolean value = ParcelHelper.readBoolean(parcel);
        parcel.recycle();
        return value;
    }

    @Override
    public final boolean isOptedOut() throws RemoteException {
        Parcel parcel = transact(6, newRequestParcel());
        boolean value = ParcelHelper.readBoolean(parcel);
        parcel.recycle();
        return value;
    }

    @Override
    public final String getId() throws RemoteException {
        // Code 1 replies with a string. Code 2 sends one boolean and code 6 sends none; both reply
        // with a boolean.
        Parcel parcel = transact(1, newRequestParcel());
        String id = parcel.readString();
        parcel.recycle();
        return id;
    }

}
