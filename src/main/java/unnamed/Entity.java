package unnamed;

/**
 * Marker of the values that the JSON codecs read and write.
 */
public interface Entity {
}
