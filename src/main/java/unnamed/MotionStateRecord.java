/*
 * Stores one reported motion type as a log record of type ANDROID_MOTION_STATE and leaves its JSON
 * body to MotionStateRecordCodec. Equality and hashing use both fields, so equal records collapse
 * in hash-based collections.
 */
package unnamed;

import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

/**
 * A motion type the manager reported, with the time it was received. Serialised by
 * MotionStateRecordCodec.
 */
public final class MotionStateRecord implements LogRecord {

   final LogRecordTime logRecordTime;
   final SLMotionType motionState;

   public MotionStateRecord(LogRecordTime logRecordTime, SLMotionType motionState) {
      this.logRecordTime = logRecordTime;
      this.motionState = motionState;
   }

   @Override
   public RecordType getType() {
      return RecordType.ANDROID_MOTION_STATE;
   }

   @Override
   public void write(JsonWriter out) throws JsonException, IOException {
      MotionStateRecordCodec.write(out, this);
   }

   @Override
   public int hashCode() {
      // Combines the two field hashes as 31 * time + state and counts a null field as 0, matching
      // the null-tolerant equals.
      return 31 * (logRecordTime == null ? 0 : logRecordTime.hashCode()) + (motionState == null ? 0 : motionState.hashCode());
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof MotionStateRecord)) {
         return false;
      }
      MotionStateRecord other = (MotionStateRecord) obj;
      // Objects.equals lets two records with null times compare equal.
      return java.util.Objects.equals(logRecordTime, other.logRecordTime) && motionState == other.motionState;
   }
}
