/*
 * Reuses the UrlFetcher request flow with a map service connector and decodes the response body as
 * RadioVersionInfo.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the version ids a map key points to (/getmapkeypointerinfo).
 */
public final class MapHttpClient extends UrlFetcher<RadioVersionInfo> {

   public MapHttpClient(MapServiceBase connector) {
      super(connector);
   }

   @Override
   RadioVersionInfo parse(InputStream inputStream) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException {
      // Hands the whole stream to RadioVersionInfoParser. The cast relies on that parser returning
      // a RadioVersionInfo.
      return (RadioVersionInfo) new RadioVersionInfoParser().read(inputStream);
   }
}
