/*
 * JSON codec for GyroscopeBiasMeasurement records that forwards reading and writing to an embedded
 * GyroscopeBiasCodec, which holds the parsed state. create takes the bias that codec builds and
 * wraps it in a GyroscopeBiasMeasurement, so the record form and the plain bias share one JSON
 * layout.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class GyroscopeBiasMeasurementAdapter extends JsonCodec {
   private GyroscopeBiasCodec adapter = new GyroscopeBiasCodec();

   public GyroscopeBiasMeasurementAdapter() {
   }

   /**
    * An instance method, unlike the static writers of the other adapters, so callers need an
    * adapter object to use it.
    */
   public final void write(JsonWriter writer, GyroscopeBiasMeasurement measurement) throws JsonException, IOException {
      this.adapter.write(writer, measurement);
   }

   @Override
   public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Validation goes to the codec's delegate, so its missing-field rules decide what input
      // is accepted.
      this.adapter.delegate.validate();
   }

   @Override
   public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      return this.adapter.readField(name, reader);
   }

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      this.write(writer, (GyroscopeBiasMeasurement)entity);
   }

   @Override
   public final Entity create() throws SLIndoorLocationException {
      return new GyroscopeBiasMeasurement(this.adapter.create());
   }
}
