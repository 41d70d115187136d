/*
 * Streams a UsageInfo to an output stream as UTF-8 JSON in a fixed field order, then closes the
 * writer.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a UsageInfo as one JSON object: appId, usageTimeMs, the device fields of its ServerConfig
 * and the session fields of its SessionConfig, with the map info as a nested mapInfo object.
 */
public final class UsageInfoSerializer {

   public void writeTo(OutputStream out, UsageInfo info) throws IOException {
      JsonWriter writer = new JsonFactory().createWriter(out, Encoding.UTF8);
      ServerConfig server = info.server;
      SessionConfig session = info.session;
      writer.beginObject();
      writer.value("appId", info.appId);
      writer.value("usageTimeMs", info.usageTimeMs);
      writer.value("deviceId", server.deviceId);
      writer.value("serverUrl", server.serverUrl);
      writer.value("manufacturer", server.manufacturer);
      writer.value("model", server.model);
      writer.value("product", server.product);
      writer.value("fingerprint", server.fingerprint);
      // sdkVersion goes out as the enum name, SDK; platform goes out as its value field.
      writer.value("sdkVersion", server.sdkVersion.name());
      writer.value("platform", server.platform.value);
      // Opens an object under the key mapInfo. The beginObject before writeJson and the endObject
      // after it frame MapInfo's output as one nested object.
      writer.beginObject("mapInfo");
      session.mapInfo.writeJson(writer);
      writer.endObject();
      // These session fields follow the nested object, so endObject must come first or they would
      // land inside mapInfo.
      writer.value("appVersion", session.appVersion);
      writer.value("osVersion", session.osVersion);
      writer.value("deviceModel", session.deviceModel);
      // Closes the top-level object before the writer itself is closed.
      writer.endObject();
      writer.close();
   }
}
