/*
 * Single-method hook: convert receives the deserializer, the decoded value and the target's
 * generic and raw types.
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * Builds the value of a target type from a value decoded by {@link JsonTokenizer}; registered with
 * a {@link Deserializer} for a class or a property path.
 */
public interface Converter {
   Object convert(Deserializer deserializer, Object source, Type containerType, Class containerClass);
}
