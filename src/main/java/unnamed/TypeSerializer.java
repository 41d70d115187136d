package unnamed;

/**
 * Marks a custom serializer that a {@link FieldMapping} may name for a field.
 */
public interface TypeSerializer {
}
