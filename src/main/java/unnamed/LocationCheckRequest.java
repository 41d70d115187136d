/*
 * Posts a location list request and reads back one eight-byte number, which uploadLocation
 * compares with the request's sent device time to confirm the upload.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class LocationCheckRequest extends HttpRequest
{
  private LocationListRequest request;
  
  LocationCheckRequest(LocationUploader owner, String url, LocationListRequest request) throws MalformedURLException
  {
    super(url);
    this.request = request;
  }
  
  @Override
  public void writeRequest(OutputStream os) throws IOException 
  {
    LocationListRequestAdapter adapter = new LocationListRequestAdapter();
    adapter.writeTo(os, request);
  }
  
  @Override
  public Object readResponse(InputStream content) throws IOException 
  {
    Long result = null;
    DataInputStream data = new DataInputStream(content);
    // readLong reads a big-endian 64-bit value; a body shorter than eight bytes throws
    // EOFException, which uploadLocation prints before returning false.
    result = data.readLong();
    data.close();
    return result;
  }  
  
}
