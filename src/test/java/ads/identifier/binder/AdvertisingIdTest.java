/*
 * Tests the binder plumbing of the advertising-id interface with AdvertisingIdServiceStandIn as
 * the service. A plain Binder forwards every transaction to it, so calls on the proxy are written
 * into parcels, dispatched by code and read back as they would be across processes. Further tests
 * cover asInterface on null and on a local service, a wrong interface token, and an exception
 * written into the reply.
 */
package ads.identifier.binder;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ads.identifier.service.AdvertisingIdServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdTest {
	AdvertisingIdServiceStandIn service = new AdvertisingIdServiceStandIn();

	/** A binder from another process: queryLocalInterface finds nothing, calls reach the service. */
	IBinder remote = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return service.transact(code, data, reply, flags);
		}
	};

	@Test
	public void proxyReachesTheServiceOverBinder() throws RemoteException {
		AdvertisingIdService proxy = AdvertisingIdServiceStub.asInterface(remote);
		assertTrue(proxy instanceof AdvertisingIdServiceProxy);
		assertSame(remote, proxy.asBinder());
		assertEquals(service.getId(), proxy.getId());
		assertFalse(proxy.isOptedOut());
		assertTrue(proxy.setOptedOut(true));
		assertTrue(proxy.isOptedOut());
		// The proxy returns what the service's setOptedOut returns, here the new value, so false
		// also confirms the flag was cleared.
		assertFalse(proxy.setOptedOut(false));
		assertFalse(service.isOptedOut());
	}

	@Test
	public void asInterfaceReturnsNullOrTheLocalService() {
		assertNull(AdvertisingIdServiceStub.asInterface(null));
		assertSame(service, AdvertisingIdServiceStub.asInterface(service));
	}

	@Test
	public void serviceRejectsAnotherInterfaceToken() throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("another.Interface");
		Parcel reply = Parcel.obtain();
		// The service answers a mismatched token by writing a SecurityException into the reply
		// instead of throwing, and readException raises it.
		service.transact(1, data, reply, 0);
		assertThrows(SecurityException.class, reply::readException);
		data.recycle();
		reply.recycle();
	}

	@Test
	public void proxyRethrowsTheServicesException() {
		IBinder failing = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				reply.writeException(new IllegalArgumentException("no id"));
				return true;
			}
		};
		AdvertisingIdService proxy = AdvertisingIdServiceStub.asInterface(failing);
		IllegalArgumentException thrown = assertThrows(IllegalArgumentException.class, proxy::getId);
		assertEquals("no id", thrown.getMessage());
	}
}
