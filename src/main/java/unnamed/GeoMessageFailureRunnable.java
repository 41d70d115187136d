/*
 * Runnable that tells the given listener that loading geomessages failed; the owner argument is
 * not stored.
 */
package unnamed;

public final class GeoMessageFailureRunnable implements Runnable
{

  private GeomessageListener listener = null;

  public GeoMessageFailureRunnable(GeomessageManager owner, GeomessageListener listener)
  {
    this.listener = listener;
  }

  public final void run()
  {
    this.listener.didFailLoadingGeomessages();
  }

}
