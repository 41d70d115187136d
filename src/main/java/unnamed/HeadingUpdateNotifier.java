/*
 * Runnable that carries a heading value and its status, captured at construction, and hands both
 * unchanged to the listener's didUpdateHeading when run.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLHeadingStatus;

public final class HeadingUpdateNotifier implements Runnable {
      private SLIndoorLocationManagerListener listener;
      /**
       * A primitive copied at construction, so a later change by the caller does not alter what
       * run delivers.
       */
      private double heading;
      private SLHeadingStatus headingStatus;

      public HeadingUpdateNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener, double heading, SLHeadingStatus headingStatus) {
         this.listener = listener;
         this.heading = heading;
         this.headingStatus = headingStatus;
      }

      @Override
      public final void run() {
         this.listener.didUpdateHeading(this.heading, this.headingStatus);
      }
   }
