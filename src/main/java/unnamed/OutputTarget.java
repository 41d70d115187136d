/*
 * A single-method sink that receives serialised text and may fail with IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Where a {@link JsonSerializer} writes its text.
 */
public interface OutputTarget {

   void write(String text) throws IOException;
}
