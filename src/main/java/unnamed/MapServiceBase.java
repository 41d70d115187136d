package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the map server's POST requests for a {@link UrlFetcher}.
 */
public interface MapServiceBase {

   /** A POST of the form parameters to the URL, sent. */
   HttpURLConnection openConnection(String url, String params) throws IOException;
}
