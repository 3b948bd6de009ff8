/*
 * Base for local binder services. attachInterface registers this object under the descriptor, so
 * same-process queries get it directly. Subclasses handle calls by overriding dispatchTransaction.
 */
package support.supplier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        super();
        this.attachInterface(this, descriptor);

    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Default hook that handles no codes; returning false reports the code as unknown.
     */
    protected boolean dispatchTransaction(int code, Parcel source, Parcel reply, int flags) {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
        boolean result;
        // codes above the user call range are handled by Binder itself
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            result = super.onTransact(code, source, reply, flags);
        } else {
            // A user-range call must carry the matching interface token, or enforceInterface
            // throws before any dispatch.
            source.enforceInterface(this.getInterfaceDescriptor());
            result = false;
        }

        // Short-circuits, so a system code that super already handled never reaches
        // dispatchTransaction.
        return result || this.dispatchTransaction(code, source, reply, flags);
    }

}
