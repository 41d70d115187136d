package unnamed;

/**
 * Base of the parsers that turn a server response into objects of type T.
 */
public abstract class ResponseParser<T> {
}
