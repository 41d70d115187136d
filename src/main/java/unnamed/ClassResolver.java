/*
 * Decides which class a deserializer should build, or throws ClassNotFoundException.
 */
package unnamed;

public interface ClassResolver {
    Class resolveClass(Deserializer deserializer) throws ClassNotFoundException;
}
