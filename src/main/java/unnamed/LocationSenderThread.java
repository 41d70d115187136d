/*
 * Thread started on construction that loops while owner.keepSending(). Each pass takes a batch
 * from the queue, waiting while the queue is empty, and uploads it once a session id exists. Sent
 * entries are removed only on success; otherwise the thread sleeps ten seconds and tries the same
 * front entries again.
 */
package unnamed;

import java.util.ArrayList;

final class LocationSenderThread implements Runnable
{
  private LocationQueue queue;
  private LocationUploader owner;
  
  public LocationSenderThread(LocationUploader owner, LocationQueue queue)
  {
    this.owner=owner;
    this.queue = queue;
    new Thread(this, "SendLocation Thread").start();
  }

  public final void run()
  {
    while(owner.keepSending())
    {
      ArrayList<LocationEntry> requestInfo = queue.getBatch();    
      if(requestInfo.size()>0 && owner.sessionId != null &&
          owner.uploadLocation(new LocationListRequest(owner.sessionId, MathUtils.utcMillis(), requestInfo)))
      {
          // getBatch leaves entries in place, so they are removed by count only after the server
          // confirms them.
          queue.removeFirstEntries(requestInfo.size());
      }
      else
      {
        try
        {
          Thread.sleep(10000);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        } 
      }
    }
  }

}
