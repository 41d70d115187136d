/*
 * Holds a device's network identity (access point BSSID, device id, IP address, MAC address and
 * platform id) for the MARS payload. Its value equality and hash cover all five fields. The fields
 * have no setters, so they keep the values given to the public constructor. toString labels each
 * field with the name held in the matching constant.
 */
package com.dorvofen.location.model;

/**
 * <p>
 * Defines a MARS device for payload.
 * </p>
 */
public class Device {
    /**
     * These labels are used only by toString.
     */
    private static final String AP_BSSID = "apBSSID";
    private static final String DEVICE_ID = "deviceId";
    private static final String IP_ADDRESS = "ipAddress";
    private static final String MAC_ADDRESS = "macAddress";
    private static final String PLATFORM_ID = "platformId";

    private String apBSSID;
    private String deviceId;
    private String ipAddress;
    private String macAddress;
    private String platformId;

    /**
     * Sets the MAC alone; the public constructor chains here first. The assert is checked only
     * when assertions are enabled, so otherwise a null MAC is stored as given.
     */
    private Device(String macAddress) {
        assert macAddress != null;

        this.macAddress = macAddress;
    }

    /**
     * The only public constructor. Each argument is asserted non-null before it is stored, and
     * only when assertions are enabled.
     */
    public Device(String apBssid, String deviceId, String ipAddress, String macAddress, String platformId) {
        this(macAddress);
        assert apBssid != null;
        assert deviceId != null;
        assert ipAddress != null;
        assert platformId != null;

        this.apBSSID = apBssid;
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
        this.platformId = platformId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Device device = (Device) o;

        // Every field is dereferenced here and in hashCode, so comparing or hashing requires all
        // five fields to be non-null.
        return apBSSID.equals(device.apBSSID) && deviceId.equals(device.deviceId) && ipAddress.equals(device.ipAddress) && macAddress.equals(device.macAddress) && platformId.equals(device.platformId);

    }

    @Override
    public int hashCode() {
        // Folds the five hashes with 31 in the same order that equals compares them.
        int result = apBSSID.hashCode();
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + ipAddress.hashCode();
        result = 31 * result + macAddress.hashCode();
        result = 31 * result + platformId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Device{");
        // Yields text such as Device{apBSSID='b', deviceId='d', ipAddress='i', macAddress='m',
        // platformId='p'}.
        sb.append(AP_BSSID).append('=').append('\'').append(apBSSID).append('\'').append(", ");
        sb.append(DEVICE_ID).append('=').append('\'').append(deviceId).append('\'').append(", ");
        sb.append(IP_ADDRESS).append('=').append('\'').append(ipAddress).append('\'').append(", ");
        sb.append(MAC_ADDRESS).append('=').append('\'').append(macAddress).append('\'').append(", ");
        sb.append(PLATFORM_ID).append('=').append('\'').append(platformId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
