/*
 * Seven access point kinds, with UNDEFINED for ids of no listed kind.
 */
package unnamed;

/**
 * The kind of radio access point an id names.
 */
public enum AccessPointType {
   WIFI_2p4GHz,
   WIFI_5GHz,
   WIFI_GENERIC,
   BLE_IBEACON,
   BLE_GENERIC,
   BLE_SLGENERIC,
   UNDEFINED
}
