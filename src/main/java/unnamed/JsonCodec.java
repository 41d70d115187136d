/*
 * Base for stateful JSON codecs: readFrom hands each field of one object to the subclass's
 * readField, then calls validate to check required values and create to build the entity from what
 * was collected. Writing mirrors this: writeTo opens a UTF-8 writer, writeObject adds the braces,
 * and writeFields fills in the members. Collected values live in subclass fields that nothing here
 * resets, so an instance suits one read; the codecs shown create a fresh one per nested object.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class JsonCodec<T extends Entity> {

    public abstract void validate() throws SLIndoorLocationException, SLIncompatibleVersionException;
    
    public abstract boolean readField(String name, JsonReader parser) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException;

    /**
     * Advances the fresh reader to its first token, which readFrom requires to be START_OBJECT.
     */
    public final T read(InputStream in) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        JsonFactory jsonFactory = new JsonFactory();
        JsonReader jsonReader = jsonFactory.createReader(in);
        jsonReader.nextToken();
        T obj = readFrom(jsonReader);
        jsonReader.close();

        return obj;
    }

    public final T readFrom(JsonReader jsonReader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if (jsonReader.peek() != JsonToken.START_OBJECT) {
            throw new SLJsonProcessingException("Malformed json: START_OBJECT expected.");
        }

        // Each pass reads a name, steps onto its value and offers it to readField; a false return
        // means the field is unknown and its value is skipped.
        while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonReader.nextName();
            jsonReader.nextToken();
            boolean isReaded = !readField(fieldName, jsonReader);

            //If field is not expected, skip!
            if (isReaded) {
                if (jsonReader.peek() != null) {
                    jsonReader.skipValue();
                } else {
                    throw new SLJsonProcessingException("Malformed json: current token is null");
                }
            }
        }

        // Runs only after END_OBJECT, so validate sees every field the object had and create can
        // rely on its checks.
        validate();

        return create();
    }

    public abstract T create() throws SLIndoorLocationException;

    public final void writeTo(OutputStream out, T codecEntity) throws IOException, JsonException {
        JsonFactory jsonFactory = new JsonFactory();
        JsonWriter jsonWriter = jsonFactory.createWriter(out, Encoding.UTF8);
        writeObject(jsonWriter, codecEntity);
        jsonWriter.close();
    }

    public final void writeObject(JsonWriter jsonWriter, T codecEntity) throws JsonException, IOException {
        jsonWriter.beginObject();
        writeFields(jsonWriter, codecEntity);
        jsonWriter.endObject();
    }

    public abstract void writeFields(JsonWriter jsonWriter, T codecEntity) throws JsonException, IOException;

}
