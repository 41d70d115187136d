/*
 * Carries the device registration fields that UsageInfoSerializer writes. Each field is written
 * under its own name, sdkVersion as its enum name and platform as its value field. The
 * package-private fields are set once in the constructor.
 */
package unnamed;

/**
 * The device as the upload server registers it: its stored id, the server the SDK is set to and
 * the Android build.
 */
public final class ServerConfig {
   final String deviceId;
   final String serverUrl;
   final String manufacturer;
   final String model;
   final String product;
   final String fingerprint;
   final SdkVersion sdkVersion;
   final Platform platform;

   public ServerConfig(String deviceId, String serverUrl, String manufacturer, String model, String product,
         String fingerprint, SdkVersion sdkVersion, Platform platform) {
      this.deviceId = deviceId;
      this.serverUrl = serverUrl;
      this.manufacturer = manufacturer;
      this.model = model;
      this.product = product;
      this.fingerprint = fingerprint;
      this.sdkVersion = sdkVersion;
      this.platform = platform;
   }
}
