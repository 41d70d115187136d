/*
 * Unchecked exception offering the four usual constructors, each passing its message and cause
 * straight to RuntimeException.
 */
package unnamed;

public final class GenericRuntimeException extends RuntimeException {

   public GenericRuntimeException() {
   }

   public GenericRuntimeException(String message) {
      super(message);
   }

   public GenericRuntimeException(String message, Throwable cause) {
      super(message, cause);
   }

   public GenericRuntimeException(Throwable cause) {
      super(cause);
   }

}
