/*
 * Converts accelerometer samples to and from JSON. Writing is static: write emits a nested
 * logRecordTime object, then eventTime, x, y and z. Reading is stateful: readField stores each
 * named value in a nullable field, validate rejects the first missing one, and create builds the
 * sample. One instance therefore decodes a single object, and validate must pass before create.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AccelerometerMeasurementAdapter extends JsonCodec {
   /**
    * Null means the key has not been read yet. Boxed types let validate tell an absent key apart
    * from a value of zero.
    */
   private LogRecordTime logRecordTime = null;
   private Long time = null;
   private Double x = null;
   private Double y = null;
   private Double z = null;

   public static void write(JsonWriter writer, AccelerometerMeasurement measurement) throws JsonException, IOException {
      writer.beginObject("logRecordTime");
      LogRecordTimeReader.writeFields(writer, measurement.logRecordTime);
      writer.endObject();
      // The JSON key is eventTime although the Java field is time; readField maps it back.
      writer.value("eventTime", measurement.time);
      writer.value("x", measurement.x);
      writer.value("y", measurement.y);
      writer.value("z", measurement.z);
   }

   @Override
   public final AccelerometerMeasurement create() throws SLIndoorLocationException {
      // Unboxes each field, so a null field left because validate was skipped would throw
      // NullPointerException here.
      return new AccelerometerMeasurement(this.logRecordTime, this.time, this.x, this.y, this.z);
   }

   @Override
   public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Checks run in field order and only the first missing field is reported; with both x and z
      // absent, for example, the message names x.
      if (this.logRecordTime == null) {
         throw new SLMissingJsonFieldException("logRecordTime field is missing");
      } else if (this.time == null) {
         throw new SLMissingJsonFieldException("time field is missing");
      } else if (this.x == null) {
         throw new SLMissingJsonFieldException("x field is missing");
      } else if (this.y == null) {
         throw new SLMissingJsonFieldException("y field is missing");
      } else if (this.z == null) {
         throw new SLMissingJsonFieldException("z field is missing");
      }
   }

   @Override
   public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      // A key seen twice overwrites the earlier value, so the last occurrence wins.
      if ("logRecordTime".equals(name)) {
         this.logRecordTime = (LogRecordTime)(new LogRecordTimeReader()).readFrom(reader);
      } else if ("eventTime".equals(name)) {
         this.time = reader.nextLong();
      } else if ("x".equals(name)) {
         this.x = reader.nextDouble();
      } else if ("y".equals(name)) {
         this.y = reader.nextDouble();
      } else {
         // Any other name returns false without calling the reader, so that value is left unread
         // here.
         if (!"z".equals(name)) {
            return false;
         }

         this.z = reader.nextDouble();
      }

      return true;
   }

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      write(writer, (AccelerometerMeasurement)entity);
   }
}
