/*
 * Asynchronous request for the geomessages of one map. The URL is the configured server address
 * plus a fixed path, and the body is a single form field carrying the map id. After a 200
 * response, configureConnection reads the JSON body and parses it into the public geomessages
 * list, which the listener reads once loading is reported.
 */
package unnamed;

import android.content.Context;

import com.galtanor.slutilities.geomessenger.Geomessage;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class GeomessageListRequest extends AsyncHttpTask<List<Geomessage>> {

    private String mapId;

    /**
     * Stays null until a 200 response has been parsed; GeomessageManager reads it in
     * onRequestLoaded.
     */
    public List<Geomessage> geomessages;

    public GeomessageListRequest(Context context, String mapId) {
        super(context);
        this.mapId = mapId;
    }

    @Override
    public final URL getUrl() throws MalformedURLException {
        AppConfig config = AppConfig.getInstance();
        return new URL(config.serverUrl + "/geomessenger/list");
    }

    @Override
    public final String getRequestBody() throws RequestBodyException, IOException {
        // A null mapId produces the literal body mapId=null.
        return "mapId=" + this.mapId;
    }

    @Override
    public final void configureConnection (HttpURLConnection connection)
            throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        /**
         * Parse message data from json response
         */
        // Reads the whole body into memory in 1024-character chunks, decoding it as UTF-8, before
        // parsing it.
        InputStream is = connection.getInputStream();
        BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8"));
        StringBuffer responseStrBuilder = new StringBuffer();
        char[] buffer = new char[1024];
        int read = 0;
        // read returns -1 only at the end of the stream, and a short read appends just the
        // characters it filled.
        while ( (read = reader.read(buffer)) != -1 ) {
            responseStrBuilder.append(buffer, 0, read);
        }

        this.geomessages = GeomessageParser.parseGeomessages(responseStrBuilder.toString());
    }
}
