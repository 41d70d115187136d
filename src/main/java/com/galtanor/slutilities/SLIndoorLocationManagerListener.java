package com.galtanor.slutilities;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Callbacks are posted through the manager's uiHandler. The exception is registerListener, which
 * calls didFinishLoadingManager and errorWhileLoadingManager directly on the registering thread.
 * Heading comes converted from radians to degrees. Location radius is clamped and scaled, except
 * when sent through postLocationUpdate.
 */
public interface SLIndoorLocationManagerListener {
    /**
     * Receives notification that user's location has been changed.
     *
     * @param nextPosition                 New position of user
     * @param locationUncertaintyRadius Uncertainty radius of the location
     * @param locationStatus in Enum dependent on current state
     */
    public void didUpdateLocation(SLCoordinate3D nextPosition, double locationUncertaintyRadius, SLLocationStatus locationStatus);

    /**
     * Receives notification that user's heading has been changed.
     *
     * @param heading           Current heading in degrees
     * @param headingStatus     in Enum dependent on current state
     */
    public void didUpdateHeading(double heading, SLHeadingStatus headingStatus);


    /**
     * Receives notification that user's motion type has been changed.
     *
     * @param motionType        Most recent motion type
     */
    public void didUpdateMotionType(SLMotionType motionType);

    /**
     * Receives notification if the location manager is finished with loading.
     */
    public void didFinishLoadingManager();

    /**
     * Receives notification if the location manager encountered an error during loading.
     */
    void errorWhileLoadingManager(String error);

    /**
     * Receives notification if the wifi functionality has been disabled.
     */
    void errorWifiNotEnabled();

    /**
     * Receives notification if the ble functionality has been disabled.
     */
    void errorBleNotEnabled();
}
