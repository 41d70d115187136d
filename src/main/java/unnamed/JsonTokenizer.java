/*
 * Parses the stored text once per readValue() call with a fresh JsonReader, recursing through
 * read() from the first token. Only the first top-level value is read; any text after it is not
 * examined.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes a JSON text into plain values for a {@link Deserializer}: objects become Maps, arrays
 * Lists, numbers {@link FlexibleNumber}s (their text kept), and strings, booleans and null stay as
 * they are.
 */
public final class JsonTokenizer {
   private final String text;

   public JsonTokenizer(String text) {
      this.text = text;
   }

   /** The value of the whole text; malformed JSON throws a {@link GenericRuntimeException}. */
   public Object readValue() {
      try {
         JsonReader reader = new JsonFactory().createReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
         // Puts the reader on the first token; for empty input it stays null and read() throws
         // with "Unexpected JSON token null".
         reader.nextToken();
         return read(reader);
      } catch (IOException e) {
         throw new GenericRuntimeException(e);
      }
   }

   /** The value that starts at the current token. */
   private static Object read(JsonReader reader) throws IOException {
      JsonToken token = reader.currentToken();
      if (token == JsonToken.START_OBJECT) {
         Map<String, Object> object = new LinkedHashMap<String, Object>();
         // Each turn lands on a FIELD_NAME or the closing brace; nested values end on their own
         // end token, so this step passes them.
         while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            // LinkedHashMap keeps field order; a repeated name keeps its first place but takes the
            // later value.
            object.put(name, read(reader));
         }
         return object;
      } else if (token == JsonToken.START_ARRAY) {
         List<Object> array = new ArrayList<Object>();
         while (reader.nextToken() != JsonToken.END_ARRAY) {
            array.add(read(reader));
         }
         return array;
      } else if (token == JsonToken.VALUE_STRING) {
         return reader.getText();
      } else if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
         // Keeps the literal text, so 1.10 and 10000000000000000001 reach the deserializer digit
         // for digit.
         return new FlexibleNumber(reader.getText());
      } else if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
         return token == JsonToken.VALUE_TRUE;
      } else if (token == JsonToken.VALUE_NULL) {
         // Inside an object this still adds the key, with a null value.
         return null;
      }
      throw new GenericRuntimeException("Unexpected JSON token " + token);
   }
}
