/*
 * Runs an indoor positioning session on top of NavigationManager. The constructor reloads settings
 * and starts map loading on a separate thread, leaving state at LOADING until selectFloor sets up
 * the optional location uploader and carries out any navigation or mockup request made while
 * loading. startNavigation and stopNavigation start and stop the scanner, sensors and periodic
 * Wi-Fi scanning, and add or remove this object in the result and batch hubs. Location, heading
 * and motion callbacks are logged, gated by the ready flag, checked against geofences, clamped,
 * uploaded and posted to listeners through uiHandler. Static helpers let the loading task reach
 * the context and notify listeners.
 */
package com.galtanor.slutilities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SLPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import unnamed.AsyncNavFilter;
import unnamed.BatchItem;
import unnamed.BatchListener;
import unnamed.BatchListenerHub;
import unnamed.BleDisabledNotifier;
import unnamed.BuildingOutlineNotifier;
import unnamed.ConnectedUploader;
import unnamed.DeviceInfo;
import unnamed.EnterNotifier;
import unnamed.FloorMap;
import unnamed.GeofencingImpl;
import unnamed.GeometryContainer;
import unnamed.HeadingRecord;
import unnamed.HeadingUpdateNotifier;
import unnamed.LeaveNotifier;
import unnamed.LocationPoint;
import unnamed.LocationState;
import unnamed.LocationUpdateNotifier;
import unnamed.LocationUploader;
import unnamed.LogRecordTime;
import unnamed.LogLevel;
import unnamed.ManagerErrorNotifier;
import unnamed.ManagerLoadedNotifier;
import unnamed.MapLoadTask;
import unnamed.MathUtils;
import unnamed.MockupPlayer;
import unnamed.MotionStateRecord;
import unnamed.MotionTypeNotifier;
import unnamed.NavLocation;
import unnamed.NavigationController;
import unnamed.NavigationManager;
import unnamed.PositionTracker;
import unnamed.PositioningMode;
import unnamed.PositionSource;
import unnamed.PreferenceStore;
import unnamed.Platform;
import unnamed.RecordLogger;
import unnamed.ResultsListener;
import unnamed.ResultsListenerHub;
import unnamed.SdkVersion;
import unnamed.ServerConfig;
import unnamed.SessionConfig;
import unnamed.Settings;
import unnamed.TrackedGeometry;
import unnamed.UniqueId;
import unnamed.WifiDisabledNotifier;
import unnamed.WifiScanController;
import unnamed.WifiScanTask;

/**
 * Implements BatchListener and ResultsListener so that, while navigation runs, the hubs deliver
 * scan batches and result lists to onBatch and onResults.
 */
public class SLIndoorLocationManager extends NavigationManager implements BatchListener, ResultsListener {

    private Context context;
    public NavigationController navigationController;
    private RecordLogger recorder;
    public String appKey = null;
    private LocationUploader locationUploader = null;
    /**
     * Stays false until the first CONFIRMED location arrives or settings.alwaysReady is set;
     * nothing in this class sets it back to false, so the gate opens once per manager.
     */
    private boolean ready = false;
    /**
     * Set when the uploader's usage thread is started and cleared in stopNavigation, so the next
     * ready location after a restart starts it again.
     */
    private boolean usageStarted = false;
    /**
     * Lifecycle state: LOADING until selectFloor, then IDLE, NAVIGATION_STARTED, or the pending
     * LOADING_*_TO_BE_STARTED values set by requests made during loading.
     */
    private LocationState state = null;
    /**
     * Kept so that a listener registered after loading failed still receives the error in
     * registerListener.
     */
    private String loadError = null;
    private List<SLIndoorLocationManagerListener> listeners = new ArrayList<>();
    private MockupPlayer mockupPlayer;
    private GeometryContainer geometryContainer;

    /**
     * Passed into the ServerConfig built for the uploader in selectFloor.
     */
    private static SdkVersion sdkVersion = SdkVersion.SDK;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * manager; all posted listener notifications run on that thread.
     */
    public final Handler uiHandler = new Handler();

    public SLIndoorLocationManager(Context context, String mapKey, String apiKey) {
        this(context, mapKey, apiKey, null);
    }


    /**
     * The location parameter is not used here. State is set to LOADING before the thread starts,
     * so a startNavigation call made during loading becomes a deferred request.
     */
    private SLIndoorLocationManager(Context context, String mapKey, String apiKey, SLCoordinate2D location) {
        // Keep a log level that was set before the manager was created across the settings reload
        LogLevel level = settings.logLevel;
        settings.reload();
        settings.logLevel = level;
        this.context = context;
        this.appKey = apiKey;
        this.geometryContainer = new GeometryContainer();
        navigationController = new NavigationController(context);
        state = LocationState.LOADING;
        Runnable mapLoadTask = new MapLoadTask(this, mapKey, null);
        Thread loadThread = new Thread(mapLoadTask);
        loadThread.setPriority(Thread.MAX_PRIORITY);
        loadThread.start();
    }

    @Override
    public final void selectSingleFloor() throws SLIndoorLocationException {
        // Selects a floor only when exactly one submap is enabled and the map is single-floor. For
        // example, with two enabled submaps nothing is selected and state stays at its loading
        // value.
        List<UniqueId> floorIds = new ArrayList<>(mapData.getEnabledSubMaps().keySet());
        if (floorIds.size() == 1 && map.isSingleFloor()) {
            UniqueId floorId = floorIds.get(0);
            selectFloor(floorId);
        }
    }

    @Override
    public final void selectFloor(UniqueId floorId) throws SLIndoorLocationException {
        super.selectFloor(floorId);
        recorder = RecordLogger.getInstance();

        // Initialize location uploader, if in the settings
        if (settings.uploadEnabled) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            String deviceId;
            // The first upload-enabled session generates a random UUID and stores it. Later
            // sessions reuse it, so uploads from one installation share a device id.
            if (preferenceStore.preferences.contains("deviceId")) {
                deviceId = preferenceStore.preferences.getString("deviceId", null);
            } else {
                deviceId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                editor.putString("deviceId", deviceId);
                // commit writes synchronously, so the id is stored before the uploader is built
                // with it.
                editor.commit();
            }
            ServerConfig serverConfig = new ServerConfig(deviceId, Settings.getInstance().serverUrl, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.FINGERPRINT, sdkVersion, Platform.ANDROID);
            DeviceInfo deviceInfo = currentFloor.getDeviceInfo();
            SessionConfig sessionConfig = new SessionConfig(this.currentFloor.getMapInfo(), deviceInfo.getAppVersion(), deviceInfo.getOsVersion(), deviceInfo.getDeviceModel());
            locationUploader = new ConnectedUploader(context, appKey, serverConfig, sessionConfig);
        }

        // If navigation request was received go for it when loading is done
        if (state.equals(LocationState.LOADING_NAVIGATION_TO_BE_STARTED)) {
            state = LocationState.IDLE;
            startNavigation();
        } else if(state.equals(LocationState.LOADING_MOCKUP_TO_BE_STARTED)) {
            // The mockup player decides the resulting state, given IDLE as the state it starts
            // from.
            state = mockupPlayer.startMockup(LocationState.IDLE);
        } else {
            // when map has loaded, mark (mockup) state as Idle
            state = LocationState.IDLE;
        }

        // Notify about disabled wifi/BLE, if any
        Settings settings = Settings.getInstance();
        // One warning is posted to each listener registered at this point; listeners added later
        // get no warning.
        if (settings.warnings.warnWifi() && !isWifiEnabled(context)) {
            for (SLIndoorLocationManagerListener listener : listeners) {
                uiHandler.post(new WifiDisabledNotifier(this, listener));
            }
        }
        // The BLE warning requires BLE hardware, so a device without BLE support is not told to
        // enable Bluetooth.
        if (settings.warnings.warnBle() && !isBleEnabled(context) && isBleAvailable(context)) {
            for (SLIndoorLocationManagerListener listener : listeners) {
                uiHandler.post(new BleDisabledNotifier(this, listener));
            }
        }
    }

    /**
     * Replays past events to a late listener. This is done by calling the listener directly on the
     * caller's thread, not by posting through uiHandler.
     */
    public void registerListener(SLIndoorLocationManagerListener listener) {
        listeners.add(listener);
        if (state.isIdle())
            listener.didFinishLoadingManager();
        if (loadError != null)
            listener.errorWhileLoadingManager(loadError);
    }

    public void unregisterListener(SLIndoorLocationManagerListener listener) {
        listeners.remove(listener);
    }

    public void startMockupLocation(SLLocationState item) throws SLIndoorLocationException {
        // A single-argument call uses a duration of 1.0.
        startMockupLocation(item, 1.0D);
    }

    public void startMockupLocation(List<? extends SLLocationState> path) throws SLIndoorLocationException {
        startMockupLocation(path, 1.0D);
    }


    public void startMockupLocation(SLLocationState item, double duration) throws SLIndoorLocationException {
        List<SLLocationState> path = new ArrayList<>();
        path.add(item);
        startMockupLocation(path, duration);
    }

    /**
     * Rejected while navigation runs. Otherwise a new player replaces any previous one, and the
     * state it returns becomes the manager's state.
     */
    public void startMockupLocation(List<? extends SLLocationState> locations, double duration) throws SLIndoorLocationException {
        if (state.isStarted()) {
            throw new SLIndoorLocationException("Mockup location cannot be used while startNavigation has been called!");
        }
        mockupPlayer = new MockupPlayer(this, locations, duration);
        state = mockupPlayer.startMockup(state);
    }

    public void stopMockupLocation() {
        // A no-op if no mockup was ever started.
        if (mockupPlayer != null) {
            state = mockupPlayer.stopMockup(state);
        }
    }

    @Override
    public synchronized void startNavigation() {
        // Stop possibly played mockup location
        stopMockupLocation();
        if (state.isStarted()) {
            return;
        }

        if (state.isIdle()) {
            super.startNavigation();
            // Start all configured sensors
            NavigationController controller = navigationController;
            // When a subpath is active, the Wi-Fi scanner disables the device's configured
            // networks while it scans.
            boolean subpathActive = isSubpathActive();
            // controller.started keeps the sources from being started twice if the controller is
            // already running.
            if (!controller.started) {
                controller.wifiEnabled = controller.settings.useWifi;
                controller.scannerEnabled = controller.settings.useScanner;
                if (controller.scannerEnabled && controller.scannerHolder.scanner != null) {
                    controller.scannerHolder.scanner.start();
                }
                if (controller.sensorsEnabled) {
                    controller.sensors.start();
                }
                if (controller.wifiEnabled) {
                    WifiScanController wifiScanner = controller.wifiScanner;
                    wifiScanner.active = true;
                    wifiScanner.disableNetworks = subpathActive;
                    if (!wifiScanner.scanning) {
                        wifiScanner.scanning = true;
                        wifiScanner.resultsReceived = false;
                        // Disable all configured networks while scanning
                        if (wifiScanner.disableNetworks) {
                            // getConfiguredNetworks may return null, in which case nothing is
                            // disabled.
                            wifiScanner.configuredNetworks = wifiScanner.wifiManager.getConfiguredNetworks();
                            if (wifiScanner.configuredNetworks != null) {
                                for (int i = 0; i < wifiScanner.configuredNetworks.size(); i++) {
                                    wifiScanner.wifiManager.disableNetwork(wifiScanner.configuredNetworks.get(i).networkId);
                                }
                            }
                        }
                        PackageManager packageManager = wifiScanner.context.getPackageManager();
                        // The scan-only Wi-Fi lock is taken only when the app holds the WAKE_LOCK
                        // permission; otherwise scanning runs without a lock.
                        if (packageManager.checkPermission(Manifest.permission.WAKE_LOCK, wifiScanner.context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                            wifiScanner.wifiLock = wifiScanner.wifiManager.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "WIFI_MODE_SCAN_ONLY_tag");
                            wifiScanner.wifiLock.acquire();
                        }
                        // The receiver is registered before the first startScan so that the
                        // results of that first scan are received.
                        wifiScanner.context.registerReceiver(wifiScanner.scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                        wifiScanner.startScan();
                        WifiScanTask scanTask = new WifiScanTask(wifiScanner);
                        wifiScanner.scanTimer = new Timer();
                        // The task runs immediately (0 ms delay) and then every 5000 ms until the
                        // timer is cancelled.
                        wifiScanner.scanTimer.scheduleAtFixedRate(scanTask, 0L, 5000L);
                    }
                }
                controller.started = true;
            }
            // Registering with the hubs is what routes onResults and onBatch here while navigation
            // runs.
            ResultsListenerHub.addListener(this);
            BatchListenerHub.addListener(this);
            state = LocationState.NAVIGATION_STARTED;
        } else {
            // Map is still loading, so we need to postpone starting navigation until the map is fully loaded
            state = LocationState.LOADING_NAVIGATION_TO_BE_STARTED;
        }
    }

    @Override
    public synchronized void stopNavigation() {
        // Stop possibly played mockup location
        stopMockupLocation();
        if (state.equals(LocationState.NAVIGATION_STARTED)) {
            // Stop all started sensors
            NavigationController controller = navigationController;
            if (controller.started) {
                // prepareStop runs before any source is stopped.
                controller.prepareStop();
                if (controller.scannerEnabled && controller.scannerHolder.scanner != null) {
                    controller.scannerHolder.scanner.stop();
                }
                if (controller.sensorsEnabled) {
                    controller.sensors.stop();
                }
                if (controller.wifiEnabled) {
                    controller.wifiScanner.stop();
                }
                controller.started = false;
            }
            navigationController.wifiScanner.stop();
            ResultsListenerHub.removeListener(this);
            BatchListenerHub.removeListener(this);
            super.stopNavigation();

            // Ends the upload session and clears usageStarted, so a later navigation run starts a
            // new usage thread.
            if (this.locationUploader != null) {
                this.locationUploader.endSession();
                this.usageStarted = false;
            }

            state = LocationState.IDLE;
        } else if (state.equals(LocationState.LOADING_NAVIGATION_TO_BE_STARTED)) {
            state = LocationState.LOADING;
        }
    }

    @Override
    public final void onLocation(SLCoordinate3D position, double uncertaintyRadius, SLLocationStatus status, PositionSource source) {
        LogRecordTime time = new LogRecordTime();
        super.onLocation(position, uncertaintyRadius, status, source);
        if (!ready) {
            // Assume that if SLLocation Service provides confirmed locations or ready flag in settings is enabled, we can start accepting locations
            ready = status == SLLocationStatus.CONFIRMED || settings.alwaysReady;
        }
        if (ready) {
            // process geometries
            GeometryContainer geomContainer = this.geometryContainer;
            for (TrackedGeometry trackedGeometry: geomContainer.geometries) {
                // Geometries known to the messenger get every position. The others fire one enter
                // event and then one leave event: the entered and outside flags stop the same
                // event from repeating on each update.
                if (geomContainer.messenger.containsGeometry(trackedGeometry.getGeometryId())) {
                    geomContainer.messenger.onLocation(trackedGeometry, position);
                } else {
                    GeofencingImpl geofencingManager = geomContainer.geofencing;
                    if (trackedGeometry.isEntering(position)
                            && !trackedGeometry.isEntered()) {
                        for (SLGeofencingListener listener : geofencingManager.listeners) {
                            geofencingManager.handler.post(new EnterNotifier(geofencingManager, listener, trackedGeometry));
                        }
                        trackedGeometry.setEntered();
                    } else if (trackedGeometry.isLeaving(position)
                            && !trackedGeometry.isOutside()) {
                        for (SLGeofencingListener listener : geofencingManager.listeners) {
                            geofencingManager.handler.post(new LeaveNotifier(geofencingManager, listener, trackedGeometry));
                        }
                        trackedGeometry.setOutside();
                    }
                }
            }
            // Notify listeners about location update
            double newRadius = Math.max(uncertaintyRadius, settings.minRadius);
            // The radius is raised to minRadius, capped at maxRadius and then scaled. For example,
            // uncertainty 2, min 3, max 10, scale 1.5 gives max(2,3)=3, min(3,10)=3, and
            // 3×1.5=4.5. If minRadius exceeds maxRadius, maxRadius is used.
            double reportedRadius = Math.min(newRadius, settings.maxRadius) * settings.radiusScale;
            notifyLocation(position, reportedRadius, status);
        }
        if (recorder != null && position != null) {
            // The recorder logs the raw radius, not the clamped one, and logs even before ready.
            recorder.log(new NavLocation(time, position, Double.valueOf(uncertaintyRadius), Double.valueOf(heading), status, source, motionType));
        }
        if (locationUploader != null && ready) {
            if (!usageStarted) {
                usageStarted = true;
                locationUploader.startUsageThread();
            }
            // Only Wi-Fi fixes are uploaded as locations. Step fixes only increment the pending
            // count, and other sources are not sent to the uploader.
            if (source.equals(PositionSource.WIFI)) {
                locationUploader.addLocation(position, uncertaintyRadius, heading, status, source, navigationController.uploadState);
            } else if (source.equals(PositionSource.STEP)) {
                locationUploader.incrementPending();
            }
        }
    }

    @Override
    public final void onHeading(double heading, SLHeadingStatus status) {
        // The heading is logged even before ready, but listeners are only notified once ready.
        LogRecordTime time = new LogRecordTime();
        super.onHeading(heading, status);
        if (recorder != null) {
            recorder.log(new HeadingRecord(time, heading, status));
        }
        if (ready) {
            // The incoming heading is converted from radians to degrees before normalization. For
            // example, π/2 becomes 90.0.
            double newHeading = MathUtils.normalizeDegrees(heading * 180.0D / Math.PI, 360.0D);
            for (SLIndoorLocationManagerListener listener : listeners) {
                uiHandler.post(new HeadingUpdateNotifier(this, listener, newHeading, status));
            }
        }
    }

    @Override
    public final void onResults(List<LocationPoint> positions) {
        // Uploads the result list only while the last fix came from Wi-Fi. The position, radius,
        // heading and status attached to the batch are the fields inherited from the superclass,
        // last updated in onLocation.
        if (locationUploader != null && ready && source == PositionSource.WIFI) {
            locationUploader.addLocationBatch(positions, position, uncertaintyRadius, heading, status, navigationController.uploadState);
        }
        if (isNavigatorActive()) {
            // The scan time is recorded only while the navigator is active.
            navigationController.lastScanTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onBatch(List<? extends BatchItem> positions) {
        // Beacon batches are uploaded whatever the last fix's source was, unlike Wi-Fi result
        // lists.
        if (locationUploader != null && ready) {
            locationUploader.addBeacons(positions, position, uncertaintyRadius, heading, status, navigationController.uploadState);
        }
        if (isNavigatorActive()) {
            navigationController.lastScanTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onMotion(SLMotionType motionType) {
        // Motion changes are posted to listeners regardless of the ready flag.
        LogRecordTime time = new LogRecordTime();
        super.onMotion(motionType);
        for (SLIndoorLocationManagerListener listener : listeners) {
            uiHandler.post(new MotionTypeNotifier(this, listener, motionType));
        }
        if (recorder != null) {
            recorder.log(new MotionStateRecord(time, motionType));
        }
    }

    /**
     * Posts one notifier per listener. Values are passed unchanged, so callers apply any clamping
     * first.
     */
    private void notifyLocation(SLCoordinate3D position, double uncertaintyRadius, SLLocationStatus status) {
        for (SLIndoorLocationManagerListener listener : listeners) {
            uiHandler.post(new LocationUpdateNotifier(this, listener, position, uncertaintyRadius, status));
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiTurnedOn(Context context) {
        return WifiScanController.isWifiOn(context);
    }

    public static boolean isWifiEnabled(Context context) {
        return WifiScanController.isWifiOn(context);
    }

    /**
     * Returns false below API 18 and when the device has no Bluetooth adapter.
     */
    public static boolean isBleEnabled(Context context) {
        boolean ble = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                ble = true;
            }
        }
        return ble;
    }

    public static boolean isBleAvailable(Context context) {
        // True only from API 18 up, and only if the device reports the BLE feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public FloorNr getFloorNr() {
        return super.getFloorNr();
    }

    @Override
    public String getMapVersionId() {
        return super.getMapVersionId();
    }

    public static String getSdkVersion() {
        return NavigationManager.getSdkVersion();
    }

    @Override
    public MicelloCoordinate3D convertToMicelloCoordinate(SLCoordinate3D coordinate) {
        return super.convertToMicelloCoordinate(coordinate);
    }

    @Override
    public final void applyMode(PositioningMode mode) {
        super.applyMode(mode);
    }

    public boolean isKnownRadioInRange() {
        // Reports whether the navigator is active, without further checks.
        return super.isNavigatorActive();
    }

    public final boolean isStarted() {
        return state.isStarted();
    }

    public SLGeofencing getGeofencingManager() {
        return geometryContainer.geofencing;
    }

    /**
     * Replaces the container whose geometries onLocation checks and whose geofencing
     * getGeofencingManager returns.
     */
    public final void setGeometryContainer(GeometryContainer geometryContainer) {
        this.geometryContainer = geometryContainer;
    }

    @Override
    public SLPath getShortestPath(SLCoordinate3D origin, SLCoordinate3D destination) throws SLIndoorLocationException {
        return super.getShortestPath(origin, destination);
    }

    @Override
    public final PositionTracker createNavigator(FloorMap currentFloor) {
        return new AsyncNavFilter(currentFloor);
    }

    @Override
    public final Class<? extends PositionTracker> navigatorClass() {
        return AsyncNavFilter.class;
    }

    // Accessor for the loading task
    public static Context getContext(SLIndoorLocationManager manager) {
        return manager.context;
    }

    public static void notifyManagerLoaded(SLIndoorLocationManager manager) {
        // Posts one loaded notification per current listener; later listeners get the replay in
        // registerListener instead.
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            manager.uiHandler.post(new ManagerLoadedNotifier(manager, listener));
        }
    }

    public static void notifyBuildingOutline(SLIndoorLocationManager manager) {
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            manager.uiHandler.post(new BuildingOutlineNotifier(manager, listener));
        }
    }

    // Remembers the error for listeners registered later and notifies the current ones
    public static void notifyLoadError(SLIndoorLocationManager manager, String error) {
        // Stored before posting, so a listener registered while the notifications are pending
        // still gets the error through registerListener.
        manager.loadError = error;
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            manager.uiHandler.post(new ManagerErrorNotifier(manager, listener, error));
        }
    }

    public static void postLocationUpdate(SLIndoorLocationManager manager, SLCoordinate3D position, double uncertaintyRadius, SLLocationStatus status) {
        // Passes values straight to listeners, without the ready gate, geofence processing, radius
        // clamping, logging or uploading that onLocation applies.
        manager.notifyLocation(position, uncertaintyRadius, status);
    }
}
