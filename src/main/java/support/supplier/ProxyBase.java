/*
 * Holds a remote binder and its descriptor for client proxies. It creates request parcels carrying
 * the descriptor token and runs them as blocking transactions.
 */
package support.supplier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ProxyBase implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected ProxyBase(IBinder remote, String descriptor){
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * The data parcel is recycled in every case. The caller owns the returned reply and must
     * recycle it. readException rethrows a remote failure carried in the reply, and a
     * RuntimeException recycles the reply before it propagates.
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
