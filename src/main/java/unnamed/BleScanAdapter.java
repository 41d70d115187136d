/*
 * Converts BleScan records to and from JSON. write emits a logRecordTime object followed by two
 * arrays, encoding each element with a fresh codec of the matching type. readField builds up the
 * timestamp and the two lists as keys arrive, validate requires all three, and create passes the
 * built lists straight into the new BleScan. The record therefore holds the same list objects the
 * adapter filled.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BleScanAdapter extends JsonCodec {
   private LogRecordTime logRecordTime = null;
   private List<AndroidIbeaconMeasurement> iBeaconMeasurements = null;
   private List<AndroidGenericBleMeasurement> genericBleMeasurements = null;

   public BleScanAdapter() {
   }

   /**
    * Writes elements in list order; an empty list produces an empty array.
    */
   public static void write(JsonWriter writer, BleScan scan) throws JsonException, IOException {
      writer.beginObject("logRecordTime");
      LogRecordTimeReader.writeFields(writer, scan.logRecordTime);
      writer.endObject();
      writer.beginArray("iBeaconMeasurements");
      Iterator iBeaconIterator = scan.iBeaconMeasurements.iterator();

      while(iBeaconIterator.hasNext()) {
         AndroidIbeaconMeasurement iBeaconMeasurement = (AndroidIbeaconMeasurement)iBeaconIterator.next();
         (new AndroidIbeaconMeasurementCodec()).writeObject(writer, iBeaconMeasurement);
      }

      writer.endArray();
      writer.beginArray("genericBleMeasurements");
      Iterator genericIterator = scan.genericBleMeasurements.iterator();

      while(genericIterator.hasNext()) {
         AndroidGenericBleMeasurement genericMeasurement = (AndroidGenericBleMeasurement)genericIterator.next();
         (new AndroidGenericBleMeasurementCodec()).writeObject(writer, genericMeasurement);
      }

      writer.endArray();
   }

   @Override
   public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // An empty array is accepted here; only a key that never appeared leaves its list null.
      if (this.iBeaconMeasurements == null) {
         throw new SLMissingJsonFieldException("iBeaconMeasurements field is missing");
      } else if (this.genericBleMeasurements == null) {
         throw new SLMissingJsonFieldException("genericBleMeasurements field is missing");
      } else if (this.logRecordTime == null) {
         throw new SLMissingJsonFieldException("logRecordTime field is missing");
      }
   }

   @Override
   public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
      if ("logRecordTime".equals(name)) {
         this.logRecordTime = (LogRecordTime)(new LogRecordTimeReader()).readFrom(reader);
      } else if ("iBeaconMeasurements".equals(name)) {
         // Each occurrence of the key starts a new list, so a repeated iBeaconMeasurements key
         // replaces the earlier elements instead of adding to them.
         this.iBeaconMeasurements = new ArrayList();

         // Reads array elements until the closing bracket.
         while(reader.peekToken() != JsonToken.END_ARRAY) {
            this.iBeaconMeasurements.add((AndroidIbeaconMeasurement)(new AndroidIbeaconMeasurementCodec()).readFrom(reader));
         }
      } else {
         if (!"genericBleMeasurements".equals(name)) {
            return false;
         }

         // Same loop as for the iBeacon list, but each element is decoded with the generic BLE
         // codec.
         this.genericBleMeasurements = new ArrayList();

         while(reader.peekToken() != JsonToken.END_ARRAY) {
            this.genericBleMeasurements.add((AndroidGenericBleMeasurement)(new AndroidGenericBleMeasurementCodec()).readFrom(reader));
         }
      }

      return true;
   }

   @Override
   public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
      write(writer, (BleScan)entity);
   }

   @Override
   public final Entity create() throws SLIndoorLocationException {
      return new BleScan(this.logRecordTime, this.iBeaconMeasurements, this.genericBleMeasurements);
   }
}
