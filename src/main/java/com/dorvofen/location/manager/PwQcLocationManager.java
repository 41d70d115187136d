/*
 * Thin wrapper over IZatManager: the constructor gets its instance for a Context, and the methods
 * forward the EULA and indoor-positioning checks.
 */
package com.dorvofen.location.manager;

import android.content.Context;

import com.qualcomm.snapdragon.sdk.location.IZatManager;

public class PwQcLocationManager {
    private IZatManager delegateManager;

    public PwQcLocationManager(Context context) {
        delegateManager = IZatManager.getInstance(context);
    }

    public boolean isEulaAccepted() {
        return delegateManager.isEulaAccepted();
    }

    /**
     * Static check that uses the Context passed in, not the stored manager.
     */
    public boolean isPreciseIndoorPositioningSupported(Context context) {
        return IZatManager.isFeatureSupported(context, IZatManager.FEATURE_BIT_PRECISE_INDOOR_POSITIONING);
    }
}
