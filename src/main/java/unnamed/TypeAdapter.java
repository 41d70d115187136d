package unnamed;

/**
 * Base with no members. T is bounded to Entity and its subclasses.
 */
public abstract class TypeAdapter<T extends Entity> {
}
