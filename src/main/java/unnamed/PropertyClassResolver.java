/*
 * Maps property values to classes registered beforehand. When resolving, it reads that property
 * from the deserializer's source map to choose the class.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the class of an object by the value of one of its properties, e.g. a type name.
 */
public final class PropertyClassResolver<T> implements ClassResolver {
   private final String property;
   private final Map<T, Class> subtypes = new HashMap<T, Class>();

   public PropertyClassResolver(String property) {
      this.property = property;
   }

   public void registerSubtype(T value, Class type) {
      // Registering the same value again replaces the earlier class.
      subtypes.put(value, type);
   }

   @Override
   public Class resolveClass(Deserializer deserializer) throws ClassNotFoundException {
      // A source that is not a Map resolves like a missing property, with value null.
      Object value = deserializer.source instanceof Map ? ((Map) deserializer.source).get(property) : null;
      Class type = subtypes.get(value);
      // Unregistered values end in ClassNotFoundException, and so does null unless null itself was
      // registered.
      if (type == null) {
         throw new ClassNotFoundException("No class for " + property + " " + value);
      }
      return type;
   }
}
