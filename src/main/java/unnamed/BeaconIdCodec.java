/*
 * Converts between a BeaconId and a JSON object of three fields. On reading, readField collects
 * the fields into nullable holders, validate checks that all three arrived and create builds the
 * id. On writing, the fields go into an object the caller opened.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Reads and writes a BeaconId as {uuid, major, minor}, all required.
 */
public final class BeaconIdCodec extends JsonCodec {
   /**
    * Null until read; the boxed types let validate tell a missing major or minor from a zero.
    */
   private String uuid = null;
   private Integer major = null;
   private Integer minor = null;

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      write(writer, (BeaconId) entity);
   }

   /** Writes the fields only; the caller opens and closes the object. */
   public static void write(JsonWriter writer, BeaconId beaconId) throws JsonException, IOException {
      writer.value("uuid", beaconId.uuid);
      writer.value("major", beaconId.major);
      writer.value("minor", beaconId.minor);
   }

   @Override
   public final void validate() throws SLMissingJsonFieldException {
      if (uuid == null) throw new SLMissingJsonFieldException("uuid field is missing");
      if (major == null) throw new SLMissingJsonFieldException("major field is missing");
      if (minor == null) throw new SLMissingJsonFieldException("minor field is missing");
   }

   @Override
   public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException {
      // Returning false hands an unknown field back to the caller; a repeated field overwrites the
      // earlier value.
      if ("uuid".equals(fieldName)) uuid = reader.nextString();
      else if ("major".equals(fieldName)) major = reader.nextInt();
      else if ("minor".equals(fieldName)) minor = reader.nextInt();
      else return false;
      return true;
   }

   @Override
   public final Entity create() throws SLIndoorLocationException {
      // Relies on validate having passed, since unboxing a null major or minor would throw
      // NullPointerException.
      return new BeaconId(uuid, major, minor);
   }
}
