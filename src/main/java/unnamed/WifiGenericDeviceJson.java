/*
 * JSON codec for WifiGenericDevice. Reading handles wifiId through WifiGenericIdSerializer and
 * passes every other name to a QuantityFieldsSerializer, which collects model, manufacturer and
 * OS. validate requires only wifiId. Writing emits wifiId first, then lets the shared serializer
 * write the common fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class WifiGenericDeviceJson extends JsonCodec
{
  private WifiGenericId wifiId = null;
  private QuantityFieldsSerializer commonFields = new QuantityFieldsSerializer();

  @Override
  public final boolean readField(String name, JsonReader reader) throws JsonException, IOException,
      SLIndoorLocationException, SLIncompatibleVersionException
  {
    if ("wifiId".equals(name))
    {
      WifiGenericIdSerializer idCodec = new WifiGenericIdSerializer();
      wifiId = (WifiGenericId) idCodec.readFrom(reader);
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
    return new WifiGenericDevice(wifiId, commonFields.deviceModel, commonFields.deviceManufacturer,
        commonFields.deviceOs);
  }

  @Override
  public final void writeFields(JsonWriter writer, Entity typedEntity) throws JsonException, IOException
  {
    writeDevice(writer, (WifiGenericDevice) typedEntity);
  }

  public final void writeDevice(JsonWriter writer, WifiGenericDevice device) throws JsonException, IOException
  {
    writer.name("wifiId");
    WifiGenericIdSerializer idSerializer = new WifiGenericIdSerializer();
    // wifiId is declared as WifiId in the base class and is cast to the generic id type the
    // serializer needs; any other id type throws ClassCastException here.
    idSerializer.writeId(writer, (WifiGenericId) device.wifiId);
    writer.endObject();
    commonFields.write(writer, device);
  }
}
