/*
 * A value object for one suggested beacon placement: a 3D location, a server update time, two
 * version id strings, and the placement id that keys it in SuggestedBeaconPlacementContainer.
 * Equality and hashing cover all five fields with null-safe comparisons. Two placements with the
 * same id but different locations are therefore unequal, even though the container treats their
 * ids as duplicates.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

public final class SuggestedBeaconPlacementInfo implements Entity
{
  protected SLCoordinate3D location;
  /**
   * Boxed so it can be null; SuggestedBeaconPlacementInfoJson writes -1 in that case.
   */
  Long serverUpdateTime;
  /**
   * When null, this and slnrVersionId are written as empty strings by the JSON codec.
   */
  String sliVersionId;
  String slnrVersionId;
  /**
   * Used as the container key, so it must be unique within one SuggestedBeaconPlacementContainer.
   */
  String suggestedPlacementId;

  public SuggestedBeaconPlacementInfo(SLCoordinate3D location, Long serverUpdateTime, String sliVersionId,
      String slnrVersionId, String suggestedPlacementId)
  {
    this.location = location;
    this.serverUpdateTime = serverUpdateTime;
    this.sliVersionId = sliVersionId;
    this.slnrVersionId = slnrVersionId;
    this.suggestedPlacementId = suggestedPlacementId;
  }

  /**
   * Each null field adds 0, and fields are folded in declaration order, so reordering the lines
   * changes the hash values.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((location == null) ? 0 : location.hashCode());
    result = prime * result + ((serverUpdateTime == null) ? 0 : serverUpdateTime.hashCode());
    result = prime * result + ((sliVersionId == null) ? 0 : sliVersionId.hashCode());
    result = prime * result + ((slnrVersionId == null) ? 0 : slnrVersionId.hashCode());
    result = prime * result + ((suggestedPlacementId == null) ? 0 : suggestedPlacementId.hashCode());
    return result;
  }

  /**
   * Compares fields in declaration order and returns false at the first mismatch; a null field
   * matches only a null field.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    SuggestedBeaconPlacementInfo other = (SuggestedBeaconPlacementInfo) obj;
    if (location == null)
    {
      if (other.location != null)
        return false;
    }
    else if (!location.equals(other.location))
      return false;
    if (serverUpdateTime == null)
    {
      if (other.serverUpdateTime != null)
        return false;
    }
    else if (!serverUpdateTime.equals(other.serverUpdateTime))
      return false;
    if (sliVersionId == null)
    {
      if (other.sliVersionId != null)
        return false;
    }
    else if (!sliVersionId.equals(other.sliVersionId))
      return false;
    if (slnrVersionId == null)
    {
      if (other.slnrVersionId != null)
        return false;
    }
    else if (!slnrVersionId.equals(other.slnrVersionId))
      return false;
    if (suggestedPlacementId == null)
    {
      if (other.suggestedPlacementId != null)
        return false;
    }
    else if (!suggestedPlacementId.equals(other.suggestedPlacementId))
      return false;
    return true;
  }

  @Override
  public String toString()
  {
    return "SuggestedBeaconPlacementInfo [location=" + location + ", serverUpdateTime=" + serverUpdateTime
        + ", sliVersionId=" + sliVersionId + ", slnrVersionId=" + slnrVersionId + ", suggestedPlacementId="
        + suggestedPlacementId + "]";
  }

}
