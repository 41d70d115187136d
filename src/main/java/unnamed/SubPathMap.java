/*
 * A FloorMap for a SUBPATH sub-map. It is built from the same sub-map, map info, geo reference and
 * network as any floor map and adds nothing of its own.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * The floor map of a SUBPATH sub-map: a path over part of the network, without radio data.
 */
public class SubPathMap extends FloorMap {

   public SubPathMap(SubMapCore routeInfo, MapInfo mapInfo, GeoRef geoRef, Network network) throws SLIndoorLocationException {
      super(routeInfo, mapInfo, geoRef, network);
   }
}
