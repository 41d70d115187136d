/*
 * Runnable that captures a motion type and, when run, hands it to the listener's
 * didUpdateMotionType, so the value reported is the one given at construction.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLMotionType;

public final class MotionTypeNotifier implements Runnable {
      private SLIndoorLocationManagerListener listener;
      /**
       * Stored as given, null included; run passes it on unchecked.
       */
      private SLMotionType motionType;

      public MotionTypeNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener, SLMotionType motionType) {
         this.listener = listener;
         this.motionType = motionType;
      }

      @Override
      public final void run() {
         this.listener.didUpdateMotionType(this.motionType);
      }
   }
