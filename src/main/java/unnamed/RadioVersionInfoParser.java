/*
 * JSON codec for RadioVersionInfo: readField stores the two string fields as they arrive, validate
 * requires both of them, create builds the object from the stored values and writeFields writes
 * both fields back. The values read are kept in the codec's fields, so each read needs a fresh
 * instance.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class RadioVersionInfoParser extends JsonCodec {
  private String sliVersionId = null;
  private String slnrVersionId = null;

  @Override
  public final void validate() throws SLMissingJsonFieldException {
    if (sliVersionId == null) {
      throw new SLMissingJsonFieldException("sliVersionId field is missing");
    }
    if (slnrVersionId == null) {
      throw new SLMissingJsonFieldException("slnrVersionId field is missing");
    }
  }

  @Override
  public final boolean readField(String name, JsonReader reader) throws JsonException, IOException,
      SLIndoorLocationException {
    if ("sliVersionId".equals(name)) {
      sliVersionId = reader.nextString();
    } else if ("slnrVersionId".equals(name)) {
      slnrVersionId = reader.nextString();
    } else {
      // Returning false marks the field name as one this codec does not handle.
      return false;
    }
    return true;
  }

  @Override
  public final void writeFields(JsonWriter writer, Entity obj) throws JsonException, IOException {
    // An Entity of any other type makes this cast throw ClassCastException.
    RadioVersionInfo request = (RadioVersionInfo) obj;
    writer.writeString("sliVersionId", request.sliVersionId);
    writer.writeString("slnrVersionId", request.slnrVersionId);
  }

  @Override
  public final Entity create() throws SLIndoorLocationException {
    return new RadioVersionInfo(sliVersionId, slnrVersionId);
  }

}
