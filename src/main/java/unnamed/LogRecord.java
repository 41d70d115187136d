/*
 * Contract for logged records: each reports its RecordType and writes its own fields to a
 * JsonWriter.
 */
package unnamed;

import java.io.IOException;

public interface LogRecord extends Entity {
    RecordType getType();

    void write(JsonWriter out) throws JsonException, IOException;

    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);
}
