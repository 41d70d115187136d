/*
 * Bundles the device, session and app id that are sent when a session starts. Only usageTimeMs
 * changes: it is set before each send and written out by UsageInfoSerializer.
 */
package unnamed;

/**
 * The usage report that opens a device session. usageTimeMs is set at each send; the server
 * echoes it as the reply's checksum.
 */
public final class UsageInfo {
   final ServerConfig server;
   final SessionConfig session;
   final String appId;
   long usageTimeMs;

   public UsageInfo(ServerConfig server, SessionConfig session, String appId) {
      this.server = server;
      this.session = session;
      this.appId = appId;
   }
}
