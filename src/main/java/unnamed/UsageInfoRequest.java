/*
 * Posts serialized usage info and parses the reply into a DeviceConfig, which sendUsageInfo checks
 * and applies.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class UsageInfoRequest extends HttpRequest
{
  private UsageInfo usageInfo;
  
  UsageInfoRequest(LocationUploader owner, String url, UsageInfo usageInfo) throws MalformedURLException
  {
    super(url);
    this.usageInfo = usageInfo;
  }
  
  @Override
  public void writeRequest(OutputStream os) throws IOException 
  {
    new UsageInfoSerializer().writeTo(os, usageInfo);
  }

  private static DeviceConfig parseUsageResponse(InputStream content) throws IOException
  {
    DataInputStream data = new DataInputStream(content);
    DeviceConfig configuration = null;
    try
    {
      // Any parse failure is printed and yields null, so sendUsageInfo reports failure and the
      // usage thread retries ten seconds later.
      configuration = (DeviceConfig) new DeviceConfigAdapter().read(data);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Closing the wrapper also closes the response stream passed in.
    data.close();
    return configuration;
  }


  @Override
  public Object readResponse(InputStream content) throws IOException 
  {
    return parseUsageResponse(content);
  }  
}
