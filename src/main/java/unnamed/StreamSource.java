/*
 * Holds an input stream and returns the same instance from getStream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class StreamSource {

	InputStream stream;

	public StreamSource(InputStream stream) {
		super();

		this.stream = stream;
	}

	public InputStream getStream() throws IOException {
		return this.stream;
	}

}
