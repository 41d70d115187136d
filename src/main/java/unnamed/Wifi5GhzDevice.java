/*
 * A WifiDeviceBase for Wifi5GHzId identifiers. Serialization goes to a new Wifi5GhzDeviceJson on
 * each write, and identity, hashing and measurement creation come from the base class.
 */
package unnamed;

import java.io.IOException;

public final class Wifi5GhzDevice extends WifiDeviceBase
{

  public Wifi5GhzDevice(Wifi5GHzId wifiId)
  {
    super(wifiId);
  }

  /**
   * Wifi5GhzDeviceJson.create calls this with a Wifi5GHzId read from JSON, which write later casts
   * back to that type.
   */
  public Wifi5GhzDevice(WifiId wifiId, String deviceModel, String deviceManufacturer, Platform deviceOs)
  {
    super(wifiId, deviceModel, deviceManufacturer, deviceOs);
  }

  @Override
  public final String toString()
  {
    return "Wifi5GHz [wifiId=" + wifiId + ", deviceModel=" + deviceModel + ", deviceManufacturer=" + deviceManufacturer
        + ", deviceOs=" + deviceOs + "]";
  }

  @Override
  public final void write(JsonWriter writer) throws JsonException, IOException
  {
    new Wifi5GhzDeviceJson().writeDevice(writer, this);
  }
}
