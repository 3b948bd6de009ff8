/*
 * Base for binder client proxies: holds the remote binder and its descriptor, builds request
 * parcels stamped with that descriptor, and sends them as synchronous calls.
 */
package ads.identifier.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BinderProxy(IBinder remote, String descriptor){
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Takes ownership of data and always recycles it. It returns the reply, which the caller must
     * recycle. readException rethrows an exception the remote side wrote into the reply; on a
     * RuntimeException the reply is recycled before rethrowing.
     */
    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        }
        catch (RuntimeException exception) {
            reply.recycle();
            throw exception;
        }
        finally {
            data.recycle();
        }

        return reply;
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;

    }
}
