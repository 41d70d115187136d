/*
 * Serialises a LocationPoint field by field and rebuilds one through the JsonCodec cycle.
 * readField fills the nullable slots as keys arrive, validate rejects an incomplete object, and
 * create builds the point. The id writes its own field, and reading takes it back as a plain bssid
 * string, so create derives the band again from the stored frequency.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Codec for LocationPoint, an access point of an uploaded Wi-Fi list: logRecordTime, bssid, rssi
 * and frequency. The band of the id follows from the frequency when read back.
 */
public final class LocationPointAdapter extends JsonCodec {
   /**
    * Null marks a field that has not been read yet; validate relies on this.
    */
   private LogRecordTime logRecordTime = null;
   private String bssid = null;
   private Double rssi = null;
   private Integer frequency = null;

   @Override
   public void validate() throws SLMissingJsonFieldException {
      if (logRecordTime == null) throw new SLMissingJsonFieldException("logRecordTime field is missing");
      if (bssid == null) throw new SLMissingJsonFieldException("bssid field is missing");
      if (rssi == null) throw new SLMissingJsonFieldException("rssi field is missing");
      if (frequency == null) throw new SLMissingJsonFieldException("frequency field is missing");
   }

   @Override
   public boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      if ("logRecordTime".equals(name)) {
         logRecordTime = (LogRecordTime) new LogRecordTimeReader().readFrom(reader);
      } else if ("bssid".equals(name)) {
         bssid = reader.nextString();
      } else if ("rssi".equals(name)) {
         rssi = reader.nextDouble();
      } else if ("frequency".equals(name)) {
         frequency = reader.nextInt();
      } else {
         // Returning false tells the caller that this codec did not handle the key.
         return false;
      }
      return true;
   }

   /** Writes the point as an object, braces included. */
   public void write(JsonWriter writer, LocationPoint point) throws JsonException, IOException {
      writeObject(writer, point);
   }

   @Override
   public void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      LocationPoint point = (LocationPoint) entity;
      writer.beginObject("logRecordTime");
      // The nested time object is written by the same LogRecordTimeReader whose reader parses it
      // back in readField, so both sides agree on its fields.
      LogRecordTimeReader.writeFields(writer, point.logRecordTime);
      writer.endObject();
      point.id.write(writer);
      writer.value("rssi", point.rssi);
      writer.value("frequency", point.frequency);
   }

   @Override
   public Entity create() throws SLIndoorLocationException {
      // Meant to run after validate passes: frequency is unboxed here, so a null would throw.
      return new LocationPoint(logRecordTime, WifiId.specialize(new WifiGenericId(bssid), frequency), rssi, frequency);
   }
}
