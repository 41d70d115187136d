/*
 * Builds a RadioMap through the JsonCodec cycle. readField parses the radioLinks array,
 * registering the links' access points in one registry that all links share, and also reads the
 * optional monitoredRegions object. validate requires the links, and create combines links,
 * registry and regions. Writing is left to the map itself.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a radio map: {"radioLinks": [{see RadioLink.parse}], "monitoredRegions": {...}}.
 * The access points the links name make up the map's registry.
 */
public final class RadioMapJson extends JsonCodec<RadioMap> {
   /**
    * Created together with the codec and filled while links are parsed, so every link and the
    * finished map share the same registry.
    */
   private final AccessPointRegistry registry = new AccessPointRegistry();
   private Map<LinkId, RadioLink> links;
   private MonitoredRegions regions;

   @Override
   public void validate() throws SLMissingJsonFieldException {
      if (links == null) {
         throw new SLMissingJsonFieldException("radioLinks field is missing");
      }
   }

   @Override
   public boolean readField(String name, JsonReader reader) throws IOException, SLIndoorLocationException,
         SLIncompatibleVersionException {
      if ("radioLinks".equals(name)) {
         // A new map is made when the radioLinks key is met, so an empty array still passes
         // validate.
         links = new LinkedHashMap<LinkId, RadioLink>();
         while (reader.nextToken() != JsonToken.END_ARRAY) {
            RadioLink link = RadioLink.parse(reader, registry);
            // Keyed by each link's id; when an id repeats, the last link is kept.
            links.put(link.linkId, link);
         }
      } else if ("monitoredRegions".equals(name)) {
         regions = new MonitoredRegionsCodec().readFrom(reader);
      } else {
         return false;
      }
      return true;
   }

   @Override
   public RadioMap create() {
      RadioMap map = new RadioMap(links, registry);
      // regions stays null when monitoredRegions was absent.
      map.regions = regions;
      return map;
   }

   @Override
   public void writeFields(JsonWriter writer, RadioMap map) throws JsonException, IOException {
      write(writer, map);
   }

   /** Writes the fields only; the caller opens and closes the object. */
   public static void write(JsonWriter writer, RadioMap map) throws JsonException, IOException {
      map.writeTo(writer);
   }
}
