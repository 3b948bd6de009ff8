/*
 * Server-side base for the advertising id service, registered under its interface descriptor.
 */
package ads.identifier.binder;

import android.os.IBinder;
import android.os.IInterface;

import support.supplier.BinderStub;

public abstract class AdvertisingIdServiceStub extends BinderStub implements AdvertisingIdService {
    protected AdvertisingIdServiceStub() {
        super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    /**
     * A null binder gives null.
     */
    public static AdvertisingIdService asInterface(IBinder object) {
        if (object == null) {
            return null;
        } else {
            IInterface iInterface = object.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // In the same process, queryLocalInterface returns the stub itself, so calls skip
            // parceling; otherwise a proxy wraps the remote binder.
            return iInterface instanceof AdvertisingIdService ? (AdvertisingIdService) iInterface : new AdvertisingIdServiceProxy(object);
        }
    }

}
