/*
 * Links a service manager to the location service once Android binds it. The connected callback
 * stores the service on the manager and notifies each consumer whose entry is still false. The
 * disconnected callback only clears the service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galtanor.slutilities.service.SLConsumer;
import com.galtanor.slutilities.service.SLServiceManager;

import java.util.Map;

/**
 * The connection all consumers of a service manager bind with: once connected, the manager holds
 * the service and every consumer still waiting for its binding is marked bound and told so.
 */
public final class SLServiceConnection implements ServiceConnection {

   private final SLServiceManager manager;

   public SLServiceConnection(SLServiceManager manager) {
      this.manager = manager;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder binder) {
      // The cast holds only for this process's SLServiceBinder; a binder of any other type throws
      // ClassCastException.
      manager.locationService = ((SLServiceBinder) binder).getService();
      for (Map.Entry<SLConsumer, Boolean> consumer : manager.consumers.entrySet()) {
         // The flag marks a consumer already told, and it is set before the callback, so each
         // consumer is told once. Disconnecting leaves the flags true, so consumers are not told
         // again after a later reconnect.
         if (!consumer.getValue()) {
            consumer.setValue(true);
            consumer.getKey().didBindToService();
         }
      }
   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      manager.locationService = null;
   }
}
