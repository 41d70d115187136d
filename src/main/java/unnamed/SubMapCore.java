/*
 * Holds one sub-map's description in final, package-private fields. The map code reads them
 * through getters, and SubMapCoreJson.write reads them directly. equals, hashCode and toString all
 * cover the same six fields, so two sub-maps read from identical JSON are equal and hash alike.
 */
package unnamed;

import java.util.Objects;

/**
 * One sub-map of a building map: its id and name, the route type, whether it is enabled, the id
 * of its part of the network, and for a SUBPATH the sub-path.
 */
public final class SubMapCore implements Entity {
   final UniqueId id;
   final String name;
   final RouteType routeType;
   final String networkId;
   final Boolean enabled;
   final SubPathCore subPathCore;

   public SubMapCore(UniqueId id, String name, RouteType routeType, String networkId, Boolean enabled, SubPathCore subPathCore) {
      this.id = id;
      this.name = name;
      this.routeType = routeType;
      this.networkId = networkId;
      this.enabled = enabled;
      this.subPathCore = subPathCore;
   }

   public UniqueId getId() {
      return id;
   }

   public RouteType getRouteType() {
      return routeType;
   }

   public Boolean getEnabled() {
      return enabled;
   }

   public String getNetworkId() {
      return networkId;
   }

   /** Null unless this is a SUBPATH sub-map. */
   public SubPathCore getSubPathCore() {
      return subPathCore;
   }

   @Override
   public int hashCode() {
      // Objects.hash accepts null fields such as name or subPathCore, matching the null-safe
      // comparisons in equals.
      return Objects.hash(id, name, routeType, networkId, enabled, subPathCore);
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof SubMapCore)) {
         return false;
      }
      SubMapCore other = (SubMapCore) obj;
      // routeType is compared by identity with ==, so two null route types also count as equal.
      return Objects.equals(id, other.id) && Objects.equals(name, other.name) && routeType == other.routeType
            && Objects.equals(networkId, other.networkId) && Objects.equals(enabled, other.enabled)
            && Objects.equals(subPathCore, other.subPathCore);
   }

   @Override
   public String toString() {
      return "SubMapCore [id=" + id + ", name=" + name + ", routeType=" + routeType + ", networkId=" + networkId
            + ", enabled=" + enabled + ", subPathCore=" + subPathCore + "]";
   }
}
