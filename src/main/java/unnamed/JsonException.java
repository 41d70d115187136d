/*
 * An IOException wrapping a parser error, taking the cause's message as its own.
 */
package unnamed;

import java.io.IOException;

/**
 * Malformed JSON met by the streaming layer.
 */
public class JsonException extends IOException {

   public JsonException(Throwable cause) {
      super(cause.getMessage(), cause);
   }
}
