/*
 * Form-encoded request that ends the device session on the server by posting the owner's session
 * id.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class EndLocationRequest extends HttpRequest
{
  private LocationUploader owner;
  
  EndLocationRequest(LocationUploader owner, String url, String contentType) throws MalformedURLException
  {
    super(url, contentType);
    this.owner = owner;
  }
  
  @Override
  public final void writeRequest(OutputStream outputStream) throws IOException
  {
    DataOutputStream data = new DataOutputStream(outputStream);
    // The body is a single form field, for example deviceSessionId=abc.
    data.writeBytes("deviceSessionId=" + owner.sessionId);
    data.flush();
    // Closing the DataOutputStream also closes the given output stream.
    data.close();
  }
  
  @Override
  public final Object readResponse(InputStream content) throws IOException 
  {
    // The body is not read; true is what sendEndLocation takes as success.
    return true;
  }
}
