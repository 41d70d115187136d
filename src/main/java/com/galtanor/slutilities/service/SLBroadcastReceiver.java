/*
 * Turns the package-local broadcasts sent by SLIndoorLocationService back into listener callbacks.
 * onReceive hands each intent to performAction, which compares its action with the service's
 * notification constants in turn. It unpacks the matching extras, calls the one callback that fits
 * and reports whether anything matched. The three geomessage callbacks do nothing by default, and
 * the other listener methods are left to concrete subclasses.
 */
package com.galtanor.slutilities.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.type.SLLocationState;

import unnamed.GeomessageListener;

/**
 * Receives the broadcasts sent by the {@link SLIndoorLocationService} and dispatches them to the listener callbacks:
 * <p><ul>
 *     <li>{@link SLIndoorLocationManagerListener#didUpdateLocation(SLCoordinate3D, double, SLLocationStatus) didUpdateLocation(SLCoordinate3D, double, SLLocationStatus)}:
 *         location updates.</li>
 *     <li>{@link SLIndoorLocationManagerListener#didUpdateHeading(double, SLHeadingStatus) didUpdateHeading(double, SLHeadingStatus)}:
 *         heading updates.</li>
 *     <li>{@link SLIndoorLocationManagerListener#didUpdateMotionType(SLMotionType) didUpdateMotionType(SLMotionType)}:
 *         motion type updates.</li>
 *     <li>{@link SLIndoorLocationManagerListener#didFinishLoadingManager() didFinishLoadingManager()}:
 *         the location manager has finished loading.</li>
 *     <li>{@link SLGeofencingListener#didEnterGeometry(SLGeometry) didEnterGeometry(SLGeometry)}:
 *         a geometry has been entered.</li>
 *     <li>{@link SLGeofencingListener#didLeaveGeometry(SLGeometry) didLeaveGeometry(SLGeometry)}:
 *         a geometry has been left.</li>
 *     <li>{@link SLIndoorLocationManagerListener#errorWhileLoadingManager(String) errorWhileLoadingManager(String)}:
 *         an error occurred while loading the location manager.</li>
 *     <li>{@link SLIndoorLocationManagerListener#errorWifiNotEnabled() errorWifiNotEnabled()}:
 *         Wi-Fi is not enabled.</li>
 *     <li>{@link SLIndoorLocationManagerListener#errorBleNotEnabled() errorBleNotEnabled()}:
 *         BLE is not enabled.</li>
 * </ul></p>
 */
public abstract class SLBroadcastReceiver extends BroadcastReceiver implements GeomessageListener, SLIndoorLocationManagerListener, SLGeofencingListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action that matches no branch is only printed to standard output; it is not thrown
        // or forwarded.
        if (!performAction(intent)) {
            System.out.println("Received unknown notification: " + intent.getAction());
        }
    }

    /**
     * Returns true once exactly one callback has run. Extras are read with the same keys the
     * service writes them under. Location arrives as a Serializable SLLocationState, while
     * heading, motion type and geometry arrive as Parcelables.
     */
    boolean performAction(Intent intent) {
        if (intent.getAction().equals(SLIndoorLocationService.LOCATION_NOTIFICATION)) {
            // The state object is split into the three arguments that didUpdateLocation takes.
            SLLocationState state = (SLLocationState) intent.getSerializableExtra(SLIndoorLocationService.LOCATION_PAR);
            didUpdateLocation(state.getLocation(), state.getUncertaintyRadius(), state.getStatus());
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.HEADING_NOTIFICATION)) {
            // The heading status comes back through its enum ordinal, which SLHeadingUpdate writes
            // to and reads from the parcel.
            SLHeadingUpdate update = intent.getParcelableExtra(SLIndoorLocationService.HEADING_PAR);
            didUpdateHeading(update.getHeading(), update.getStatus());
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.FINISHED_LOADING_NOTIFICATION)) {
            didFinishLoadingManager();
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.ERROR_NOTIFICATION)) {
            // getStringExtra gives null when the extra is absent, so the callback can receive a
            // null message.
            String errorMessage = intent.getStringExtra(SLIndoorLocationService.ERRORMSG);
            errorWhileLoadingManager(errorMessage);
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.MOTIONTYPE_NOTIFICATION)) {
            SLMotionTypeUpdate update = intent.getParcelableExtra(SLIndoorLocationService.MOTIONTYPE_PAR);
            didUpdateMotionType(update.getMotionType());
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.WIFI_NOT_ENABLED_NOTIFICATION)) {
            errorWifiNotEnabled();
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.BLE_NOT_ENABLED_NOTIFICATION)) {
            errorBleNotEnabled();
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.DID_ENTER_GEOMETRY_NOTIFICATION)) {
            // SLGeometryUpdate parcels only the geometry id, so the geometry passed on here is an
            // IdGeometry that carries just that id, not the full shape the service saw.
            SLGeometryUpdate update = intent.getParcelableExtra(SLIndoorLocationService.GEOMETRY_PAR);
            didEnterGeometry(update.getGeometry());
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.DID_LEAVE_GEOMETRY_NOTIFICATION)) {
            // Entering and leaving use the same extra key and differ only in the action string.
            SLGeometryUpdate update = intent.getParcelableExtra(SLIndoorLocationService.GEOMETRY_PAR);
            didLeaveGeometry(update.getGeometry());
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.DID_ENTER_GEOMESSAGE_NOTIFICATION)) {
            // Title and message are plain string extras; either one is null if the sender left it
            // out.
            String title = intent.getStringExtra(SLIndoorLocationService.GEOMESSAGE_TITLE_PAR);
            String message = intent.getStringExtra(SLIndoorLocationService.GEOMESSAGE_MESSAGE_PAR);
            didEnterGeomessage(title, message);
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.DID_LEAVE_GEOMESSAGE_NOTIFICATION)) {
            String title = intent.getStringExtra(SLIndoorLocationService.GEOMESSAGE_TITLE_PAR);
            String message = intent.getStringExtra(SLIndoorLocationService.GEOMESSAGE_MESSAGE_PAR);
            didLeaveGeomessage(title, message);
            return true;
        } else if (intent.getAction().equals(SLIndoorLocationService.DID_FAIL_LOADING_GEOMESSAGES_NOTIFICATION)) {
            // No extras are read; the action alone signals the failure.
            didFailLoadingGeomessages();
            return true;
        }
        // For example, OUTLINE_READY_NOTIFICATION, which the service also broadcasts, matches no
        // branch and ends here, so onReceive prints it as unknown.
        return false;
    }

    /**
     * Does nothing by default; override to handle received geomessages.
     */
    @Override
    public void didEnterGeomessage(String title, String message) {
    }

    /**
     * Empty default, so subclasses that ignore geomessages need not override it.
     */
    @Override
    public void didLeaveGeomessage(String title, String message) {
    }

    /**
     * Empty default as well; a failed geomessage load goes unnoticed unless this is overridden.
     */
    @Override
    public void didFailLoadingGeomessages() {
    }
}
