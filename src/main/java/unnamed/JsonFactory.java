/*
 * Hands out JsonReader and JsonWriter wrappers, all built by the one jackson-core factory held
 * here.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.fasterxml.jackson.core.JsonEncoding;

/**
 * Creates the readers and writers of the JSON streaming layer (over jackson-core).
 */
public class JsonFactory {

   private final com.fasterxml.jackson.core.JsonFactory factory = new com.fasterxml.jackson.core.JsonFactory();

   /** A reader before the first token: call nextToken() to move onto it. */
   public JsonReader createReader(InputStream in) throws IOException {
      return new JsonReader(factory.createParser(in));
   }

   public JsonReader createParser(InputStream in) throws IOException {
      return createReader(in);
   }

   public JsonWriter createWriter(OutputStream out, Encoding encoding) throws IOException {
      // The Encoding constant is matched to JsonEncoding by name, so its names must equal
      // jackson's (UTF8, UTF16_BE...); any other throws IllegalArgumentException.
      return new JsonWriter(factory.createGenerator(out, JsonEncoding.valueOf(encoding.name())));
   }
}
