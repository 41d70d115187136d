/*
 * Extends FloorMap with a radio map that is stored after the base setup. It reports having a radio
 * map only when that map has links.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * A floor map with the building's radio map.
 */
public class RadioFloorMap extends FloorMap {

   public RadioFloorMap(SubMapCore routeInfo, MapInfo mapInfo, GeoRef geoRef, Network network, RadioMap radioMap)
         throws SLIndoorLocationException {
      super(routeInfo, mapInfo, geoRef, network);
      // radioMap is assigned only after super returns, so base-class construction sees it unset.
      this.radioMap = radioMap;
   }

   @Override
   public boolean hasRadioMap() {
      return radioMap.hasLinks();
   }
}
