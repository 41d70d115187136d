/*
 * Serialises PressureMeasurement and rebuilds one through the JsonCodec cycle. readField stores
 * each recognised key, validate checks that all three were seen, and create passes them to the
 * constructor. writeFields calls the static write, so both write paths emit the same keys.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Reads and writes pressure samples. Each field stays null until its key is read.
 */
public final class PressureMeasurementAdapter extends JsonCodec {
   private LogRecordTime logRecordTime = null;
   private Long time = null;
   private Double pressure = null;

   /**
    * time is written under the key eventTime, which is also the key readField accepts.
    */
   public static void write(JsonWriter writer, PressureMeasurement measurement) throws JsonException, IOException {
      // The time object is nested under logRecordTime and filled by
      // LogRecordTimeReader.writeFields, the counterpart of the reader that readField uses.
      writer.beginObject("logRecordTime");
      LogRecordTimeReader.writeFields(writer, measurement.logRecordTime);
      writer.endObject();
      writer.value("eventTime", measurement.time);
      writer.value("pressure", measurement.pressure);
   }

   @Override
   public final PressureMeasurement create() throws SLIndoorLocationException {
      // Meant to follow validate; it does no checks of its own.
      return new PressureMeasurement(this.logRecordTime, this.time, this.pressure);
   }

   @Override
   public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Fields are checked in order, so only the first missing one is reported.
      if (this.logRecordTime == null) {
         throw new SLMissingJsonFieldException("logRecordTime field is missing");
      } else if (this.time == null) {
         throw new SLMissingJsonFieldException("time field is missing");
      } else if (this.pressure == null) {
         throw new SLMissingJsonFieldException("pressure field is missing");
      }
   }

   @Override
   public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      if ("logRecordTime".equals(name)) {
         this.logRecordTime = (LogRecordTime)(new LogRecordTimeReader()).readFrom(reader);
      } else if ("eventTime".equals(name)) {
         this.time = reader.nextLong();
      } else if ("pressure".equals(name)) {
         this.pressure = reader.nextDouble();
      } else {
         // false reports that this codec did not handle the key.
         return false;
      }
      return true;
   }

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      // The cast assumes the entity is a PressureMeasurement; any other type throws
      // ClassCastException.
      write(writer, (PressureMeasurement) entity);
   }
}
