/*
 * Wraps a sub-path name. Equality and hash follow the name, with null names equal to each other
 * and hashing to 0.
 */
package unnamed;

/**
 * The sub-path part of a SUBPATH sub-map: the name of the path.
 */
public final class SubPathCore {
   public final String name;

   public SubPathCore(String name) {
      this.name = name;
   }

   @Override
   public int hashCode() {
      return name == null ? 0 : name.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof SubPathCore && java.util.Objects.equals(name, ((SubPathCore) obj).name);
   }

   @Override
   public String toString() {
      return "SubPathCore [name=" + name + "]";
   }
}
