/*
 * Hands in-process clients a direct reference to the service. SLServiceConnection casts the
 * received IBinder to this class and calls getService.
 */
package unnamed;

import android.os.Binder;

import com.galtanor.slutilities.service.SLIndoorLocationService;

/**
 * The binder the location service hands to clients in its own process: it gives them the service.
 */
public final class SLServiceBinder extends Binder {

   private final SLIndoorLocationService service;

   public SLServiceBinder(SLIndoorLocationService service) {
      this.service = service;
   }

   public SLIndoorLocationService getService() {
      return service;
   }
}
