/*
 * Starts its own thread on construction and calls the owner's sendBeacons every ten seconds until
 * one call reports success.
 */
package unnamed;

final class BeaconSenderThread implements Runnable
{
  
  private LocationUploader owner;
  
  public BeaconSenderThread(LocationUploader owner)
  {
    this.owner = owner;
    new Thread(this, "SendBeaconServerData Thread").start();
  }

  public final void run()
  {
    while(true)
    {
      if(owner.sendBeacons())
      {
        break;
      }
      try
      {
        Thread.sleep(10000);
      } 
      catch (InterruptedException e)
      {
        // An interrupt only prints its trace, and the loop goes on.
        e.printStackTrace();
      }
    }
  }
  
}
