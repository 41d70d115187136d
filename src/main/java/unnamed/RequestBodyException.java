/*
 * Wraps the cause of a failed request body write as a JsonException.
 */
package unnamed;

/**
 * A request body that could not be written.
 */
public class RequestBodyException extends JsonException {

   public RequestBodyException(Throwable cause) {
      super(cause);
   }
}
