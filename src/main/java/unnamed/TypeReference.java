/*
 * Generic holder whose constructor takes a class and keeps nothing from it.
 */
package unnamed;

public final class TypeReference<T> {

    @SuppressWarnings({ "unchecked", "unused", "rawtypes" })
    public TypeReference(Class<? extends T> type) {
    }
}
