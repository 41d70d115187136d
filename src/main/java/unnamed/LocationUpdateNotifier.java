/*
 * Runnable that captures one location fix, made of a 3D position, an orientation and a location
 * status, and delivers them together to the listener's didUpdateLocation when run.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

public final class LocationUpdateNotifier implements Runnable {
      private SLIndoorLocationManagerListener listener;
      /**
       * Stored as the same reference passed in; it is not copied here.
       */
      private SLCoordinate3D position;
      private double orientation;
      private SLLocationStatus locationStatus;

      public LocationUpdateNotifier(SLIndoorLocationManager manager, SLIndoorLocationManagerListener listener, SLCoordinate3D position, double orientation, SLLocationStatus locationStatus) {
         this.listener = listener;
         this.position = position;
         this.orientation = orientation;
         this.locationStatus = locationStatus;
      }

      @Override
      public final void run() {
         // Runs on whatever thread executes this Runnable, such as a handler's thread, not on the
         // thread that built it.
         this.listener.didUpdateLocation(this.position, this.orientation, this.locationStatus);
      }
   }
