/*
 * Log record of unknown type whose JSON serialization writes nothing at all.
 */
package unnamed;

import java.io.IOException;

public final class EmptyRecord implements LogRecord {
    @Override
    public final RecordType getType() {
        return RecordType.UNKNOWN;
    }

    @Override
    public final void write(JsonWriter writer) throws JsonException, IOException {

    }
}
