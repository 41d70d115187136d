/*
 * One BLE scan log record of type ANDROID_BLE_SCAN: a log timestamp plus the iBeacon and generic
 * BLE measurements taken in the scan. The constructor stores the list references it is given.
 * equals and hashCode compare all three fields and treat null as an ordinary value. write hands
 * the record to BleScanAdapter, which reads the package-private fields directly.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class BleScan implements LogRecord {
   /**
    * Package-private so that BleScanAdapter.write can read it. It is not final, so same-package
    * code can reassign it.
    */
   LogRecordTime logRecordTime;
   List<AndroidIbeaconMeasurement> iBeaconMeasurements;
   List<AndroidGenericBleMeasurement> genericBleMeasurements;
   private static RecordType sensorType;

   public BleScan(LogRecordTime logRecordTime, List<AndroidIbeaconMeasurement> iBeaconMeasurements, List<AndroidGenericBleMeasurement> genericBleMeasurements) {
      this.logRecordTime = logRecordTime;
      this.iBeaconMeasurements = iBeaconMeasurements;
      this.genericBleMeasurements = genericBleMeasurements;
   }

   @Override
   public final RecordType getType() {
      return sensorType;
   }

   @Override
   public final String toString() {
      return "BleScan [logRecordTime=" + this.logRecordTime + ", iBeaconMeasurements=" + this.iBeaconMeasurements + ", genericBleMeasurements=" + this.genericBleMeasurements + "]";
   }

   @Override
   public final int hashCode() {
      int result = 1;
      // Folds the fields in the order generic, iBeacon, time. With all three null, for example,
      // the result is 31*31*31 = 29791.
      result = 31 * result + (this.genericBleMeasurements == null ? 0 : this.genericBleMeasurements.hashCode());
      result = 31 * result + (this.iBeaconMeasurements == null ? 0 : this.iBeaconMeasurements.hashCode());
      result = 31 * result + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode());
      return result;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj == null) {
         return false;
      } else if (this.getClass() != obj.getClass()) {
         return false;
      } else {
         BleScan other = (BleScan)obj;
         if (this.genericBleMeasurements == null) {
            if (other.genericBleMeasurements != null) {
               return false;
            }
         } else if (!this.genericBleMeasurements.equals(other.genericBleMeasurements)) {
            return false;
         }

         if (this.iBeaconMeasurements == null) {
            if (other.iBeaconMeasurements != null) {
               return false;
            }
         } else if (!this.iBeaconMeasurements.equals(other.iBeaconMeasurements)) {
            return false;
         }

         if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
               return false;
            }
         } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
         }

         return true;
      }
   }

   @Override
   public final void write(JsonWriter writer) throws JsonException, IOException {
      BleScanAdapter.write(writer, this);
   }

   static {
      sensorType = RecordType.ANDROID_BLE_SCAN;
   }
}
