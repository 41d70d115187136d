/*
 * Converter producing a HashSet: a collection source is deserialized element by element with the
 * container type, and any other source becomes a one-element set deserialized with no type hint.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;

public final class SetAdapter implements Converter {

    @SuppressWarnings("unchecked")
	@Override
    public final Object convert(Deserializer deserializer, Object source, Type containerType, Class containerClass) {
        if (source instanceof Collection) {
            return deserializer.deserializeCollection(((Collection) source), new HashSet(), containerType);
        }

        HashSet set = new HashSet();
        set.add(deserializer.deserializeObject(source, null));
        return set;
    }
}
