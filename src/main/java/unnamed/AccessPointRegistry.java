/*
 * Maps each registered access point id to a device record chosen by the id's runtime class,
 * keeping registration order. Iteration yields the ids in that order, and equality and hash follow
 * the map.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The access points of a radio map, each with the device record of its kind.
 */
public final class AccessPointRegistry implements Iterable<AccessPointId> {
   public final Map<AccessPointId, Quantity> accessPoints = new LinkedHashMap<AccessPointId, Quantity>();

   public void register(AccessPointId id) {
      Quantity device;
      // The first matching instanceof test wins, so the order of these tests decides the record
      // for an id that matches several classes.
      if (id instanceof Wifi24GHzId) {
         device = new Wifi2p4GhzDevice((Wifi24GHzId) id);
      } else if (id instanceof Wifi5GHzId) {
         device = new Wifi5GhzDevice((Wifi5GHzId) id);
      } else if (id instanceof WifiGenericId) {
         device = new WifiGenericDevice((WifiGenericId) id);
      } else if (id instanceof BeaconId) {
         device = new Beacon((BeaconId) id);
      } else if (id instanceof DeviceId) {
         device = new GenericBeacon((DeviceId) id);
      } else if (id instanceof SLBeaconName) {
         device = new GenericSLBeacon((SLBeaconName) id);
      } else {
         // An id of no listed class still gets an entry, with an UndefinedQuantity record.
         device = new UndefinedQuantity();
      }
      // Registering an equal id again replaces its record but keeps its first position, as
      // LinkedHashMap does.
      accessPoints.put(id, device);
   }

   @Override
   public Iterator<AccessPointId> iterator() {
      return accessPoints.keySet().iterator();
   }

   @Override
   public int hashCode() {
      return accessPoints.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof AccessPointRegistry && accessPoints.equals(((AccessPointRegistry) obj).accessPoints);
   }
}
