/*
 * JSON codec for Wifi2p4GhzDevice. Reading handles wifiId through Wifi24GHzIdSerializer and passes
 * every other name to a QuantityFieldsSerializer, which collects model, manufacturer and OS.
 * validate requires only wifiId. Writing emits wifiId first, then lets the shared serializer write
 * the common fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class Wifi2p4GhzDeviceJson extends JsonCodec
{
  private Wifi24GHzId wifiId = null;
  private QuantityFieldsSerializer commonFields = new QuantityFieldsSerializer();

  @Override
  public final boolean readField(String name, JsonReader reader) throws JsonException, IOException,
      SLIndoorLocationException, SLIncompatibleVersionException
  {
    if ("wifiId".equals(name))
    {
      Wifi24GHzIdSerializer idCodec = new Wifi24GHzIdSerializer();
      wifiId = (Wifi24GHzId) idCodec.readFrom(reader);
    }
    else
    {
      // The shared serializer's result tells whether the name was recognised, so unknown names
      // come back as false from here.
      return commonFields.readField(name, reader);
    }

    return true;
  }

  @Override
  public final void validate() throws SLMissingJsonFieldException
  {
    if (wifiId == null)
      throw new SLMissingJsonFieldException("wifiId field is missing");
  }

  @Override
  public final Entity create() throws SLIndoorLocationException
  {
    // validate guarantees only wifiId; the common fields pass through as the shared serializer
    // left them.
    return new Wifi2p4GhzDevice(wifiId, commonFields.deviceModel, commonFields.deviceManufacturer, commonFields.deviceOs);
  }

  @Override
  public final void writeFields(JsonWriter writer, Entity typedEntity) throws JsonException, IOException
  {
    writeDevice(writer, (Wifi2p4GhzDevice) typedEntity);
  }

  public final void writeDevice(JsonWriter writer, Wifi2p4GhzDevice device) throws JsonException, IOException
  {
    writer.name("wifiId");
    Wifi24GHzIdSerializer idSerializer = new Wifi24GHzIdSerializer();
    // The base class declares wifiId as WifiId, so it is cast back to the 2.4 GHz type the
    // serializer needs; the device constructors accept only that type.
    idSerializer.writeId(writer, (Wifi24GHzId) device.wifiId);
    writer.endObject();
    commonFields.write(writer, device);
  }
}
