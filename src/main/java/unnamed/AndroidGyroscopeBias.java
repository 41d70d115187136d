/*
 * Marks a GyroscopeBias as an Android gyroscope-bias record by passing it to the parent
 * constructor and reporting ANDROID_GYROSCOPE_BIAS as its type. Each write call creates a fresh
 * AndroidGyroscopeBiasCodec to do the writing.
 */
package unnamed;

import java.io.IOException;

public final class AndroidGyroscopeBias extends GyroscopeBias implements LogRecord {
    private static RecordType sensorType = RecordType.ANDROID_GYROSCOPE_BIAS;
    
    public AndroidGyroscopeBias(GyroscopeBias bias) {
        super(bias);
    }

    @Override
    public final RecordType getType() {
        return sensorType;
    }

    @Override
    public final void write(final JsonWriter writer) throws JsonException, IOException {
        new AndroidGyroscopeBiasCodec().writeMeasurement(writer, this);
    }
}
