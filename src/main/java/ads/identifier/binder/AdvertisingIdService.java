/*
 * Declares the remote calls that read the advertising id and read or set its opt-out flag.
 */
package ads.identifier.binder;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    boolean setOptedOut(boolean enabled) throws RemoteException;

    boolean isOptedOut() throws RemoteException;

    String getId() throws RemoteException;
}
