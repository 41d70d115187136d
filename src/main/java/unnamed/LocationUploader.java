/*
 * Base uploader that buffers location fixes and beacons and sends them to the server over HTTP
 * from background threads. The constructor starts a sender thread that drains the location queue.
 * startUsageThread reopens the uploader and starts a thread that posts usage info until the reply
 * sets the session id, the logging flags and the intervals; location uploads are refused until
 * then. endSession marks the uploader closed and, if a session exists, starts threads that send
 * the end request and the beacons. Subclasses decide when the device counts as online.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.List;

public abstract class LocationUploader {

  /**
   * Set by endSession, or when the server turns off both kinds of logging; the sender stops once
   * this is set and the queue is empty.
   */
  protected boolean closed = false;
  /**
   * Null until a usage reply is accepted; while null the sender uploads nothing and endSession
   * starts no threads.
   */
  protected String sessionId = null;

  private UsageInfo requestInfo;
  private LocationQueue locationQueue;
  protected BeaconTracker beaconBuffer;
  /**
   * Set to false only in sendUsageInfo, when the server turns location logging off; afterwards
   * addLocation and incrementPending do nothing.
   */
  private boolean singleLocationEnabled = true;
  /**
   * Set to false only in sendUsageInfo, when the server turns wifi logging off; afterwards
   * addLocationBatch does nothing.
   */
  private boolean batchLocationEnabled = true;
  /**
   * uploadLocation refuses while both this and logWifi are false, which is the state until a usage
   * reply enables one of them.
   */
  private boolean logLocation = false;
  private boolean logWifi = false;
  /**
   * Holds the last keepSending result; false means the sender thread's loop has ended or is about
   * to.
   */
  private boolean sending = true;
  private static String usageInfoUrl;
  private static String locationUrl;
  private static String endLocationUrl;
  private static String beaconsUrl;

  public LocationUploader(UsageInfo info) {
    this.requestInfo = info;
    this.locationQueue = new LocationQueue();
    new LocationSenderThread(this, locationQueue);
    beaconBuffer = new BeaconTracker();
  }

  public final void startUsageThread() {
    // The lock matches keepSending's, so the sending check cannot interleave with a sender
    // deciding to exit and leave no thread running.
    synchronized (locationQueue) {
      // Reopens the uploader that endSession() closed when navigation stopped; a sender thread that
      // has ended since is replaced.
      closed = false;
      if (!sending) {
        sending = true;
        new LocationSenderThread(this, locationQueue);
      }
    }
    // Each call starts a new usage thread.
    new UsageInfoThread(this, requestInfo);
  }

  /** Whether the sender thread goes on: false, and it ends, once closed with nothing queued. */
  final boolean keepSending() {
    synchronized (locationQueue) {
      // Example: closed with 3 queued entries gives true and the sender keeps draining; closed
      // with an empty queue gives false.
      return sending = !closed || locationQueue.size() > 0;
    }
  }

  protected abstract boolean isOnline();

  public final void addLocation(SLCoordinate3D coordinate, double uncertaintyRadius,
      double heading, SLLocationStatus status, PositionSource mode,
      LocationExtras extras) {
    if (singleLocationEnabled) {
      locationQueue.add(coordinate, uncertaintyRadius, heading, status, extras);
    }
  }

  public final void incrementPending() {
    if (singleLocationEnabled) {
      locationQueue.incrementPending();
    }
  }

  public final void addLocationBatch(List<LocationPoint> line, SLCoordinate3D coordinate,
      double uncertaintyRadius, double heading, SLLocationStatus status,
      LocationExtras extras) {
    if (batchLocationEnabled) {
      locationQueue.addWithRoute(line, coordinate, uncertaintyRadius, heading, status,
          extras);
    }
  }

  public final void addBeacons(List<? extends BatchItem> beacons, SLCoordinate3D coordinate,
      double uncertaintyRadius, double heading, SLLocationStatus status,
      LocationExtras extras) {
    this.beaconBuffer.update(beacons, coordinate, uncertaintyRadius, heading, status,
        extras);
  }

  boolean uploadLocation(LocationListRequest request) {
    // A false result makes the sender sleep ten seconds and retry the same batch.
    if (!logLocation && !logWifi)
      return false;
    if (!isOnline())
      return false;
    boolean success = false;
    try {
      Object responseObj = new LocationCheckRequest(this, locationUrl, request).execute();
      if (responseObj != null) {
        Long reply = (Long)responseObj;
        // Succeeds only when the server echoes the request's sent device time; any other value
        // leaves the entries queued.
        success = reply.equals(request.sentDeviceTime);
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (ProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return success;
  }

  public final void endSession() {
    // The sender thread still runs until the queue is empty.
    closed = true;
    if (sessionId != null) {
      new EndLocationThread(this);
      new BeaconSenderThread(this);
    }
  }

  boolean sendUsageInfo(UsageInfo uinfo) {
    if (!isOnline())
      return false;
    boolean success = false;
    // This timestamp is sent with the request and must come back as config.checksum for the reply
    // to be accepted.
    uinfo.usageTimeMs = System.currentTimeMillis();
    long uTimeMs = uinfo.usageTimeMs;
    Object responseObj;
    try {
      responseObj = new UsageInfoRequest(this, usageInfoUrl, uinfo).execute();
      if (responseObj != null) {
        DeviceConfig config = (DeviceConfig)responseObj;
        success = uTimeMs == config.checksum;
        if (success) {
          boolean loc = false;
          boolean wifi = false;
          sessionId = config.deviceSessionId;
          if (config.logLocation) {
            loc = true;
            // The server's intervals replace the queue's minimum intervals in milliseconds.
            locationQueue.minIntervalMs = config.locUpdateInterval;
          } else {
            singleLocationEnabled = false;
            logLocation = false;
            locationQueue.removeEmptyEntries();
          }
          if (config.logWifi) {
            wifi = true;
            locationQueue.minBatchIntervalMs = config.wifiUpdateInterval;
          } else {
            batchLocationEnabled = false;
            logWifi = false;
            locationQueue.removeNonEmptyEntries();
          }
          // With both kinds of logging off, closing and clearing lets the sender thread exit at
          // its next keepSending check.
          if (!singleLocationEnabled && !batchLocationEnabled) {
            closed = true;
            locationQueue.clear();
          }
          logLocation = loc;
          logWifi = wifi;
        }
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (ProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return success;
  }

  boolean sendEndLocation() {
    if (!isOnline())
      return false;
    boolean success = false;
    try {
      Object answer = new EndLocationRequest(this, endLocationUrl,
          "application/x-www-form-urlencoded").execute();
      if (answer != null) {
        // EndLocationRequest returns true for any response that execute passes back.
        success = (Boolean)answer;
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (ProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return success;
  }

  boolean sendBeacons() {
    if (!isOnline())
      return false;
    boolean success = false;
    try {
      Object answer = new BeaconsRequest(this, beaconsUrl, "application/json").execute();
      if (answer != null) {
        success = (Boolean)answer;
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (ProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return success;
  }

  static {
    // The URLs are built once, when the class loads, from the configured base URL.
    usageInfoUrl = AppConfig.getInstance().baseUrl + "/uploadusageinfo";
    locationUrl = AppConfig.getInstance().baseUrl + "/uploadlocation";
    endLocationUrl = AppConfig.getInstance().baseUrl + "/endlocation";
    beaconsUrl = AppConfig.getInstance().baseUrl + "/api/device-session/1/beacons";
  }

}
