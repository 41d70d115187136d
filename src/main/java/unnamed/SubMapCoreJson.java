/*
 * Reads a sub-map field by field into codec state, checks the required fields, then builds the
 * SubMapCore; write does the reverse for the fields only. id, routeType and networkId are
 * required. Because enabled starts as true, JSON without "enabled" yields an enabled sub-map.
 * subPath becomes a SubPathCore only when present.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Reads and writes a sub-map: {"id", "name", "routeType" (BASE, RADIO or SUBPATH), "networkId",
 * "enabled" (default true), "subPath" (the sub-path's name, SUBPATH only)}.
 */
public final class SubMapCoreJson extends JsonCodec<SubMapCore> {
   private String id;
   private String name;
   private RouteType routeType;
   private String networkId;
   private Boolean enabled = Boolean.TRUE;
   private String subPath;

   @Override
   public void validate() throws SLMissingJsonFieldException {
      if (id == null) {
         throw new SLMissingJsonFieldException("id field is missing");
      }
      if (routeType == null) {
         throw new SLMissingJsonFieldException("routeType field is missing");
      }
      if (networkId == null) {
         throw new SLMissingJsonFieldException("networkId field is missing");
      }
   }

   /**
    * Returns false for unknown fields so the caller can handle them. If a field repeats, the last
    * occurrence wins.
    */
   @Override
   public boolean readField(String field, JsonReader reader) throws IOException {
      if ("id".equals(field)) {
         id = reader.getText();
      } else if ("name".equals(field)) {
         name = reader.getText();
      } else if ("routeType".equals(field)) {
         // The label is converted when read through RouteType.fromLabel; validate only checks that
         // the result is not null.
         routeType = RouteType.fromLabel(reader.getText());
      } else if ("networkId".equals(field)) {
         networkId = reader.getText();
      } else if ("enabled".equals(field)) {
         enabled = reader.nextBoolean();
      } else if ("subPath".equals(field)) {
         subPath = reader.getText();
      } else {
         return false;
      }
      return true;
   }

   @Override
   public SubMapCore create() throws SLIndoorLocationException {
      // A missing name stays null. A missing subPath gives a null SubPathCore, which is what
      // getSubPathCore reports for non-SUBPATH sub-maps.
      return new SubMapCore(new UniqueId(id), name, routeType, networkId, enabled,
            subPath == null ? null : new SubPathCore(subPath));
   }

   @Override
   public void writeFields(JsonWriter writer, SubMapCore subMap) throws JsonException, IOException {
      write(writer, subMap);
   }

   /** Writes the fields only; the caller opens and closes the object. */
   public static void write(JsonWriter writer, SubMapCore subMap) throws JsonException, IOException {
      // The id goes out as its raw value, the same text readField passes to new UniqueId when
      // reading.
      writer.writeField("id", subMap.id.value);
      // name and subPath are written only when set; id, routeType, networkId and enabled are
      // always written.
      if (subMap.name != null) {
         writer.writeField("name", subMap.name);
      }
      // name() writes the enum constant's name, such as SUBPATH.
      writer.writeField("routeType", subMap.routeType.name());
      writer.writeField("networkId", subMap.networkId);
      writer.writeField("enabled", subMap.enabled.booleanValue());
      if (subMap.subPathCore != null) {
         writer.writeField("subPath", subMap.subPathCore.name);
      }
   }
}
