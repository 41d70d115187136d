/*
 * A WifiDeviceBase whose id is a Wifi24GHzId. Serialization goes to a new Wifi2p4GhzDeviceJson on
 * each write, and identity, hashing and measurement creation come from the base class.
 */
package unnamed;

import java.io.IOException;

public final class Wifi2p4GhzDevice extends WifiDeviceBase
{

  public Wifi2p4GhzDevice(Wifi24GHzId wifiId)
  {
    super(wifiId);
  }

  public Wifi2p4GhzDevice(Wifi24GHzId wifiId, String deviceModel, String deviceManufacturer, Platform deviceOs)
  {
    super(wifiId, deviceModel, deviceManufacturer, deviceOs);
  }

  @Override
  public final String toString()
  {
    return "Wifi2p4GHz [wifiId=" + wifiId + ", deviceModel=" + deviceModel + ", deviceManufacturer="
        + deviceManufacturer + ", deviceOs=" + deviceOs + "]";
  }

  @Override
  public final void write(JsonWriter writer) throws JsonException, IOException
  {
    new Wifi2p4GhzDeviceJson().writeDevice(writer, this);
  }
}
