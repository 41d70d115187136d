/*
 * Converts AndroidGyroscope records to and from JSON in the same field layout used for
 * accelerometer readings. The adapter holds the reading state, so all readField calls for one
 * object must finish before validate and create. create then rewraps the adapter's
 * AccelerometerMeasurement as an AndroidGyroscope.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * Reading and validation go through AccelerometerMeasurementAdapter, and writing uses its static write.
 */
public final class AndroidGyroscopeCodec extends JsonCodec {
    private AccelerometerMeasurementAdapter codec;

    public AndroidGyroscopeCodec() {
        codec = new AccelerometerMeasurementAdapter();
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
        // Any entity that is not an AndroidGyroscope fails this cast with ClassCastException.
        AccelerometerMeasurementAdapter.write(writer, (AndroidGyroscope) entity);
    }

    @Override
    public final Entity create() throws SLIndoorLocationException {
        return new AndroidGyroscope(codec.create());
    }
}
