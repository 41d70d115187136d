/*
 * A collection of suggested beacon placements keyed by suggestedPlacementId in a LinkedHashMap.
 * Iteration follows insertion order, so serialization keeps the input order. The list constructor,
 * which the JSON codec uses, rejects duplicate ids. Equality and hashing delegate to the map, and
 * map equality compares entries regardless of their order.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SuggestedBeaconPlacementContainer implements Entity
{
  Map<String, SuggestedBeaconPlacementInfo> suggestedBeaconPlacements;

  public SuggestedBeaconPlacementContainer()
  {
    suggestedBeaconPlacements = new LinkedHashMap<String, SuggestedBeaconPlacementInfo>();
  }

  /**
   * Adds entries in list order and throws on the first id seen twice; for example, ids a, b, a
   * fail at the third entry. An empty list yields an empty container.
   */
  SuggestedBeaconPlacementContainer(List<SuggestedBeaconPlacementInfo> suggestedBeaconPlacementsList)
      throws SLIndoorLocationException
  {
    suggestedBeaconPlacements = new LinkedHashMap<String, SuggestedBeaconPlacementInfo>();

    for (SuggestedBeaconPlacementInfo b : suggestedBeaconPlacementsList)
    {
      String beaconId = b.suggestedPlacementId;
      if (suggestedBeaconPlacements.containsKey(beaconId))
      {
        // The exception leaves no partly built container with the caller, because construction
        // aborts.
        throw new SLIndoorLocationException("Cannot add beacon since beaconId already exist.");
      }
      else
      {
        suggestedBeaconPlacements.put(beaconId, b);
      }
    }
  }

  @Override
  public String toString()
  {
    return "SuggestedBeaconPlacementContainer [suggestedBeaconPlacements=" + suggestedBeaconPlacements + "]";
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((suggestedBeaconPlacements == null) ? 0 : suggestedBeaconPlacements.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    SuggestedBeaconPlacementContainer other = (SuggestedBeaconPlacementContainer) obj;
    if (suggestedBeaconPlacements == null)
    {
      if (other.suggestedBeaconPlacements != null)
        return false;
    }
    else if (!suggestedBeaconPlacements.equals(other.suggestedBeaconPlacements))
      return false;
    return true;
  }

}
