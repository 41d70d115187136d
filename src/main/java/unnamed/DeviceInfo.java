/*
 * Each instance captures the SDK version text, the Android release and the device model at
 * construction, so its getters never reflect later changes.
 */
package unnamed;

import android.os.Build;

/**
 * The software and device a session runs on: the SDK's version (the settings' sdkVersion), the
 * Android release and the device model.
 */
public final class DeviceInfo {
   private final String appVersion = SettingsStore.getInstance().sdkVersion.toString();
   private final String osVersion = Build.VERSION.RELEASE;
   private final String deviceModel = Build.MODEL;

   public String getAppVersion() {
      return appVersion;
   }

   public String getOsVersion() {
      return osVersion;
   }

   public String getDeviceModel() {
      return deviceModel;
   }
}
