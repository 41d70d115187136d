package unnamed;

/**
 * Base with no members. T is bounded to Entity2 and its subclasses.
 */
public abstract class TypeAdapter<T extends Entity2> {
}
