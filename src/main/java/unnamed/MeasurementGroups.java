/*
 * Holds three measurement lists. isEmpty needs all three to be set, since it calls isEmpty on
 * each.
 */
package unnamed;

import java.util.List;

/**
 * Radio measurements split by kind: 2.4 GHz Wi-Fi, 5 GHz Wi-Fi and BLE.
 */
public final class MeasurementGroups {
   public List<BatchItem> wifi24;
   public List<BatchItem> wifi5;
   public List<BatchItem> ble;

   public boolean isEmpty() {
      return wifi24.isEmpty() && wifi5.isEmpty() && ble.isEmpty();
   }
}
