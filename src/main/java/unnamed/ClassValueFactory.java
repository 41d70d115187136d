package unnamed;

/**
 * Resolves always to the same class.
 */
public final class ClassValueFactory implements ClassResolver {
   private final Class type;

   public ClassValueFactory(Class type) {
      this.type = type;
   }

   @Override
   public Class resolveClass(Deserializer deserializer) {
      return type;
   }
}
