/*
 * Reads an SLBeaconName field by field and writes it back. The caller hands each field to
 * readField, then validate checks that the name arrived, then create builds the beacon from the
 * collected name. That order matters because the name is held in codec state between the calls.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Reads and writes an SLBeaconName as {name}.
 */
public final class SLBeaconNameCodec extends JsonCodec {
   /**
    * Set by readField and read by validate and create, so it carries the name across the three
    * calls.
    */
   private String name = null;

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      // The cast assumes the entity is an SLBeaconName; any other Entity throws
      // ClassCastException.
      write(writer, (SLBeaconName) entity);
   }

   /** Writes the fields only; the caller opens and closes the object. */
   public static void write(JsonWriter writer, SLBeaconName beaconName) throws JsonException, IOException {
      writer.value("name", beaconName.name);
   }

   @Override
   public final void validate() throws SLMissingJsonFieldException {
      if (name == null) throw new SLMissingJsonFieldException("name field is missing");
   }

   @Override
   public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException {
      // Returning false tells the caller the field is not this codec's, and the reader is left
      // untouched.
      if (!"name".equals(fieldName)) return false;
      name = reader.nextString();
      return true;
   }

   @Override
   public final Entity create() throws SLIndoorLocationException {
      return new SLBeaconName(name);
   }
}
