/*
 * Converter that rebuilds a map through the deserializer, taking key and value types from a
 * parameterized container type.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class MapAdapter implements Converter {
    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public final Object convert(Deserializer deserializer, Object source, Type containerType, Class mapClass) {
        //key and value types stay null unless the map type is parameterized
        Type keyType = null;
        Type valueType = null;
        // For Map<String, Object>, keyType becomes String and valueType, being Object, becomes
        // null.
        if (containerType != null && containerType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = ((ParameterizedType) containerType);
            keyType = parameterizedType.getActualTypeArguments()[0];
            valueType = parameterizedType.getActualTypeArguments()[1];
            //Use null if they are the Object class
            keyType = keyType == Object.class ? null : keyType;
            valueType = valueType == Object.class ? null : valueType;
        }

        // The target is always a new HashMap, whatever map class was requested.
        return deserializer.deserializeMap((Map<Object, Object>) source, new HashMap(), keyType, valueType);
    }
}
