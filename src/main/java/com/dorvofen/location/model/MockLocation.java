/*
 * Mutable holder for a simulated location that can be passed between Android components as a
 * Parcelable. It stores longitude and latitude as strings, plus a horizontal accuracy, a floor id
 * and an update interval. The class declares only the Parcel constructor, so every instance is
 * built from a Parcel and then changed through the setters. The constructor and writeToParcel must
 * handle the five fields in the same order. equals, hashCode and toString cover the same five
 * fields.
 */
package com.dorvofen.location.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorvofen.core.ParcelUtils;

/**
 * <p>
 *     Model class for a mock location.
 * </p>
 */
@SuppressWarnings("unused")
public class MockLocation implements Parcelable {

    /**
     * The coordinates are kept as strings and are never parsed in this class.
     */
    private String longitude;

    private String latitude;

    private int horizontalAccuracy;

    private long floorID;

    private float updateInterval;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other misaligns every later value.
     */
    public MockLocation(Parcel in) {
        // The strings go through ParcelUtils on both the read and write side, so the two must stay
        // paired.
        longitude = ParcelUtils.readString(in);
        latitude = ParcelUtils.readString(in);
        horizontalAccuracy = in.readInt();
        floorID = in.readLong();
        updateInterval = in.readFloat();
    }

    /**
     * The coordinate for the longitude.
     *
     * @return The longitude coordinate.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * The coordinate for the latitude.
     *
     * @return The latitude coordinate.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * The horizontal accuracy for the given location.
     *
     * @return The accuracy for the location.
     */
    public int getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(int horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    /**
     * The floor id for the mock location.
     *
     * @return The floor id.
     */
    public long getFloorID() {
        return floorID;
    }

    public void setFloorID(long floorID) {
        this.floorID = floorID;
    }

    /**
     * The update interval for the mock location payload.
     *
     * @return A float value of the interval.
     */
    public float getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(float updateInterval) {
        this.updateInterval = updateInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeString(dest, longitude);
        ParcelUtils.writeString(dest, latitude);
        dest.writeInt(horizontalAccuracy);
        dest.writeLong(floorID);
        dest.writeFloat(updateInterval);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances. newArray supplies
     * typed arrays for parcelled arrays.
     */
    public static final Parcelable.Creator<MockLocation> CREATOR = new Parcelable.Creator<MockLocation>() {
        public MockLocation createFromParcel(Parcel source) {
            return new MockLocation(source);
        }

        public MockLocation[] newArray(int size) {
            return new MockLocation[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MockLocation that = (MockLocation) o;

        // TextUtils.equals treats two nulls as equal, and a null and a string as unequal.
        if (!TextUtils.equals(longitude, that.longitude)) return false;
        if (!TextUtils.equals(latitude, that.latitude)) return false;
        if (horizontalAccuracy != that.horizontalAccuracy) return false;
        if (floorID != that.floorID) return false;
        // Unlike ==, Float.compare treats NaN as equal to itself and tells 0.0f apart from -0.0f.
        return Float.compare(that.updateInterval, updateInterval) == 0;

    }

    @Override
    public int hashCode() {
        // equals() accepts null coordinates, so hashCode() must too
        int result = longitude != null ? longitude.hashCode() : 0;
        // A null latitude contributes 0, matching the null handling in equals.
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + horizontalAccuracy;
        // Folds the 64-bit floor id into 32 bits by XOR-ing its halves. For example, (1L << 32) |
        // 1 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (floorID ^ (floorID >>> 32));
        // -0.0f passes the != +0.0f test as equal, so it hashes to 0 like +0.0f, although equals
        // treats the two as different. Unequal objects may share a hash, so the contract still
        // holds.
        result = 31 * result + (updateInterval != +0.0f ? Float.floatToIntBits(updateInterval) : 0);
        return result;
    }

    @Override
    @SuppressWarnings("StringBufferReplaceableByString")
    public String toString() {
        // The strings are appended without quotes, giving text such as MockLocation{longitude=1.5,
        // latitude=2.5, horizontalAccuracy=3, floorID=4, updateInterval=1.0}.
        final StringBuilder sb = new StringBuilder("MockLocation{");
        sb.append("longitude=").append(longitude);
        sb.append(", latitude=").append(latitude);
        sb.append(", horizontalAccuracy=").append(horizontalAccuracy);
        sb.append(", floorID=").append(floorID);
        sb.append(", updateInterval=").append(updateInterval);
        sb.append('}');
        return sb.toString();
    }
}
