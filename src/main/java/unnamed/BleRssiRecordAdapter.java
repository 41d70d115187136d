/*
 * Reads and writes BLE RSSI log records as JSON, made of a nested logRecordTime object, a string
 * id and a numeric rssi. Parsing fills nullable fields one key at a time through readField.
 * validate rejects the first absent field in the order id, rssi, logRecordTime, and create
 * assembles a BleRssiRecord from the fields. Writing is a static method that does not touch that
 * state.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class BleRssiRecordAdapter extends JsonCodec {
   private DeviceId deviceId;
   private Double rssi;
   private LogRecordTime logRecordTime;

   public BleRssiRecordAdapter() {
      this.deviceId = null;
      this.rssi = null;
      this.logRecordTime = null;
   }

   @Override
   public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      if (this.deviceId == null) {
         throw new SLMissingJsonFieldException("id object is missing");
      } else if (this.rssi == null) {
         throw new SLMissingJsonFieldException("rssi field is missing");
      } else if (this.logRecordTime == null) {
         throw new SLMissingJsonFieldException("logRecordTime field is missing");
      }
   }

   @Override
   public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      if ("logRecordTime".equals(name)) {
         this.logRecordTime = (LogRecordTime)(new LogRecordTimeReader()).readFrom(reader);
      } else if ("id".equals(name)) {
         // The id arrives as a string and is turned into a DeviceId; write turns it back with
         // getValue, so the two conversions have to round-trip.
         this.deviceId = DeviceId.fromString(reader.nextString());
      } else {
         // Any other key returns false and leaves its value unread. A repeated known key
         // overwrites the earlier value.
         if (!"rssi".equals(name)) {
            return false;
         }

         this.rssi = reader.nextDouble();
      }

      return true;
   }

   public static void write(JsonWriter writer, BleRssiRecord record) throws JsonException, IOException {
      writer.beginObject("logRecordTime");
      LogRecordTimeReader.writeFields(writer, record.logRecordTime);
      writer.endObject();
      writer.value("id", record.deviceId.getValue());
      writer.value("rssi", record.rssi);
   }

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      write(writer, (BleRssiRecord)entity);
   }

   @Override
   public final Entity create() throws SLIndoorLocationException {
      return new BleRssiRecord(this.logRecordTime, this.deviceId, this.rssi);
   }
}
