/*
 * Converts AndroidMagnetometer records to and from JSON by delegating to a
 * MagnetometerMeasurementAdapter. readField and validate work on the adapter's state, and create
 * wraps the adapter's result as an AndroidMagnetometer. writeFields calls the adapter's static
 * write.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class AndroidMagnetometerCodec extends JsonCodec {

    private MagnetometerMeasurementAdapter codec;

    public AndroidMagnetometerCodec() {
        codec = new MagnetometerMeasurementAdapter();
    }

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        codec.validate();
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return codec.readField(fieldName, reader);
    }

    @Override
    public final void writeFields(JsonWriter writer, Entity entity) throws JsonException, IOException {
        // Any entity that is not an AndroidMagnetometer fails this cast with ClassCastException.
        MagnetometerMeasurementAdapter.write(writer, (AndroidMagnetometer) entity);
    }

    @Override
    public final Entity create() throws SLIndoorLocationException {
        return new AndroidMagnetometer(codec.create());
    }
}
