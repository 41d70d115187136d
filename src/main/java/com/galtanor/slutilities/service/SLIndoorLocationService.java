package com.galtanor.slutilities.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;

import unnamed.BuildingOutlineListener;
import unnamed.GeometryContainer;
import unnamed.GeomessageListener;
import unnamed.LocationExtras;
import unnamed.NavigationController;
import unnamed.SLSensorPollTask;
import unnamed.SLServiceBinder;
import unnamed.SettingsStore;

/**
 * The location service routes the data from the {@link SLIndoorLocationManager} and the geofencing engine as broadcasts to {@link SLBroadcastReceiver}s.
 * <p>To start the service pass the initialisation parameters to the service as Intent extras with their keys: {@link #MAPKEY}, {@link #CUSTOMERID} and {@link #AUTOSTART}.</p>
 * <p>
 * Currently following extras are supported:
 * <p><ul>
 *     <li>{@link #MAPKEY}: id of the map to be loaded</li>
 *     <li>{@link #CUSTOMERID}: customer id</li>
 *     <li>{@link #AUTOSTART}: indicates, if the service should start the location reception automatically (default true)</li>
 *     <li>{@link #MOCKUPLOCATION}: location for mockup location reception to start with</li>
 *     <li>{@link #MOCKUPLOCATION_LIST}: list of locations for mockup location reception to start with</li>
 * </ul></p>
 *
 * The service can be started with:
 * <pre> {@code
 * Intent serviceIntent = new Intent(this, SLIndoorLocationService.class);
 * serviceIntent.putExtra(SLIndoorLocationService.MAPKEY, "mapKey");
 * serviceIntent.putExtra(SLIndoorLocationService.CUSTOMERID, "customerId");
 * startService(serviceIntent);
 * } </pre>
 * </p>
 *
 * Additionally the user of the service has to bind to the service with:
 * <pre> {@code
 * Intent serviceIntent = new Intent(this, SLIndoorLocationService.class);
 * bindService(serviceIntent, this.serviceConnection, BIND_AUTO_CREATE);
 * } </pre>
 * <p>
 */
public class SLIndoorLocationService extends Service implements GeomessageListener, BuildingOutlineListener, SLGeofencingListener{

    /**
     * Actions and extra keys are matched by SLBroadcastReceiver against these same constants, so
     * sender and receiver must keep using them.
     */
    public final static String MAPKEY = "com.galtanor.service.mapKey";
    public final static String CUSTOMERID = "com.galtanor.service.customerId";
    public final static String AUTOSTART = "com.galtanor.service.autoStart";

    public final static String LOCATION_NOTIFICATION = "com.galtanor.service.location";
    public final static String LOCATION_PAR = "com.galtanor.service.objectPass.location";

    public final static String HEADING_NOTIFICATION = "com.galtanor.service.heading";
    public final static String HEADING_PAR = "com.galtanor.service.objectPass.heading";

    public final static String ERROR_NOTIFICATION = "com.galtanor.service.error";
    public final static String FINISHED_LOADING_NOTIFICATION = "com.galtanor.service.finishedloading";
    public final static String MOTIONTYPE_NOTIFICATION = "com.galtanor.service.motiontype";
    public final static String MOTIONTYPE_PAR = "com.galtanor.service.objectPass.motiontype";

    public final static String WIFI_NOT_ENABLED_NOTIFICATION = "com.galtanor.service.wifinotenabled";
    public final static String BLE_NOT_ENABLED_NOTIFICATION = "com.galtanor.service.bluetoothnotenabled";

    public final static String DID_ENTER_GEOMETRY_NOTIFICATION = "com.galtanor.service.didentergeometry";
    public final static String DID_LEAVE_GEOMETRY_NOTIFICATION = "com.galtanor.service.didleavegeometry";
    public final static String GEOMETRY_PAR = "com.galtanor.service.objectPass.geometry";

    public final static String ERRORMSG = "com.galtanor.service.errorMessage";

    public final static String MOCKUPLOCATION = "com.galtanor.service.mockupLocation";
    /**
     * Not among the actions SLServiceManager registers SLBroadcastReceivers for: it has no callback there.
     */
    public final static String OUTLINE_READY_NOTIFICATION = "com.galtanor.service.outlineready";

    public final static String MOCKUPLOCATION_LIST = "com.galtanor.service.mockupLocationlist";
    public final static String DID_ENTER_GEOMESSAGE_NOTIFICATION = "com.galtanor.service.didEnterGeomessage";
    public final static String DID_LEAVE_GEOMESSAGE_NOTIFICATION = "com.galtanor.service.didLeaveGeomessage";

    public final static String GEOMESSAGE_TITLE_PAR = "com.galtanor.service.objectPass.geomessageTitle";
    public final static String GEOMESSAGE_MESSAGE_PAR = "com.galtanor.service.objectPass.geomessageMessage";

    public final static String DID_FAIL_LOADING_GEOMESSAGES_NOTIFICATION = "com.galtanor.service.didFailLoadingGeomessages";

    private SLIndoorLocationManager locationManager;

    private final IBinder mBinder = new SLServiceBinder(this);

    private GeometryContainer geofencingEngine;

    public SLIndoorLocationService() {}

    @Override
    public void onCreate() {
    	// Created here because onCreate runs before onStartCommand, and initLocationManager passes
    	// this container to the manager.
    	this.geofencingEngine = new GeometryContainer();
        // This service is both geofencing listener and geomessage receiver; onDestroy removes both
        // registrations.
        this.geofencingEngine.geofencing.addListener(this);
        this.geofencingEngine.messenger.addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String mapKey = intent.getStringExtra(MAPKEY);
        String customerId = intent.getStringExtra(CUSTOMERID);
        // Every start command builds a new location manager, once the previous one is stopped, and
        // registers this service as its listener.
        this.initLocationManager(customerId,mapKey);
        SLLocationState mockuploc = (SLLocationState) intent.getSerializableExtra(MOCKUPLOCATION);
        // castList returns null when the list extra is missing, so the real service is started if
        // no mockup is given.
        List<SLLocationState> mockuplocationlist = SLIndoorLocationService.castList(SLLocationState.class, (ArrayList<SLLocationState>) intent.getSerializableExtra(MOCKUPLOCATION_LIST));
        // Precedence: a single mockup location, then a mockup list, then real navigation. With
        // AUTOSTART false the manager is only initialised.
        boolean autoStart = intent.getBooleanExtra(AUTOSTART, true);
        if (autoStart) {
            if (mockuploc != null) {
                startMockupLocationService(mockuploc);
            } else if (mockuplocationlist != null) {
                startMockupLocationService(mockuplocationlist);
            } else {
                startLocationService();
            }
        }
        // Android will not recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Navigation is stopped and the manager listener removed before the geofencing
        // registrations are dropped.
        stopLocationService();
        this.geofencingEngine.geofencing.removeListener(this);
        this.geofencingEngine.messenger.removeListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        updateOnBind();
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        updateOnBind();
    }

    /**
     * Counts a newly bound client and updates the mode.
     */
    public void updateOnBind() {
        // onUnbind returns true, so Android calls onRebind rather than onBind when clients bind
        // again after all have unbound; both paths raise the counter here.
        bindCounter++;
        updateMode();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bindCounter--;
        updateMode();
        // Returning true requests onRebind for later bindings.
        return true;
    }

    private void initLocationManager(String customerId, String mapKey) {
        stopLocationService();
        this.locationManager = new SLIndoorLocationManager(this,mapKey, customerId);
        this.locationManager.setGeometryContainer(geofencingEngine);
        this.locationManager.registerListener(this);
    }

    private void startLocationService() {
        this.locationManager.startNavigation();
    }

    private void startMockupLocationService(SLLocationState state) {
    	// Mockup locations are not started while real navigation is running; failures are
    	// broadcast as errors.
    	if (locationManager.navigationController.started) return;
    	
    	try {
			locationManager.startMockupLocation(state);
		} catch (SLIndoorLocationException e) {
			e.printStackTrace();
			errorWhileLoadingManager(e.getMessage());
		}
    }

    private void startMockupLocationService(List<? extends SLLocationState> locationlist) {
    	if (locationManager.navigationController.started) return;
    	
    	try {
			locationManager.startMockupLocation(locationlist);
		} catch (SLIndoorLocationException e) {
			e.printStackTrace();
			errorWhileLoadingManager(e.getMessage());
		}

    }

    private void stopLocationService() {
        // The service can be created and destroyed by binding alone, without onStartCommand ever
        // building a manager.
        if(this.locationManager==null) return;
        this.locationManager.stopNavigation();
        this.locationManager.unregisterListener(this);
    }

    // Number of clients currently bound to this service.
    private int bindCounter = 0;

    /**
     * Without bound clients, a running navigation controller gets a periodic background task;
     * with bound clients, a running navigation controller is paused and switched to foreground mode.
     */
    private void updateMode() {
        // A client may bind before any start command has created the manager, so the mode update
        // is skipped until the manager exists.
        if(this.locationManager == null) return;

        if(bindCounter == 0) {
            NavigationController navigationController = this.locationManager.navigationController;
            if (navigationController.started) {
                navigationController.backgroundStartTime = System.currentTimeMillis();
                SLSensorPollTask task = new SLSensorPollTask(navigationController);
                navigationController.timer = new Timer();
                // The interval setting is in seconds
                long period = 1000L * SettingsStore.getInstance().backgroundIntervalSeconds;
                // First run is immediate (delay 0), then every period; 30 seconds gives 30000 ms.
                // A period of 0 or less makes scheduleAtFixedRate throw IllegalArgumentException.
                navigationController.timer.scheduleAtFixedRate(task, 0L, period);
            }
        } else if (bindCounter > 0) {
            // With at least one bound client, a running controller is paused and set to foreground
            // mode.
            if (this.locationManager.navigationController.started) {
                this.locationManager.navigationController.pause();
                this.locationManager.navigationController.setMode(LocationExtras.FOREGROUND);
            }
        }
    }

    /* Location manager callbacks */

    /**
     * Sends an intent with the location update to all broadcast receivers.
     */
    @Override
    public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        Intent intent = new Intent(LOCATION_NOTIFICATION);
        // Sent as Serializable; the receiver casts the extra back to SLLocationState.
        SLLocationState state = new SLLocationState(location, uncertaintyRadius, status);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LOCATION_PAR, state);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    /**
     * Sends an intent with the pedestrian orientation update to all broadcast receivers.
     */
    @Override
    public void didUpdateHeading(double heading, SLHeadingStatus status) {
        Intent intent = new Intent(HEADING_NOTIFICATION);
        SLHeadingUpdate update = new SLHeadingUpdate(heading, status);
        Bundle bundle = new Bundle();
        bundle.putParcelable(HEADING_PAR, update);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }
    
    /**
     * Sends an intent with the motion type classification to all broadcast receivers.
     */
    @Override
    public void didUpdateMotionType(SLMotionType motionType) {
        Intent intent = new Intent(MOTIONTYPE_NOTIFICATION);
        SLMotionTypeUpdate update = new SLMotionTypeUpdate(motionType);
        Bundle bundle = new Bundle();
        bundle.putParcelable(MOTIONTYPE_PAR, update);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    /**
     * Once the locationManager is ready, updates the mode and notifies all broadcast receivers.
     */
    @Override
    public void didFinishLoadingManager() {
    	// Re-applies the mode for the current bind count now that the manager is ready, before
    	// receivers hear about it.
    	updateMode();
        Intent intent = new Intent(FINISHED_LOADING_NOTIFICATION);
        sendAppBroadcast(intent);
    }

    @Override
    public void errorWhileLoadingManager(String errorMessage) {
        Intent intent = new Intent(ERROR_NOTIFICATION);
        intent.putExtra(ERRORMSG, errorMessage);
        sendAppBroadcast(intent);
    }

    @Override
    public void errorWifiNotEnabled() {
        Intent intent = new Intent(WIFI_NOT_ENABLED_NOTIFICATION);
        sendAppBroadcast(intent);
    }

    @Override
    public void errorBleNotEnabled() {
        Intent intent = new Intent(BLE_NOT_ENABLED_NOTIFICATION);
        sendAppBroadcast(intent);
    }

    @Override
    public void didFinishLoadingBuildingOutline() {
        this.geofencingEngine.messenger.loadGeomessages(this, this.locationManager.getMapInfo().mapId);
        Intent intent = new Intent(OUTLINE_READY_NOTIFICATION);
        sendAppBroadcast(intent);
    }


    /* GeofencingListener */
    @Override
    public void didEnterGeometry(SLGeometry geometry) {
        Intent intent = new Intent(DID_ENTER_GEOMETRY_NOTIFICATION);
        // Only the geometry id survives parcelling, so receivers get a geometry carrying just that
        // id.
        SLGeometryUpdate update = new SLGeometryUpdate(geometry);
        Bundle bundle = new Bundle();
        bundle.putParcelable(GEOMETRY_PAR, update);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    @Override
    public void didLeaveGeometry(SLGeometry geometry) {
        Intent intent = new Intent(DID_LEAVE_GEOMETRY_NOTIFICATION);
        SLGeometryUpdate update = new SLGeometryUpdate(geometry);
        Bundle bundle = new Bundle();
        bundle.putParcelable(GEOMETRY_PAR, update);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    /**
     * Broadcasts the title and message of the entered geomessage.
     */
    @Override
    public void didEnterGeomessage(String title, String message) {
        Intent intent = new Intent(DID_ENTER_GEOMESSAGE_NOTIFICATION);
        intent.putExtra(GEOMESSAGE_TITLE_PAR, title);
        intent.putExtra(GEOMESSAGE_MESSAGE_PAR, message);

        sendAppBroadcast(intent);
    }

    /**
     * Broadcasts the title and message of the left geomessage.
     */
    @Override
    public void didLeaveGeomessage(String title, String message) {
        Intent intent = new Intent(DID_LEAVE_GEOMESSAGE_NOTIFICATION);
        intent.putExtra(GEOMESSAGE_TITLE_PAR, title);
        intent.putExtra(GEOMESSAGE_MESSAGE_PAR, message);

        sendAppBroadcast(intent);
    }

    @Override
    public void didFailLoadingGeomessages() {
        sendAppBroadcast(new Intent(DID_FAIL_LOADING_GEOMESSAGES_NOTIFICATION));
    }


    /* Manager getters*/

    /**
     * @return The location manager
     */
    public SLIndoorLocationManager getLocationManager() {
        return locationManager;
    }

    /**
     * @return the geofencing manager
     */
    public SLGeofencing getGeofencingManager() {
        // Available once onCreate has run, even before any start command.
        return this.geofencingEngine.geofencing;
    }


    ////////////////////////////////// Utility ///////////////////////////////////////

    /**
     * Delivers the broadcast only to receivers within this application's package.
     */
    private void sendAppBroadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Returns null for a null collection. Each element is checked with clazz.cast, which throws
     * ClassCastException on a mismatch and passes null elements through.
     */
    public static <T> List<T> castList(Class<? extends T> clazz, Collection<?> c) {
        if(c == null) return null;

        List<T> r = new ArrayList<T>(c.size());
        for(Object o: c) r.add(clazz.cast(o));
        return r;
    }
}
