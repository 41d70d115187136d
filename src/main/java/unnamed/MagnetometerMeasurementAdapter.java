/*
 * JSON codec for magnetometer samples. The static write emits a logRecordTime object, then
 * eventTime, x, y and z. Decoding collects those keys through readField into nullable fields,
 * validate throws for the first absent one, and create builds the sample. Because create unboxes
 * every field, validate has to succeed before create is called.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class MagnetometerMeasurementAdapter extends JsonCodec {
   /**
    * Boxed and null until read, so a missing key can be told apart from a value of zero.
    */
   private Long time = null;
   private Double x = null;
   private Double y = null;
   private Double z = null;
   private LogRecordTime logRecordTime = null;

   public static void write(JsonWriter writer, MagnetometerMeasurement measurement) throws JsonException, IOException {
      writer.beginObject("logRecordTime");
      LogRecordTimeReader.writeFields(writer, measurement.logRecordTime);
      writer.endObject();
      writer.value("eventTime", measurement.time);
      writer.value("x", measurement.x);
      writer.value("y", measurement.y);
      writer.value("z", measurement.z);
   }

   @Override
   public final MagnetometerMeasurement create() throws SLIndoorLocationException {
      return new MagnetometerMeasurement(this.logRecordTime, this.time.longValue(), this.x.doubleValue(), this.y.doubleValue(), this.z.doubleValue());
   }

   @Override
   public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Checks run in the order time, x, y, z, logRecordTime; a record missing both time and
      // logRecordTime, for example, reports time.
      if (this.time == null) {
         throw new SLMissingJsonFieldException("time field is missing");
      } else if (this.x == null) {
         throw new SLMissingJsonFieldException("x field is missing");
      } else if (this.y == null) {
         throw new SLMissingJsonFieldException("y field is missing");
      } else if (this.z == null) {
         throw new SLMissingJsonFieldException("z field is missing");
      } else if (this.logRecordTime == null) {
         throw new SLMissingJsonFieldException("logRecordTime field is missing");
      }
   }

   @Override
   public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      if ("logRecordTime".equals(name)) {
         this.logRecordTime = (LogRecordTime)(new LogRecordTimeReader()).readFrom(reader);
      } else if ("eventTime".equals(name)) {
         this.time = reader.nextLong();
      } else if ("x".equals(name)) {
         this.x = reader.nextDouble();
      } else if ("y".equals(name)) {
         this.y = reader.nextDouble();
      } else {
         // Any other name returns false and leaves its value unread. A repeated known key
         // overwrites the earlier value.
         if (!"z".equals(name)) {
            return false;
         }

         this.z = reader.nextDouble();
      }

      return true;
   }

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      write(writer, (MagnetometerMeasurement)entity);
   }
}
