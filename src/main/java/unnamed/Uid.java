/*
 * Wraps the number of an access point in a radio map file; equality and hash follow the numeric
 * value.
 */
package unnamed;

/**
 * The number that stands for an access point in a radio map file.
 */
public final class Uid {

   public final Integer value;

   /**
    * The int is boxed into value, so value is never null and hashCode and equals cannot throw.
    */
   public Uid(int value) {
      this.value = value;
   }

   @Override
   public int hashCode() {
      return value.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof Uid && value.equals(((Uid) obj).value);
   }

   @Override
   public String toString() {
      return "Uid [" + value + "]";
   }
}
