package com.dorvofen.location.bluedot;

import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.core.ParcelUtils;
import com.dorvofen.location.model.Entity;

import java.util.Date;

/**
 * {@link com.dorvofen.location.bluedot.PwBlueDot} represents a user's
 * physical location in an indoor facility.
 */
public class PwBlueDot extends Entity implements Parcelable {
    /**
     * The number of milliseconds in one minute.
     */
    public static final int ONE_MINUTE = 60000;
    /**
     * The accuracy of the associated location value.
     */
    public static final float ACCURACY = 8.5052F;

    /**
     * Parcelable.Creator for this class.
     */
    public static final Parcelable.Creator<PwBlueDot> CREATOR =
            new Parcelable.Creator<PwBlueDot>() {
                public PwBlueDot createFromParcel(Parcel source) {
                    return new PwBlueDot(source);
                }

                public PwBlueDot[] newArray(int size) {
                    return new PwBlueDot[size];
                }
            };

    /**
     * ID of the building where the update occurred.
     */
    private long buildingId;
    /**
     * The level in the building where the update occurred.
     */
    private int level;
    /**
     * The locator's MAC address.
     */
    private String macAddress;
    /**
     * Last known update timestamp.
     */
    private Date updatedAt;
    /**
     * Location of the blue dot as a {@link LatLng}.
     */
    private LatLng location;

    /**
     * Empty constructor for {@link com.dorvofen.location.bluedot.PwBlueDot}.
     */
    private PwBlueDot() {

    }

    /**
     * Initialization from a timestamp value.
     *
     * @param timestamp A timestamp value, in milliseconds.
     */
    public PwBlueDot(long timestamp) {
        // Only the timestamp is set. buildingId and level start at 0, and macAddress and location
        // start at null.
        this();
        updatedAt = new Date(timestamp);
    }

    /**
     * Instantiate a {@link com.dorvofen.location.bluedot.PwBlueDot} object by value, by pulling data
     * from a Parcel object.
     *
     * @param source {@link android.os.Parcel} to instantiated objects from.
     */
    public PwBlueDot(Parcel source) {
        // Reads fields in exactly the order writeToParcel writes them, parent fields first.
        // Changing one order without the other corrupts every field after the change.
        super(source);
        buildingId = source.readLong();
        level = source.readInt();
        macAddress = ParcelUtils.readString(source);
        // Both public constructors set updatedAt, so writeToParcel and isOld can call getTime() on
        // it.
        updatedAt = new Date(source.readLong());
        location = source.readParcelable(LatLng.class.getClassLoader());
    }

    // Converts a GPS location into MSE floor plan coordinates using per-level reference points.
    private PointF mseCoordinateForGPSLocation(Location location, int floor) {
        Location upper = new Location(LocationManager.GPS_PROVIDER);
        upper.setLatitude(33.773681640625d);
        upper.setLongitude(-84.32725524902344d);
        PointF msePointUpper = new PointF(52.4f, 111.1f);
        PointF msePointEntry = new PointF(47.1f, 99.9f);
        PointF msePointLower = new PointF(47.7f, 98.0f);

        Location referenceGPS = new Location(LocationManager.GPS_PROVIDER);
        PointF referenceMSE = new PointF(0, 0);
        // Only floors 0, 1 and 2 have reference points. All three share the same GPS reference and
        // differ only in the floor plan point.
        switch (floor) {
            case 0:
                referenceGPS = upper;
                referenceMSE = msePointLower;
                break;
            case 1:
                referenceGPS = upper;
                referenceMSE = msePointEntry;
                break;
            case 2:
                referenceGPS = upper;
                referenceMSE = msePointUpper;
                break;
            default:
                throw new IllegalArgumentException("No reference point for floor " + floor);
        }
        // Each axis is scaled by a single ratio with no offset: latitude maps to x and longitude
        // to y.
        double latRatio = referenceMSE.x / referenceGPS.getLatitude();
        double lngRatio = referenceMSE.y / referenceGPS.getLongitude();

        return new PointF((float) (location.getLatitude() * latRatio),
                (float) (location.getLongitude() * lngRatio));
    }
    /**
     * ID of the building where the update occurred.
     */
    public long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(long buildingId) {
        this.buildingId = buildingId;
    }

    /**
     * The level in the building where the update occurred.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The locator's MAC address.
     */
    public String getMACAddress() {
        return macAddress;
    }

    public void setMACAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Last known update timestamp.
     */
    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Location of the blue dot as a {@link LatLng}.
     */
    public LatLng getLocation() {
        return location;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return A bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten to a {@link android.os.Parcel}.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly, parent fields first.
        super.writeToParcel(dest, flags);
        dest.writeLong(buildingId);
        dest.writeInt(level);
        ParcelUtils.writeString(dest, macAddress);
        dest.writeLong(updatedAt.getTime());
        dest.writeParcelable(location, flags);
    }

    /**
     * Determines if this blue dot data has been updated since the one-minute
     * timeout period.
     *
     * @return True if too old, false otherwise.
     */
    public boolean isOld() {
        // The test is strictly greater, so an update exactly 60,000 ms old is not old but one
        // 60,001 ms old is. A clock set backwards gives a negative diff, which reads as fresh.
        Date now = new Date();
        long diff = now.getTime() - updatedAt.getTime();
        return diff > ONE_MINUTE;
    }

    /**
     * Helper method that will convert the GPS coordinates into local floor plan.
     *
     * @param location GPS location
     * @param floor    Floor level
     * @throws IllegalArgumentException If the floor is not 0, 1 or 2, the floors with reference
     *                                  points
     */
    public void setCoordinates(Location location, int floor) {
        // Stores floor plan coordinates through the inherited two-float setCoordinates; the LatLng
        // location field is left unchanged.
        PointF localCoord = mseCoordinateForGPSLocation(location, floor);
        setCoordinates(localCoord.x, localCoord.y);
    }

    /**
     * Compares parent state plus every field here. The exact class match means a subclass instance
     * never equals a PwBlueDot.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        PwBlueDot pwBlueDot = (PwBlueDot) o;

        if (buildingId != pwBlueDot.buildingId)
            return false;
        if (level != pwBlueDot.level)
            return false;
        if (location != null ? !location.equals(pwBlueDot.location) : pwBlueDot.location != null)
            return false;
        if (macAddress != null ? !macAddress.equals(pwBlueDot.macAddress) : pwBlueDot.macAddress != null)
            return false;
        if (updatedAt != null ? !updatedAt.equals(pwBlueDot.updatedAt) : pwBlueDot.updatedAt != null)
            return false;

        return true;
    }

    /**
     * Uses the same fields as equals, so equal objects hash equally.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the long into an int by XOR-ing its high and low halves. For example, buildingId
        // 4,294,967,301 (2^32 + 5) gives 1 ^ 5 = 4.
        result = 31 * result + (int) (buildingId ^ (buildingId >>> 32));
        result = 31 * result + level;
        result = 31 * result + (macAddress != null ? macAddress.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PwBlueDot{" +
                "buildingId=" + buildingId +
                ", level=" + level +
                ", macAddress='" + macAddress + '\'' +
                ", updatedAt=" + updatedAt +
                ", location=" + location +
                '}';
    }
}
