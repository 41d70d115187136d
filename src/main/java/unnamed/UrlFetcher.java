/*
 * Downloads a resource over a connection opened by the connector and turns the response body into
 * a T through the subclass's parse. Only HTTP 200 is parsed. Any other status throws. Every
 * Exception is caught, printed and turned into a null result, so callers must check for null.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class UrlFetcher<T> {

    private MapServiceBase connector;

    protected UrlFetcher(MapServiceBase connector) {
        this.connector = connector;
    }

    abstract T parse(InputStream inputStream) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException;

    public final T fetch(String url, String arguments) {
        try {
            HttpURLConnection connection = connector.openConnection(url, arguments);
            try {
                switch (connection.getResponseCode()) {
                    case 200:
                        InputStream inputStream = connection.getInputStream();
                        T t = parse(inputStream);
                        inputStream.close();
                        return t;
                }
                // Reached for any status other than 200; the catch below turns it into null.
                throw new SLIndoorLocationException("Error while downloading!");
            } finally {
                // also closes the response stream when parse throws
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
