/*
 * Holds one immutable three-axis accelerometer sample together with its log timestamp and event
 * time, and gives it value semantics. equals and hashCode cover all five fields and compare each
 * double by its raw bit pattern, so two samples match only when every value is exactly the same.
 * JSON output goes through AccelerometerMeasurementAdapter.write.
 */
package unnamed;

import java.io.IOException;

public class AccelerometerMeasurement implements Entity {
   /**
    * Protected, so only same-package code and subclasses can read it. It may be null, and equals
    * and hashCode both handle that case.
    */
   protected final LogRecordTime logRecordTime;
   public final double x;
   public final double y;
   public final double z;
   public final long time;

   public AccelerometerMeasurement(LogRecordTime logRecordTime, long time, double x, double y, double z) {
      this.logRecordTime = logRecordTime;
      this.x = x;
      this.y = y;
      this.z = z;
      this.time = time;
   }

   /**
    * Copy constructor, used by AccelerometerSensorMeasurement to rewrap a decoded base sample. The
    * LogRecordTime reference is shared with the source, not duplicated.
    */
   public AccelerometerMeasurement(AccelerometerMeasurement other) {
      this.logRecordTime = other.logRecordTime;
      this.x = other.x;
      this.y = other.y;
      this.z = other.z;
      this.time = other.time;
   }

   @Override
   public String toString() {
      return "AccelerometerMeasurement [logRecordTime=" + this.logRecordTime + ", time=" + this.time + ", x=" + this.x + ", y=" + this.y + ", z=" + this.z + "]";
   }

   @Override
   public int hashCode() {
      // Standard 31-multiplier fold. Each long is reduced to an int by XORing its high and low
      // halves; for example, time 4294967296 (1L<<32) folds to 1.
      int result = 1;
      result = 31 * result + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode());
      long bits = this.time;
      result = 31 * result + (int)(bits ^ bits >>> 32);
      bits = Double.doubleToLongBits(this.x);
      result = 31 * result + (int)(bits ^ bits >>> 32);
      bits = Double.doubleToLongBits(this.y);
      result = 31 * result + (int)(bits ^ bits >>> 32);
      bits = Double.doubleToLongBits(this.z);
      result = 31 * result + (int)(bits ^ bits >>> 32);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj == null) {
         return false;
      } else if (this.getClass() != obj.getClass()) {
         return false;
      } else {
         AccelerometerMeasurement other = (AccelerometerMeasurement)obj;
         if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
               return false;
            }
         } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
         }

         if (this.time != other.time) {
            return false;
         } else if (Double.doubleToLongBits(this.x) != Double.doubleToLongBits(other.x)) {
            return false;
         } else if (Double.doubleToLongBits(this.y) != Double.doubleToLongBits(other.y)) {
            return false;
         } else {
            return Double.doubleToLongBits(this.z) == Double.doubleToLongBits(other.z);
         }
      }
   }

   /**
    * Final, so subclasses such as AccelerometerSensorMeasurement serialise with the same field
    * layout.
    */
   public final void write(JsonWriter writer) throws JsonException, IOException {
      AccelerometerMeasurementAdapter.write(writer, this);
   }
}
