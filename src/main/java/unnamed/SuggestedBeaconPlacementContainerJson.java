/*
 * JSON codec for SuggestedBeaconPlacementContainer. On read, readField collects the beacons array
 * element by element through SuggestedBeaconPlacementInfoJson. validate then requires that the
 * array was present, and create builds the container, which rejects duplicate ids. On write, the
 * placements go out as a beacons array of objects in the map's insertion order.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SuggestedBeaconPlacementContainerJson extends JsonCodec
{
  private List<SuggestedBeaconPlacementInfo> beacons = null;

  /**
   * read json
   */
  @Override
  public final boolean readField(String name, JsonReader reader) throws JsonException, IOException,
      SLIndoorLocationException, SLIncompatibleVersionException
  {
    if ("beacons".equals(name))
    {
      // A fresh list on each beacons field means a repeated key keeps only its last array.
      beacons = new ArrayList<SuggestedBeaconPlacementInfo>();
      // Reads elements until the next token is END_ARRAY, which this loop only peeks at; each
      // nested codec consumes one object.
      while (reader.peekToken() != JsonToken.END_ARRAY)
      {
        SuggestedBeaconPlacementInfoJson infoCodec = new SuggestedBeaconPlacementInfoJson();
        SuggestedBeaconPlacementInfo b = (SuggestedBeaconPlacementInfo) infoCodec.readFrom(reader);
        beacons.add(b);
      }
      return true;
    }
    else
    {
      // Returns false to report the name as not handled here.
      return false;
    }
  }

  @Override
  public final void writeFields(JsonWriter writer, Entity typedEntity) throws JsonException, IOException
  {
    writeContainer(writer, (SuggestedBeaconPlacementContainer) typedEntity);
  }

  /**
   * write json
   */
  public static void writeContainer(JsonWriter writer, SuggestedBeaconPlacementContainer container)
      throws JsonException, IOException
  {
    writer.beginArray("beacons");
    // Taking the map values keeps the placements in insertion order.
    ArrayList<SuggestedBeaconPlacementInfo> sliBeaconLocationInfoList = new ArrayList<SuggestedBeaconPlacementInfo>(container.suggestedBeaconPlacements.values());
    for (SuggestedBeaconPlacementInfo info : sliBeaconLocationInfoList)
    {
      // A raw newline before each object puts every beacon on its own line.
      writer.writeRaw("\n");
      writer.beginObject();
      SuggestedBeaconPlacementInfoJson.writeInfo(writer, info);
      writer.endObject();
    }
    writer.endArray();
  }

  @Override
  public final void validate() throws SLMissingJsonFieldException
  {
    // An empty beacons array passes; only an absent field fails.
    if (beacons == null)
      throw new SLMissingJsonFieldException("beacons field is missing");
  }

  @Override
  public final Entity create() throws SLIndoorLocationException
  {
    return new SuggestedBeaconPlacementContainer(beacons);
  }

}
