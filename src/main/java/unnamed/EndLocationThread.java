/*
 * Starts a thread on construction that calls the owner's sendEndLocation every ten seconds until
 * one call succeeds; interrupts are only printed.
 */
package unnamed;

final class EndLocationThread implements Runnable
{
  private LocationUploader owner;
  
  public EndLocationThread(LocationUploader owner)
  {
    this.owner = owner;
    new Thread(this, "SendEndLocation Thread").start();
  }

  public void run()
  {
    while(true)
    {
      if(owner.sendEndLocation())
      {
        break;
      }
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
