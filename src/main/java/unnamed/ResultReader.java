/*
 * A UrlFetcher whose parse step decodes the stream with RadioVersionInfoParser; the MapDownloader
 * is passed straight to the superclass.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.io.InputStream;

final class ResultReader extends UrlFetcher
{
  @Override
  final Object parse(InputStream stream) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException
  {
    // The cast throws ClassCastException if the parser returns any other type.
    return (RadioVersionInfo) new RadioVersionInfoParser().read(stream);
  }

  ResultReader(MapDownloader downloader)
  {
    super(downloader);
  }
}
