/*
 * Reads and writes AndroidGyroscopeBias by handing all work to a wrapped GyroscopeBiasCodec.
 * readField fills that codec's state, validate checks it through the codec's delegate, and create
 * wraps the GyroscopeBias it builds. The calls therefore follow the wrapped codec's order: read,
 * then validate, then create.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class AndroidGyroscopeBiasCodec extends JsonCodec {

    private GyroscopeBiasCodec codec;
    
    public AndroidGyroscopeBiasCodec () {
        codec = new GyroscopeBiasCodec();
    }
    
    public final void writeMeasurement(JsonWriter writer, AndroidGyroscopeBias measurement) throws JsonException, IOException {
        codec.write(writer, measurement);
    }

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        codec.delegate.validate();
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return codec.readField(fieldName, reader);
    }

    @Override
    public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
        writeMeasurement(writer, (AndroidGyroscopeBias) entity);
    }

    @Override
    public final Entity create() throws SLIndoorLocationException {
        // The GyroscopeBias from the wrapped codec is passed to the AndroidGyroscopeBias
        // constructor so the result reports the Android record type.
        return new AndroidGyroscopeBias(codec.create());
    }
}
