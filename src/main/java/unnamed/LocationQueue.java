/*
 * Synchronized buffer of location entries between the producers and the sender thread. add and
 * addWithRoute keep a fix only when it is confirmed or sending is forced and enough time has
 * passed; add also needs more than 2.0 of local distance from the last kept point. getBatch waits
 * on an empty queue until an add notifies, then returns up to the first 25 entries without
 * removing them. The sender drops them with removeFirstEntries after a confirmed upload.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LocationQueue {

  private AppConfig settings = AppConfig.getInstance();
  private ArrayList<LocationEntry> entries;
  /**
   * Count of fixes that were not stored since the last kept entry; it becomes that next entry's
   * steps.
   */
  private int pendingCount = 0;
  /**
   * Scales both minimum intervals; it doubles on each compaction and resets to 1 when an add sees
   * 25 or fewer entries.
   */
  private int intervalMultiplier = 1;
  int minIntervalMs = 2000;

  private long lastTimeMs = MathUtils.utcMillis();

  private SLCoordinate3D lastCoordinate = null;

  /**
   * Copies minIntervalMs's starting value (2000) and is not linked to it afterwards.
   */
  int minBatchIntervalMs = minIntervalMs;
  private long lastBatchTimeMs = MathUtils.utcMillis();

  public LocationQueue() {
    entries = new ArrayList<LocationEntry>();
  }

  // Drops every other entry from the end, folding each dropped entry's steps into the entry after it;
  // the steps of the last entry are carried over to the pending count.
  private synchronized void compact() {
    int last = entries.size() - 1;
    pendingCount += entries.get(last).steps;
    // Expects a non-empty queue. Example with entries e0 to e4: e4's steps go to pendingCount,
    // then e4 is removed, e2's steps go into e3 and e2 is removed, e0's go into e1 and e0 is
    // removed, leaving e1 and e3.
    for (int i = last; i >= 0; i -= 2) {
      if (i < last) {
        entries.get(i + 1).steps += entries.get(i).steps;
      }
      entries.remove(i);
    }
  }

  public synchronized ArrayList<LocationEntry> getBatch() {
    // Waits only once: if it wakes with the queue still empty, it returns an empty batch and the
    // sender sleeps.
    if (entries.isEmpty())
      try {
        this.wait();
      } catch (InterruptedException e) {
      }
    int size = 25;
    if (entries.size() < 25) {
      size = entries.size();
    }
    // The list is new, but it holds the same entry objects as the queue.
    ArrayList<LocationEntry> batch = new ArrayList<LocationEntry>(size);
    for (int i = 0; i < size; i++) {
      batch.add(entries.get(i));
    }
    return batch;
  }

  /**
   * Removes from the front; if the queue has fewer entries than size, it simply stops once the
   * queue is empty.
   */
  public synchronized void removeFirstEntries(int size) {
    for (int i = 0; i < size; i++) {
      if (!entries.isEmpty()) {
        entries.remove(0);
      }
    }
  }

  public synchronized void add(SLCoordinate3D coordinate, double uncertaintyRadius,
      double heading, SLLocationStatus status, LocationExtras extras) {
    if (entries.size() <= 25) {
      intervalMultiplier = 1;
    }
    long now = MathUtils.utcMillis();
    long dt = now - lastTimeMs;
    // With no previous point the distance is the maximum, so the first fix always passes the
    // movement test.
    double p = Double.MAX_VALUE;
    if (lastCoordinate != null) {
      Point2D diff = GeoRef.toLocal(coordinate, lastCoordinate, 0.0d);
      p = diff.length();
    }
    if (status.equals(SLLocationStatus.CONFIRMED) || settings.forceSend) {
      // Example: with minIntervalMs 2000 and multiplier 4, a fix is kept only 8000 ms or more
      // after the last kept one.
      if (dt >= minIntervalMs * intervalMultiplier && p > 2.0d) {
        if (entries.size() >= 4000) {
          compact();
          intervalMultiplier *= 2;
        }
        LocationEntry entry = new LocationEntry(now, coordinate, uncertaintyRadius, heading,
            pendingCount, extras);
        entries.add(entry);
        lastTimeMs = now;
        lastCoordinate = entry.location;
        pendingCount = 0;
        // Wakes a getBatch waiting on an empty queue.
        this.notify();
      }
    }
  }

  public synchronized void incrementPending() {
    pendingCount += 1;
  }

  /**
   * Uses its own timer, has no movement test, stores 0 steps and leaves pendingCount alone.
   */
  public synchronized void addWithRoute(List<LocationPoint> line, SLCoordinate3D coordinate,
      double uncertaintyRadius, double heading, SLLocationStatus status,
      LocationExtras extras) {
    if (entries.size() <= 25) {
      intervalMultiplier = 1;
    }
    long now = MathUtils.utcMillis();
    long dt = now - lastBatchTimeMs;
    if ((status.equals(SLLocationStatus.CONFIRMED) || settings.forceSend)
        && dt >= minBatchIntervalMs * intervalMultiplier) {
      if (size() >= 4000) {
        compact();
        intervalMultiplier *= 2;
      }
      LocationEntry entry = new LocationEntry(now, coordinate, uncertaintyRadius, heading, 0,
          extras, line);
      entries.add(entry);
      lastBatchTimeMs = now;
      this.notify();
    }
  }

  public synchronized int size() {
    return entries.size();
  }

  public synchronized void clear() {
    entries.clear();
  }

  /**
   * Drops entries whose wifi list is empty; sendUsageInfo calls it when the server turns location
   * logging off.
   */
  public synchronized void removeEmptyEntries() {
    Iterator<LocationEntry> iterator = entries.iterator();
    LocationEntry entry;
    while (iterator.hasNext()) {
      entry = iterator.next();
      if (entry.wifiList.isEmpty()) {
        iterator.remove();
      }
    }
  }
  
  /**
   * Drops entries that carry wifi data; sendUsageInfo calls it when the server turns wifi logging
   * off.
   */
  public synchronized void removeNonEmptyEntries() {
    Iterator<LocationEntry> iterator = entries.iterator();
    LocationEntry entry;
    while (iterator.hasNext()) {
      entry = iterator.next();
      if (!entry.wifiList.isEmpty()) {
        iterator.remove();
      }
    }
  }
}
