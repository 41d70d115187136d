package com.galtanor.slutilities.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SLServiceConnection;

/**
 * Class used to manage communication with the SLIndoorLocationService.
 * The singleton class is returned using the getInstance method.
 */
public class SLServiceManager{
    /**
     * Map which contains all consumers bound to this service, with a flag telling whether binding has completed
     */
    public Map<SLConsumer, Boolean> consumers = new HashMap<>();
    /**
     * The application context from which this SLServiceManager was initiated
     */
    private Context context;
    /**
     * The singleton instance.
     */
    private static SLServiceManager instance = null;

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new SLServiceConnection(this);

    /**
     * Set by SLServiceConnection once the service is bound, cleared when it disconnects or the last
     * consumer unbinds. While it is null the geometry methods throw, and isLocationManagerAvailable
     * returns false.
     */
    public SLIndoorLocationService locationService;

    /**
     * Constructor
     *
     * @param context the calling context
     * @see SLServiceManager#getInstance(Context)
     */
    protected SLServiceManager(Context context) {
        // When created through getInstance, this is always the application context, not the
        // caller's own context.
        this.context = context;
    }


    /**
     * Returns the singleton instance of this class.
     * If there is no singleton instance yet, one is created.
     *
     * @param context the calling context
     * @return the singleton instance of this class
     */
    public static SLServiceManager getInstance(Context context) {
        // The application context outlives any activity, so the singleton holds no activity
        // reference. Once the instance exists, the context passed on later calls is ignored.
        if (instance == null)  instance = new SLServiceManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Starts the indoor location service.
     *
     * @param mapKey the map key
     * @param customerId the customer id
     */
    public void start(String mapKey, String customerId){
        // Defaults autoStart to true.
        start(mapKey, customerId, true);
    }

    /**
     * Starts the indoor location service.
     * Geofencing and other indoor location functions can only be used if this method is called.
     *
     * @param mapKey the map key
     * @param customerId the customer id
     * @param autoStart the auto start flag passed to the service
     */
    public void start(String mapKey, String customerId, Boolean autoStart){
        // Starting a service that is already running does not create a second instance. The
        // running service receives this intent, so calling start again delivers the new extras.
        Intent intent = new Intent(context, SLIndoorLocationService.class);
        intent.putExtra(SLIndoorLocationService.MAPKEY, mapKey);
        intent.putExtra(SLIndoorLocationService.CUSTOMERID, customerId);
        intent.putExtra(SLIndoorLocationService.AUTOSTART, autoStart);
        context.startService(intent);
    }

    /**
     * Stops the indoor location service.
     * Geofencing and other indoor location functions can no longer be used.
     *
     * @throws SLIndoorLocationException if the method was called before all consumers were unbound from the service
     */
    public void stop() throws SLIndoorLocationException {
        // Any entry in consumers blocks stopping. This includes a consumer whose binding has not
        // completed yet.
        if (this.consumers.size() != 0) throw new SLIndoorLocationException("The service must be unbound before it is stopped!");

        Intent intent = new Intent(context, SLIndoorLocationService.class);
        context.stopService(intent);
    }

    /**
     * Starts the indoor location service using a mockup location.
     *
     * @param mapKey the map key
     * @param customerId the customer id
     * @param mockupLocationState the location that will be the usual output of the SLIndoorLocationManager
     */
    public void startMockupLocation(String mapKey, String customerId, SLLocationState mockupLocationState){
        // Unlike start, no autoStart extra is sent. A single state goes under the mockupLocation
        // key, which differs from the key the list overload uses.
        Intent intent = new Intent(context, SLIndoorLocationService.class);
        intent.putExtra(SLIndoorLocationService.MAPKEY, mapKey);
        intent.putExtra(SLIndoorLocationService.CUSTOMERID, customerId);
        Bundle b = new Bundle();
        b.putSerializable(SLIndoorLocationService.MOCKUPLOCATION, mockupLocationState);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Starts the indoor location service using a series of mockup locations.
     *
     * @param mapKey the map key
     * @param customerId the customer id
     * @param mockupLocations A list of mockup locations that will be provided by the SLIndoorLocationManager
     */
    public void startMockupLocation(String mapKey, String customerId, ArrayList<SLLocationState> mockupLocations){
        // The parameter is an ArrayList rather than a List because putSerializable needs a
        // Serializable value.
        Intent intent = new Intent(context, SLIndoorLocationService.class);
        intent.putExtra(SLIndoorLocationService.MAPKEY, mapKey);
        intent.putExtra(SLIndoorLocationService.CUSTOMERID, customerId);
        Bundle b = new Bundle();
        b.putSerializable(SLIndoorLocationService.MOCKUPLOCATION_LIST, mockupLocations);
        intent.putExtras(b);
        context.startService(intent);
    }

    /**
     * Let a broadcast receiver listen to a list of predefined event intents send by the indoor location service.
     *
     * @param broadcastReceiver The receiver that will listen to the intents
     */
    public void registerReceiver(SLBroadcastReceiver broadcastReceiver){
        // Only the actions listed here reach the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SLIndoorLocationService.LOCATION_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.HEADING_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.FINISHED_LOADING_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.ERROR_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.MOTIONTYPE_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.WIFI_NOT_ENABLED_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.BLE_NOT_ENABLED_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.DID_ENTER_GEOMETRY_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.DID_LEAVE_GEOMETRY_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.DID_ENTER_GEOMESSAGE_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.DID_LEAVE_GEOMESSAGE_NOTIFICATION);
        intentFilter.addAction(SLIndoorLocationService.DID_FAIL_LOADING_GEOMESSAGES_NOTIFICATION);

        // The receiver is registered on the application context, so it must be unregistered
        // through unregisterReceiver on this manager. Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Let a broadcast receiver stop listening to the indoor location service.
     * @param broadcastReceiver the given broadcast receiver that will not listen to intents
     */
    public void unregisterReceiver(SLBroadcastReceiver broadcastReceiver){
        context.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Bind a consumer to the indoor location service.
     * This must be done when adding a geometry or using a geofencing function.
     *
     * @param consumer the consumer that will bind to the indoor location service (must have a context)
     * @throws SLIndoorLocationException if consumer is already bound to the service
     */
    public void bindService(SLConsumer consumer) throws SLIndoorLocationException {
        // A consumer still waiting for its connection already counts as bound, so binding it a
        // second time throws here.
        if(isBound(consumer)){
            throw new SLIndoorLocationException("Consumer already bound");
        }
        // The entry is added with false before bindService, so a second call cannot get through
        // while the connection is pending. unbindService refuses the consumer until this flag is
        // true.
        consumers.put(consumer, false);
        Intent intent = new Intent(consumer.getContext(), SLIndoorLocationService.class);
        // All consumers share the single mConnection. BIND_AUTO_CREATE creates the service if it
        // is not running, even if start was never called.
        consumer.getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbind a consumer from the indoor location service.
     * @param consumer the consumer that will unbind from the indoor location service (must have a context)
     * @throws SLIndoorLocationException if the consumer is not bound or is still in process of binding
     */
    public void unbindService(SLConsumer consumer)throws SLIndoorLocationException{
        if(!isBound(consumer)){
            throw new SLIndoorLocationException("Consumer not bound!");
        }

        // Rejected while the flag still holds the false value that bindService put.
        if (!consumers.get(consumer)) {
            throw new SLIndoorLocationException("Consumer in process of binding!");
        }

        // Unbinding must use the same context the consumer bound with, so getContext must keep
        // returning that context. The map entry is removed only after unbindService returns, so if
        // that call throws, the consumer stays registered.
        consumer.getContext().unbindService(mConnection);
        consumers.remove(consumer);
        if (consumers.isEmpty()) locationService = null;
    }

    /**
     * Checks if the consumer is bound to the indoor location service.
     * @param consumer  the consumer that will bind to the indoor location service (must have a context)
     * @return boolean: consumer_bound true: if consumer is bound to the indoor location service, false else
     */
    public boolean isBound(SLConsumer consumer){ return consumers.containsKey(consumer); }

    /**
     * Adds a geometry to this indoor location service.
     * @param geometry the geometry that will be added.
     * @throws SLIndoorLocationException if no consumer is bound to the indoor location service
     * @see SLGeofencingManager for detailed information on geofencing
     */
    public void addGeometry(SLGeometry geometry) throws SLIndoorLocationException {
        // This checks the service reference, not the consumers map. A consumer whose binding is
        // still pending therefore gets this exception too.
        if(this.locationService ==null) throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        this.locationService.getGeofencingManager().addGeometry(geometry);
    }

    /**
     * Adds a list of geometries to this indoor location service.
     *
     * @param geometryList the list of geometries to be added
     * @throws SLIndoorLocationException if no consumer is bound to the indoor location service
     * @see SLGeofencingManager for detailed information on geofencing
     */
    public void addGeometry(List<SLGeometry> geometryList) throws SLIndoorLocationException {
        if(this.locationService ==null) throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        this.locationService.getGeofencingManager().addGeometry(geometryList);
    }

    /**
     * Removes the given geometry from the list currently being used by the geofencing manager.
     *
     * @param geometry the geometry to be removed.
     * @throws SLIndoorLocationException if no consumer is bound to the indoor location service
     * @see SLGeofencingManager for detailed information on geofencing
     */
    public void removeGeometry(SLGeometry geometry)throws SLIndoorLocationException {
        if(this.locationService ==null) throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        this.locationService.getGeofencingManager().removeGeometry(geometry);
    }

    /**
     * Removes the list of geometries from the list currently being used by the geofencing manager.
     *
     * @param geometryList the list of geometries to be removed.
     * @throws SLIndoorLocationException if no consumer is bound to the indoor location service
     * @see SLGeofencingManager for detailed information on geofencing
     */
    public void removeGeometry(List<SLGeometry> geometryList)throws SLIndoorLocationException {
        if(this.locationService ==null) throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        this.locationService.getGeofencingManager().removeGeometry(geometryList);
    }

    /**
     * Removes all geometries currently being used by the geofencing manager.
     * @throws SLIndoorLocationException if no consumer is bound to the indoor location service
     * @see SLGeofencingManager for detailed information on geofencing
     */
    public void clearGeometryList()throws SLIndoorLocationException{
        if (this.locationService ==null) throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        this.locationService.getGeofencingManager().clearGeometryList();
    }

    /**
     * Returns the location manager that is being used by the indoor location service
     * @return The SLIndoorLocationManager that is used by this indoor location service
     * @throws SLIndoorLocationException if the location manager is not initialized
     */
    public SLIndoorLocationManager getLocationManager() throws SLIndoorLocationException {
        // Fails both when no service is bound and when the service has no location manager yet.
        if(!isLocationManagerAvailable()) throw new SLIndoorLocationException("You must be bound and started navigation to the service to use this function.");
        return this.locationService.getLocationManager();
    }

    /**
     * Checks if the SLIndoorLocationManager that is used by the service is available and returns the result as a Boolean
     * @return boolean_available: true if the Location Manager is available, false else
     */
    public boolean isLocationManagerAvailable(){
        // The null check must come first; the short-circuit keeps getLocationManager from being
        // called on a null service.
        return (this.locationService !=null && this.locationService.getLocationManager() !=null);
    }

}
