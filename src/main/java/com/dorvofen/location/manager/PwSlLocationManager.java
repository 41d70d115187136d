package com.dorvofen.location.manager;

import android.content.Context;

import com.dorvofen.core.PwLog;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.service.SLServiceManager;
import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * Facade that wraps a standard {@link SLServiceManager} object. This class will
 * manage passing the appropriate parameters used to start the service.
 * It handles interactions with the {@link SLServiceManager} class, and provides
 * the appropriate interface to using the Senion Labs SDK.
 */
public class PwSlLocationManager extends SLServiceManager {
    private static final String TAG = PwSlLocationManager.class.getSimpleName();

    // The customer ID
    public String mCustomerId;
    // The map ID.
    public String mMapId;
    // Is a BroadcastReceiver registered with the delegate object?
    private boolean mRegistered;
    // The Context this Object is running in.
    private Context mContext;

    /**
     * Hidden constructor.
     *
     * @param context {@link android.content.Context} calling the method
     */
    private PwSlLocationManager(Context context) {
        super(context);
    }

    /**
     * Designated Constructor.
     *
     * @param context    {@link android.content.Context} calling the method
     * @param mapId      String value of the map ID for the map you are using
     * @param customerId String value of the customer ID for your account
     */
    public PwSlLocationManager(Context context, String mapId, String customerId) {
        // The private constructor is reached only through here, so mContext, mMapId and
        // mCustomerId are always set.
        this(context);
        // Setup the appropriate variables
        mContext = context;
        mMapId = mapId;
        mCustomerId = customerId;
        mRegistered = false;
    }

    /**
     * Accessor for this object's delegate {@link com.galtanor.slutilities.service.SLServiceManager} object.
     *
     * @return The {@link com.galtanor.slutilities.service.SLServiceManager} instance for this object's Context.
     */
    public SLServiceManager getSLServiceManager() {
        // Every start, stop and receiver call goes to the shared instance for mContext, not to
        // this object, even though this class extends SLServiceManager.
        return SLServiceManager.getInstance(mContext);
    }

    /**
     * Start the associated {@link com.galtanor.slutilities.service.SLServiceManager} object. Also register the
     * provided {@link com.galtanor.slutilities.service.SLBroadcastReceiver} as well.
     *
     * @param broadcastReceiver The {@link com.galtanor.slutilities.service.SLBroadcastReceiver} object that handles all
     *                          location updates.
     */
    public void startWithReceiver(SLBroadcastReceiver broadcastReceiver) {
        // A null receiver skips registration, but the service is still started. A registration
        // error is logged and the start goes ahead anyway.
        if (broadcastReceiver != null) {
            mRegistered = true;
            try {
                getSLServiceManager().registerReceiver(broadcastReceiver);
            } catch (Exception e) {
                PwLog.e(TAG, e.getMessage());
            }
        }

        // Exceptions from start are not caught here and reach the caller.
        getSLServiceManager().start(mMapId, mCustomerId);
    }

    /**
     * Stop the associated {@link com.galtanor.slutilities.service.SLServiceManager} object. Also deregister the
     * provided {@link com.galtanor.slutilities.service.SLBroadcastReceiver} object, if it is registered.
     *
     * @param broadcastReceiver The {@link com.galtanor.slutilities.service.SLBroadcastReceiver} object that handles all
     *                          location updates.
     */
    public void stopWithReceiver(SLBroadcastReceiver broadcastReceiver) {
        try {
            // Unregisters only if startWithReceiver set the flag. Clearing the flag first means a
            // second stop does not unregister again, even if this attempt fails.
            if (broadcastReceiver != null && mRegistered) {
                try {
                    mRegistered = false;
                    getSLServiceManager().unregisterReceiver(broadcastReceiver);
                } catch (Exception e) {
                    PwLog.e(TAG, e.getMessage());
                }
            }
            // The service is stopped whether or not a receiver was unregistered. Only an
            // SLIndoorLocationException from here is caught and logged.
            getSLServiceManager().stop();
        } catch (SLIndoorLocationException e) {
            PwLog.e(TAG, e.getMessage());
        }
    }
}
