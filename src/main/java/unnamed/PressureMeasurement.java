/*
 * Immutable pressure sample with its log timestamp and event time, compared by value over all
 * three fields. write delegates JSON output to PressureMeasurementAdapter.
 */
package unnamed;

import java.io.IOException;

public class PressureMeasurement implements Entity {
   protected final LogRecordTime logRecordTime;
   public final double pressure;
   public final long time;

   public PressureMeasurement(LogRecordTime logRecordTime, long time, double pressure) {
      this.logRecordTime = logRecordTime;
      this.pressure = pressure;
      this.time = time;
   }

   /**
    * Copy constructor; shares the LogRecordTime reference with the source.
    */
   public PressureMeasurement(PressureMeasurement other) {
      this.logRecordTime = other.logRecordTime;
      this.pressure = other.pressure;
      this.time = other.time;
   }

   @Override
   public String toString() {
      return "PressureMeasurement [logRecordTime=" + this.logRecordTime + ", time=" + this.time + ", pressure=" + this.pressure + "]";
   }

   @Override
   public int hashCode() {
      int result = 1;
      result = 31 * result + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode());
      // Folds pressure before time. With a null logRecordTime, pressure 0.0 and time 0, for
      // example, the steps give 31, then 961, then 29791.
      long bits = Double.doubleToLongBits(this.pressure);
      result = 31 * result + (int)(bits ^ bits >>> 32);
      bits = this.time;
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
         PressureMeasurement other = (PressureMeasurement)obj;
         if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
               return false;
            }
         } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
         }

         // Compares bits, so NaN pressures are equal while 0.0 and -0.0 are not.
         if (Double.doubleToLongBits(this.pressure) != Double.doubleToLongBits(other.pressure)) {
            return false;
         } else if (this.time != other.time) {
            return false;
         } else {
            return true;
         }
      }
   }

   public final void write(JsonWriter writer) throws JsonException, IOException {
      PressureMeasurementAdapter.write(writer, this);
   }
}
