/*
 * Writes a boolean as one Parcel int, 1 or 0, and reads it back; each read must match a write made
 * at the same position.
 */
package ads.identifier.binder;

import android.os.Parcel;

/**
 * Booleans travel over binder as an int: non-zero is true.
 */
public final class ParcelHelper {
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
