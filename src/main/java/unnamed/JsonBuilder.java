/*
 * Holds converters keyed by class or by dotted path. addPathFactory splits a path such as "a.b"
 * into its parts, uses an empty key for null, and returns this for chaining.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class JsonBuilder<T> {
    public Map<Class, Converter> typeFactories = new HashMap<Class, Converter>();
    public Map<TypeKey, Converter> pathFactories = new HashMap<TypeKey, Converter>();

    public final JsonBuilder<T> addPathFactory(String path, ClassResolver resolver) {
        pathFactories.put(path != null ? new TypeKey(path.split("\\.")) : new TypeKey(), new ResolverAdapter(resolver));

        return this;
    }
}
