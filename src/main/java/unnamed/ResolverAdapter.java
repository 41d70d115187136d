/*
 * Converts a decoded JSON object into an object of a class chosen at conversion time. The resolver
 * first picks the class from the deserializer's state. The deserializer's deserializeInto then
 * fills that class from the map.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Builds an object of the class a {@link ClassResolver} picks and fills it from a decoded object.
 */
public final class ResolverAdapter implements Converter {
   private final ClassResolver resolver;

   public ResolverAdapter(ClassResolver resolver) {
      this.resolver = resolver;
   }

   @Override
   public Object convert(Deserializer deserializer, Object source, Type containerType, Class containerClass) {
      Class type;
      try {
         type = resolver.resolveClass(deserializer);
      } catch (ClassNotFoundException e) {
         // A class the resolver cannot find becomes an unchecked GenericRuntimeException, since
         // convert declares no checked exceptions.
         throw new GenericRuntimeException(e);
      }
      // The class is resolved before the type check so that createException can name the class
      // that was expected.
      if (!(source instanceof Map)) {
         throw deserializer.createException(source, type);
      }
      return deserializer.deserializeInto((Map) source, type);
   }
}
