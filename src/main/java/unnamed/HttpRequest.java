package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Abstract base class implementing generic http requests.
 *
 * @param <T> The model class for the response object.
 */
public abstract class HttpRequest<T> extends ApiBase {

	private URL url;
	private String contentType;

	private HttpRequest(URL url, String contentType) {
		this.url = url;
		this.contentType = contentType;
	}

	/**
	 * Throws MalformedURLException before any connection is made.
	 */
	public HttpRequest(String url, String contentType)
			throws MalformedURLException {
		this(new URL(url), contentType);
	}

	public HttpRequest(String url)
			throws MalformedURLException {
		this(url, "application/octet-stream");
	}

	/**
	 * Writes the request body; called after the headers are set and before the response is read.
	 */
	public abstract void writeRequest(OutputStream stream) throws IOException;

	public abstract T readResponse(InputStream stream) throws IOException;

	/**
	 * Executes this request.
	 *
	 * @return The response object.
	 * @throws IOException When communication with the server fails
	 */
	public final T execute() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) this.url.openConnection();
		// Request body
		conn.setDoOutput(true);
		// Response body
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setDefaultUseCaches(false);
		conn.setRequestProperty("Content-Type", this.contentType);
		// Each read from the response may block for at most 10 seconds (10000 ms).
		conn.setReadTimeout(10000);
		OutputStream out = conn.getOutputStream();
		try {
			this.writeRequest(out);
			out.flush();
		} finally {
			out.close();
		}
		T response = null;
		InputStream in = null;
		try {
			switch (conn.getResponseCode()) {
				case 200:
					in = conn.getInputStream();
					response = this.readResponse(in);
					break;
				default:
					in = conn.getErrorStream();
					break;
			}
		} finally {
			// The error stream is null when the server sent no error body
			if (in != null) {
				in.close();
			}
		}
		return response;
	}
}
