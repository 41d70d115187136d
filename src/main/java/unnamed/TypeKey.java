/*
 * Keys lookups by a whole property path. Equality and hash compare the names element by element,
 * so two keys built from "a", "values" are equal.
 */
package unnamed;

import java.util.Arrays;

/**
 * A property path: the property names from the root value down, "values" for an element of a list
 * or a value of a map and "keys" for a key. Equal paths are equal keys.
 */
public final class TypeKey {
   private final String[] names;

   public TypeKey(String... names) {
      // The varargs array is stored as given, so changing it afterwards changes this key's hash.
      this.names = names;
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(names);
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof TypeKey && Arrays.equals(names, ((TypeKey) obj).names);
   }
}
