/*
 * A WifiDeviceBase for WifiGenericId identifiers. Serialization goes to a new
 * WifiGenericDeviceJson on each write, and identity, hashing and measurement creation come from
 * the base class.
 */
package unnamed;

import java.io.IOException;

public final class WifiGenericDevice extends WifiDeviceBase
{

  public WifiGenericDevice(WifiGenericId wifiId)
  {
    super(wifiId);
  }

  /**
   * WifiGenericDeviceJson.create calls this with a WifiGenericId read from JSON, which write later
   * casts back to that type.
   */
  public WifiGenericDevice(WifiId wifiId, String deviceModel, String deviceManufacturer, Platform deviceOs)
  {
    super(wifiId, deviceModel, deviceManufacturer, deviceOs);
  }

  @Override
  public final String toString()
  {
    return "WifiGeneric [wifiId=" + wifiId + ", deviceModel=" + deviceModel + ", deviceManufacturer="
        + deviceManufacturer + ", deviceOs=" + deviceOs + "]";
  }

  @Override
  public final void write(JsonWriter writer) throws JsonException, IOException
  {
    new WifiGenericDeviceJson().writeDevice(writer, this);
  }
}
