/*
 * Walks a decoded value tree and a target type together, recursing through collections, maps and
 * objects while it keeps the current property path as a stack of names. deserializeObject is the
 * entry for every value. It saves and restores source around each call, so nested conversions see
 * their own value. The path is pushed before and popped after each nested value, and it is the key
 * that path converters are looked up by.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Binds the values decoded by {@link JsonTokenizer} to typed objects. For each value, a converter
 * registered for its property path wins over one registered for its target class; without either,
 * strings, numbers, booleans, enums and lists are converted here, and a decoded object fills a new
 * instance of the target class property by property.
 */
public final class Deserializer {
   public Map<Class, Converter> typeFactories = new HashMap<Class, Converter>();
   public Map<TypeKey, Converter> pathFactories = new HashMap<TypeKey, Converter>();
   /** The value being bound, e.g. the object a {@link ClassResolver} picks a class for. */
   public Object source;
   /**
    * Property path from the root, e.g. ["items", "values", "name"] for a name inside an element of
    * a root items list.
    */
   private final LinkedList<String> path = new LinkedList<String>();

   /** Binds a value to the type, which may be null (the value's own kind). */
   public Object deserializeObject(Object value, Type type) {
      Object outer = source;
      source = value;
      try {
         // Takes the raw class of a generic type such as List<String>; any other non-Class Type,
         // such as a wildcard, fails this cast.
         Class target = type instanceof ParameterizedType ? (Class) ((ParameterizedType) type).getRawType() : (Class) type;
         // Looked up by a TypeKey of the current path, e.g. ["items", "values"] for each element
         // of a root items list; the root has an empty path.
         Converter converter = pathFactories.get(new TypeKey(path.toArray(new String[path.size()])));
         if (converter == null && target != null) {
            converter = typeFactories.get(target);
         }
         if (converter != null) {
            return converter.convert(this, value, type, target);
         }
         return convert(value, type, target);
      } finally {
         // Restoring in finally keeps source right for the caller even when a converter throws.
         source = outer;
      }
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   private Object convert(Object value, Type type, Class target) {
      // null binds to null for every target; deserializeInto then skips it for primitive
      // properties.
      if (value == null) {
         return null;
      } else if (target == null || target == Object.class) {
         // With no useful target, lists are still rebuilt element by element so path converters
         // apply inside them; other values pass through unchanged.
         return value instanceof Collection ? deserializeCollection((Collection) value, new ArrayList(), type) : value;
      } else if (target.isInstance(value) && !(value instanceof Collection || value instanceof Map)) {
         return value;
      } else if (value instanceof Collection && Collection.class.isAssignableFrom(target)) {
         // The result is always an ArrayList, whatever collection class the target names.
         return deserializeCollection((Collection) value, new ArrayList(), type);
      } else if (value instanceof Map) {
         return deserializeInto((Map) value, target);
      } else if (target.isEnum()) {
         // Enum constants are matched by exact name, so case matters; an unknown name throws
         // IllegalArgumentException.
         return Enum.valueOf(target, value.toString());
      } else if (target == String.class) {
         return value.toString();
      } else if (value instanceof Number) {
         Number number = (Number) value;
         if (target == long.class || target == Long.class) {
            return number.longValue();
         } else if (target == int.class || target == Integer.class) {
            return number.intValue();
         } else if (target == double.class || target == Double.class) {
            return number.doubleValue();
         }
      } else if (value instanceof Boolean && target == boolean.class) {
         return value;
      }
      // Every unmatched pair ends here, e.g. a string for an int property.
      throw createException(value, target);
   }

   /** Binds each element, at the path "values", to the element type of the collection type. */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public Object deserializeCollection(Collection source, Collection target, Type containerType) {
      // Without type arguments each element is bound with a null type and so is kept as decoded
      // unless a path converter applies.
      Type elementType = containerType instanceof ParameterizedType ? ((ParameterizedType) containerType).getActualTypeArguments()[0] : null;
      // All elements share one path entry, so a converter registered at a path ending in "values"
      // sees each element.
      path.add("values");
      for (Object element : source) {
         target.add(deserializeObject(element, elementType));
      }
      path.removeLast();
      return target;
   }

   /** Binds the keys (path "keys") and values (path "values") into the target map. */
   public Object deserializeMap(Map<Object, Object> source, Map target, Type keyType, Type valueType) {
      for (Map.Entry<Object, Object> entry : source.entrySet()) {
         path.add("keys");
         Object key = deserializeObject(entry.getKey(), keyType);
         // Replacing the last entry moves from the key's path to the value's in one step, with no
         // pop and push.
         path.set(path.size() - 1, "values");
         target.put(key, deserializeObject(entry.getValue(), valueType));
         path.removeLast();
      }
      return target;
   }

   /**
    * A new instance of the type (through its no-argument constructor) with each property of the
    * decoded object set through its setter or public field; the other entries are ignored.
    */
   public Object deserializeInto(Map<Object, Object> source, Class type) {
      try {
         // Needs a no-argument constructor; without one, or for an abstract type, the
         // ReflectiveOperationException becomes a GenericRuntimeException.
         Object target = type.getDeclaredConstructor().newInstance();
         ClassMetadata metadata = ClassMetadata.forClass(type);
         for (Map.Entry<Object, Object> entry : source.entrySet()) {
            // Keys are matched as strings, so a numeric key 1 looks up property "1".
            PropertyInfo property = metadata.findProperty(String.valueOf(entry.getKey()));
            // Unknown keys and properties that are not serialisable are skipped without error.
            if (property == null || !property.isSerializable()) {
               continue;
            }
            Method setter = property.resolveSetter();
            Field field = property.getField();
            path.add(property.fieldName);
            // The setter's parameter type takes precedence over the field's type, so generic
            // element types come from the setter when there is one.
            Object value = deserializeObject(entry.getValue(), setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType());
            path.removeLast();
            // A null cannot go into a primitive, so such a property keeps its constructor value
            // instead of failing.
            if (value == null && (setter != null ? setter.getParameterTypes()[0] : field.getType()).isPrimitive()) {
               continue;
            }
            if (setter != null) {
               // An exception thrown inside the setter arrives as InvocationTargetException and is
               // wrapped below like the other reflection failures.
               setter.invoke(target, value);
            } else {
               field.set(target, value);
            }
         }
         return target;
      } catch (ReflectiveOperationException e) {
         throw new GenericRuntimeException("Cannot build " + type.getName(), e);
      }
   }

   /** The exception for a value that cannot become the type. */
   public GenericRuntimeException createException(Object value, Class type) {
      return new GenericRuntimeException("Cannot convert " + value + " to " + (type == null ? "null" : type.getName()));
   }
}
