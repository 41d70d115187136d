/*
 * Starts a thread on construction that posts usage info every ten seconds until a reply passes
 * sendUsageInfo's checksum test; interrupts are only printed.
 */
package unnamed;

final class UsageInfoThread implements Runnable
{
  private LocationUploader owner;
  private UsageInfo usageInfo;

  public UsageInfoThread(LocationUploader owner, UsageInfo usageInfo)
  {
    this.owner = owner;
    this.usageInfo = usageInfo;
    new Thread(this, "UsageInfo thread").start();
  }

  public final void run()
  {
    while(true)
    {
      if(owner.sendUsageInfo(usageInfo))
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
