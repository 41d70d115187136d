/*
 * Handles an InitLocationRecord by handing every field, the validation and the output to an inner
 * LocationStateReader. create wraps that reader's LocationStateRecord in an InitLocationRecord.
 * The JSON form is therefore the same as for a plain location state.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class InitLocationReader extends JsonCodec {
    /**
     * One instance per reader, so the fields it gathers persist across readField calls until
     * create.
     */
    private LocationStateReader reader = new LocationStateReader();

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        reader.validate();
    }

    @Override
    public final boolean readField(String name, JsonReader in) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return reader.readField(name, in);
    }

	@Override
	public final void writeFields(JsonWriter out, Entity entity) throws JsonException, IOException {
		LocationStateReader.writeFields(out, (InitLocationRecord) entity);
	}

	@Override
    public final Entity create() throws SLIndoorLocationException {
        return new InitLocationRecord(reader.create());
    }


}
