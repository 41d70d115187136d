/*
 * A shared base for the Wi-Fi device kinds. It holds the WifiId, returns it as the access-point
 * id, and builds WifiMeasurements tied to this device. Equality builds on Quantity's: the
 * superclass check runs first, then the exact runtime class, then wifiId. Devices of different
 * subclasses are therefore never equal, even with equal ids and common fields.
 */
package unnamed;

public abstract class WifiDeviceBase extends Quantity
{
  protected WifiId wifiId;

  public WifiDeviceBase(WifiId wifiId)
  {
    super();
    this.wifiId = wifiId;
  }

  public WifiDeviceBase(WifiId wifiId, String deviceModel, String deviceManufacturer, Platform deviceOs)
  {
    super(deviceModel, deviceManufacturer, deviceOs);
    this.wifiId = wifiId;
  }

  @Override
  public final AccessPointId getId()
  {
    return wifiId;
  }

  @Override
  public final WifiMeasurement createMeasurement(Uid uid)
  {
    return new WifiMeasurement(uid, this);
  }

  @Override
  public String toString()
  {
    return "WifiBase [wifiId=" + wifiId + ", deviceModel=" + deviceModel + ", deviceManufacturer=" + deviceManufacturer
        + ", deviceOs=" + deviceOs + "]";
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    // Starting from Quantity's hash lets the common fields count toward the result as well.
    int result = super.hashCode();
    result = prime * result + ((wifiId == null) ? 0 : wifiId.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    // Requiring the exact class keeps equals symmetric across the subclasses.
    if (getClass() != obj.getClass())
      return false;
    WifiDeviceBase other = (WifiDeviceBase) obj;
    if (wifiId == null)
    {
      if (other.wifiId != null)
        return false;
    }
    else if (!wifiId.equals(other.wifiId))
      return false;
    return true;
  }

}
