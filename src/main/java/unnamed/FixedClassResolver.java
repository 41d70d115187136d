/*
 * ClassResolver that ignores the deserializer and its current source and returns the class it was
 * built with.
 */
package unnamed;

/**
 * Resolves always to the same class.
 */
public final class FixedClassResolver implements ClassResolver {
   private final Class type;

   public FixedClassResolver(Class type) {
      this.type = type;
   }

   @Override
   public Class resolveClass(Deserializer deserializer) {
      return type;
   }
}
