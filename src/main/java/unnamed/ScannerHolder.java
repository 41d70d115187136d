/*
 * Holds an optional BleScanner that is created only on API level 18 or later; on older devices
 * scanner stays null and reportReading drops every reading.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public final class ScannerHolder
{
  public BleScanner scanner = null;

  public void reportReading(long time, int rssi)
  {
    if (scanner != null)
    {
      scanner.report(time, rssi);
    }
  }

  public ScannerHolder(Context context)
  {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) // requires API level 18 (Jelly Bean MR2)
    {
      return;
    }
    this.scanner = new BleScanner(context);
  }
}
