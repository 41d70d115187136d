/*
 * Serialises a GyroscopeBias by writing its sample's fields through
 * AccelerometerMeasurementAdapter. It parses one by forwarding every field and the validation to a
 * single adapter instance, then wrapping the sample that adapter creates.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * Reads and writes a GyroscopeBias with the fields of its three-axis sample (logRecordTime,
 * eventTime, x, y, z); delegate holds the parse state.
 */
public final class GyroscopeBiasCodec extends JsonCodec {
   /**
    * One adapter per codec: fields read through readField accumulate in it until create() builds
    * the sample.
    */
   final AccelerometerMeasurementAdapter delegate = new AccelerometerMeasurementAdapter();

   /** Writes the fields only; the caller opens and closes the object. */
   public final void write(JsonWriter writer, GyroscopeBias bias) throws JsonException, IOException {
      AccelerometerMeasurementAdapter.write(writer, bias.sample);
   }

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      write(writer, (GyroscopeBias) entity);
   }

   @Override
   public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      delegate.validate();
   }

   @Override
   public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      return delegate.readField(name, reader);
   }

   @Override
   public final GyroscopeBias create() throws SLIndoorLocationException {
      // Call after the fields are read; the bias wraps whatever sample the adapter builds from
      // them.
      return new GyroscopeBias(delegate.create());
   }
}
