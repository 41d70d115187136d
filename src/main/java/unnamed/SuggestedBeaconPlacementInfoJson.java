package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class SuggestedBeaconPlacementInfoJson extends JsonCodec
{

  /**
   * readField and writeInfo both use these keys, so renaming one changes the format in both
   * directions.
   */
  private static String locationKey = "location";
  private static String serverUpdateTimeKey = "serverUpdateTime";
  private static String sliVersionIdKey = "sliVersionId";
  private static String slnrVersionIdKey = "slnrVersionId";
  private static String suggestedPlacementIdKey = "suggestedPlacementId";

  private SLCoordinate3D location = null;
  private Long serverUpdateTime = null;
  private String sliVersionId = null;
  private String slnrVersionId = null;
  private String suggestedPlacementId = null;

  @Override
  public final boolean readField(String name, JsonReader reader) throws JsonException, IOException,
      SLIndoorLocationException
  {
    // Returns true after consuming the value of a recognised key; for any other name it returns
    // false and leaves the value unread.
    if (locationKey.equals(name))
    {
      location = SLCoordinate3D.fromJson(reader);
    }
    else if (serverUpdateTimeKey.equals(name))
    {
      serverUpdateTime = reader.nextLong();
    }
    else if (sliVersionIdKey.equals(name))
    {
      this.sliVersionId = reader.nextString();
    }
    else if (slnrVersionIdKey.equals(name))
    {
      this.slnrVersionId = reader.nextString();
    }
    else if (suggestedPlacementIdKey.equals(name))
    {
      this.suggestedPlacementId = reader.nextString();
    }
    else
    {
      return false;
    }
    return true;
  }

  public static void writeInfo(JsonWriter writer, SuggestedBeaconPlacementInfo info) throws JsonException, IOException
  {
    // Each field is followed by a raw newline, so the output has one field per line.
    writer.name(locationKey);
    info.location.writeJson(writer);
    writer.endObject();
    writer.writeRaw("\n");

    // A null time is written as -1, which validate accepts as a real value on read.
    if (info.serverUpdateTime == null)
    {
      writer.writeField(serverUpdateTimeKey, -1);
    }
    else
    {
      writer.writeField(serverUpdateTimeKey, info.serverUpdateTime);
    }
    writer.writeRaw("\n");

    // A null version id is written as "", which reads back as a present empty string.
    if (info.sliVersionId == null)
    {
      writer.writeField(sliVersionIdKey, "");
    }
    else
    {
      writer.writeField(sliVersionIdKey, info.sliVersionId);
    }
    writer.writeRaw("\n");

    if (info.slnrVersionId == null)
    {
      writer.writeField(slnrVersionIdKey, "");
    }
    else
    {
      writer.writeField(slnrVersionIdKey, info.slnrVersionId);
    }
    writer.writeRaw("\n");

    // Unlike the fields above, the placement id has no null substitute and is written as held.
    writer.writeField(suggestedPlacementIdKey, info.suggestedPlacementId);
    writer.writeRaw("\n");
  }

  @Override
  public final void writeFields(JsonWriter writer, Entity typedEntity) throws JsonException, IOException
  {
    writeInfo(writer, (SuggestedBeaconPlacementInfo) typedEntity);
  }

  @Override
  public final void validate() throws SLMissingJsonFieldException
  {
    // Checks run in field order, so only the first missing field is reported.
    if (location == null)
      throw new SLMissingJsonFieldException("location field is missing");
    if (serverUpdateTime == null)
      throw new SLMissingJsonFieldException("serverUpdateTime field is missing");
    if (sliVersionId == null)
      throw new SLMissingJsonFieldException("sliVersionId field is missing");
    if (slnrVersionId == null)
      throw new SLMissingJsonFieldException("slnrVersionId field is missing");
    if (suggestedPlacementId == null)
      throw new SLMissingJsonFieldException("suggestedPlacementId field is missing");
  }

  /**
   * Relies on validate having passed; otherwise missing fields reach the constructor as null.
   */
  @Override
  public final Entity create() throws SLIndoorLocationException
  {
    return new SuggestedBeaconPlacementInfo(this.location, this.serverUpdateTime, this.sliVersionId,
        this.slnrVersionId, this.suggestedPlacementId);
  }
}
