package ads.identifier.service;

import android.os.Parcel;

import java.util.UUID;

import ads.identifier.binder.AdvertisingIdServiceStub;
import ads.identifier.binder.ParcelHelper;

/**
 * Stand-in for the phone's advertising-id service, which belongs to the phone's services and can't
 * be had here. It answers codes 1 (the id), 6 (opted out) and 2 (set opted out) from its own state:
 * an id it makes once, and the opted-out flag that code 2 sets.
 */
public class AdvertisingIdServiceStandIn extends AdvertisingIdServiceStub {
    /**
     * Each instance makes a new random id, so each reports its own; the device's advertising id
     * keeps one value until the user resets it.
     */
    private final String id = UUID.randomUUID().toString();
    private boolean optedOut;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isOptedOut() {
        return optedOut;
    }

    @Override
    public boolean setOptedOut(boolean enabled) {
        optedOut = enabled;
        return optedOut;
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel source, Parcel reply, int flags) {
        switch (code) {
            case 1:
                reply.writeNoException();
                reply.writeString(getId());
                return true;
            case 6:
                reply.writeNoException();
                ParcelHelper.writeBoolean(reply, isOptedOut());
                return true;
            case 2:
                boolean enabled = ParcelHelper.readBoolean(source);
                reply.writeNoException();
                ParcelHelper.writeBoolean(reply, setOptedOut(enabled));
                return true;
            default:
                return false;
        }
    }
}
