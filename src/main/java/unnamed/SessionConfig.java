/*
 * Carries the session fields that UsageInfoSerializer writes after the device fields. mapInfo is
 * written as a nested mapInfo object.
 */
package unnamed;

/**
 * What a device session is about: the map in use and the software and device it runs on.
 */
public final class SessionConfig {
   final MapInfo mapInfo;
   final String appVersion;
   final String osVersion;
   final String deviceModel;

   public SessionConfig(MapInfo mapInfo, String appVersion, String osVersion, String deviceModel) {
      this.mapInfo = mapInfo;
      this.appVersion = appVersion;
      this.osVersion = osVersion;
      this.deviceModel = deviceModel;
   }
}
