/*
 * Converts the value to JSON with Gson and passes the whole string to the target in one write.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * Writes an object, with its fields, as JSON text to an {@link OutputTarget}.
 */
public final class JsonSerializer {

   private final Gson gson = new Gson();

   public void serialize(Object value, OutputTarget target) throws IOException {
      target.write(gson.toJson(value));
   }
}
