/*
 * Writes a string behind a one-byte flag (0 for null) and reads it back the same way, so writer
 * and reader must both use these two methods in matching order.
 */
package com.dorvofen.core;

import android.os.Parcel;

/**
 * Parcel helpers that keep a null string null.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeString(Parcel dest, String value) {
        dest.writeByte((byte) (value == null ? 0 : 1));
        if (value != null) {
            dest.writeString(value);
        }
    }

    public static String readString(Parcel source) {
        return source.readByte() == 0 ? null : source.readString();
    }
}
