/*
 * HTTP request that posts the owner's session id, the current wall-clock time and the buffered
 * beacons as a beacon list.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class BeaconsRequest extends HttpRequest
{
  private LocationUploader owner;
  
  BeaconsRequest(LocationUploader owner, String url, String contentType) throws MalformedURLException
  {
    super(url, contentType);
    this.owner = owner;
  }
  
  @Override
  public void writeRequest(OutputStream os) throws IOException 
  {
    // The session id and beacons are taken from the owner when this method runs, not when the
    // request is built.
    BeaconListRequest request = new BeaconListRequest(owner.sessionId, System.currentTimeMillis(), owner.beaconBuffer.getBeacons());
    BeaconListRequestAdapter adapter = new BeaconListRequestAdapter();
    adapter.writeTo(os, request);
  }
  
  @Override
  public Object readResponse(InputStream content) throws IOException
  {
    // The response body is not read; true is the value sendBeacons treats as success.
    return true;
  }
}
