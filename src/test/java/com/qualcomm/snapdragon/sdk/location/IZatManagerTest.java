/*
 * Checks IZatManager on a Robolectric device. Feature bits come from the ULP service's enabled
 * flag or, below API 17, from a config file; the EULA flag comes from Settings.Secure; bad
 * arguments throw IZatIllegalArgumentException. getInstance keeps its manager in the static
 * sInstance, so the test clears that field by reflection whenever a changed condition must be read
 * again.
 */
package com.qualcomm.snapdragon.sdk.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The LCI service needs PIP, which needs QUIPC_ENABLED=1 in /etc/izat.conf or /etc/gps.conf: no
 * such file here, so getLciService stops at the feature check.
 */
@RunWith(RobolectricTestRunner.class)
public class IZatManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eulaAndFeaturesAreReadAndTheLciServiceNeedsPip() {
        // the criteria feature follows the ULP service's enabled flag, read when the manager is built
        ServiceInfo ulp = new ServiceInfo();
        // Registers the ULP service as enabled with the shadow package manager, before any manager
        // is built.
        ulp.packageName = "com.qualcomm.location";
        ulp.name = "com.qualcomm.location.ulp.UlpService";
        ulp.enabled = true;
        shadowOf(context.getPackageManager()).addOrUpdateService(ulp);
        // Cleared so that getInstance builds a new manager that sees this service, not one kept
        // from an earlier test.
        ReflectionHelpers.setStaticField(IZatManager.class, "sInstance", null);
        IZatManager manager = IZatManager.getInstance(context);
        assertTrue(IZatManager.isFeatureSupported(context, IZatManager.FEATURE_BIT_OPTIMAL_CRITERIA_POSITIONING));
        // below API 17 it is read from CAPABILITIES in gps.conf, which is not here
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set by reflection and restored in finally, so a failed assertion cannot leave
        // later tests on API 16.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        // Cleared again, so the feature is read under API 16 rather than taken from the manager
        // just built.
        ReflectionHelpers.setStaticField(IZatManager.class, "sInstance", null);
        try {
            assertFalse(IZatManager.isFeatureSupported(context, IZatManager.FEATURE_BIT_OPTIMAL_CRITERIA_POSITIONING));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The same manager answers "1" and "0" differently, so isEulaAccepted reads the setting on
        // every call.
        Settings.Secure.putString(context.getContentResolver(), "enhLocationServices_on", "1");
        assertTrue(manager.isEulaAccepted());
        Settings.Secure.putString(context.getContentResolver(), "enhLocationServices_on", "0");
        assertFalse(manager.isEulaAccepted());

        // With no config file, precise indoor positioning is reported as unsupported.
        assertFalse(IZatManager.isFeatureSupported(context, IZatManager.FEATURE_BIT_PRECISE_INDOOR_POSITIONING));
        try {
            manager.getLciService();
            fail();
        } catch (IZatServiceUnavailableException expected) {
        }
    }

    @Test
    public void invalidArgumentsAreRefused() {
        try {
            IZatManager.getInstance(null);
            fail();
        } catch (IZatIllegalArgumentException expected) {
        }
        try {
            // 3 is refused as a feature bit.
            IZatManager.isFeatureSupported(context, 3);
            fail();
        } catch (IZatIllegalArgumentException expected) {
        }
        try {
            // releaseLciService refuses a null service.
            IZatManager.getInstance(context).releaseLciService(null);
            fail();
        } catch (IZatIllegalArgumentException expected) {
        }
    }
}
