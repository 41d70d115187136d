/*
 * Encodes and decodes AccelerometerSensorMeasurement log records by passing every read and
 * validation step to an embedded AccelerometerMeasurementAdapter, which keeps the parsed state.
 * create rewraps the decoded base sample through the subclass copy constructor. Writing reuses the
 * base adapter's static writer, so both types share one JSON layout.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class AccelerometerSensorAdapter extends JsonCodec {
   private AccelerometerMeasurementAdapter adapter = new AccelerometerMeasurementAdapter();

   public AccelerometerSensorAdapter() {
   }

   @Override
   public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      this.adapter.validate();
   }

   @Override
   public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      return this.adapter.readField(name, reader);
   }

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      // The cast requires a sensor record; the base writer then accepts it as its superclass.
      AccelerometerMeasurementAdapter.write(writer, (AccelerometerSensorMeasurement)entity);
   }

   @Override
   public final Entity create() throws SLIndoorLocationException {
      return new AccelerometerSensorMeasurement(this.adapter.create());
   }
}
