/*
 * Checks ConnectedUploader against a server. Registering usage yields a session id, confirmed
 * locations go up in batches with pending steps and wifi data, beacons arrive, endSession marks
 * the session ended, and starting again opens a new session. A second test puts a bare HttpServer
 * on the same port that answers 200 without echoing the request; both usage and location uploads
 * must treat that reply as a failure, and the usage thread must keep retrying. setUp builds the
 * uploader from the demo map's floor and its device info.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.dorvofen.location.StandIn;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Usage and location upload against the stand-in, with the uploader built and fed as SLIndoorLocationManager does. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private static final SLLocationStatus CONFIRMED = SLLocationStatus.CONFIRMED;
    private static final LocationExtras FOREGROUND = LocationExtras.FOREGROUND;
    private StandInServer server;
    /**
     * A plain HTTP server on the upload port, with a count of the requests it got.
     */
    private HttpServer echoless;
    private final AtomicInteger echolessRequests = new AtomicInteger();
    private ServerConfig serverConf;
    private SessionConfig layoutConf;
    private ConnectedUploader uploader;

    @Before
    public void setUp() throws Exception {
        // As SLIndoorLocationManager.selectFloor builds it for the selected floor.
        FloorMap floor = BuildingMap.read(new FileInputStream("stubs/data/maps/demo/demo-2.json")).getSubMap(new UniqueId("building"));
        // "device-1" and the app id "demo-app" given below are what the first test later finds in
        // the usage record.
        serverConf = new ServerConfig("device-1", Settings.getInstance().serverUrl, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.FINGERPRINT, SdkVersion.SDK, Platform.ANDROID);
        DeviceInfo deviceInfo = floor.getDeviceInfo();
        layoutConf = new SessionConfig(floor.getMapInfo(), deviceInfo.getAppVersion(), deviceInfo.getOsVersion(), deviceInfo.getDeviceModel());
        uploader = new ConnectedUploader(RuntimeEnvironment.getApplication(), "demo-app", serverConf, layoutConf);
    }

    @After
    public void tearDown() {
        // Only some tests start the server, and the second test sets it to null after stopping it,
        // so it is never stopped twice.
        if (server != null) {
            server.stop();
        }
        if (echoless != null) {
            echoless.stop(0);
        }
    }

    private static SLCoordinate3D at(int metresNorth) {
        // One degree of latitude is about 111 km, so at(20) lies about 0.00018 degrees north of
        // at(0), and each step is about 20 m.
        return new SLCoordinate3D(48.137 + metresNorth / 111_000.0, 11.575, new FloorNr(0));
    }

    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Polls every 100 ms, up to seconds × 10 times (50 for 5 s), then asserts once more, so a
        // timeout fails the test.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A server on the upload port that answers 200 but echoes neither the checksum nor the sent time. */
    private void startEcholess() throws Exception {
        // Binds to the loopback address on the port of AppConfig's baseUrl, where the uploader
        // sends, so the other server must not hold that port at the same time.
        echoless = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(AppConfig.getInstance().baseUrl).getPort()), 0);
        echoless.createContext("/", exchange -> {
            echolessRequests.incrementAndGet();
            // Usage registration gets a JSON reply with a session id and a fixed checksum; every
            // other path gets 8 zero bytes.
            byte[] body = exchange.getRequestURI().getPath().equals("/uploadusageinfo")
                    ? ("{\"deviceSessionId\":\"s\",\"logLocation\":true,\"logWifi\":true,\"locUpdateInterval\":300,"
                    + "\"wifiUpdateInterval\":300,\"checksum\":1}").getBytes() : new byte[8];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echoless.start();
    }

    @Test
    public void registersUsageUploadsConfirmedLocationsInBatchesAndEndsTheSessionAgainAfterARestart() throws Exception {
        server = StandIn.startServer();
        // The queue takes a first location only minIntervalMs (2 s) after it was made.
        Thread.sleep(2100);
        // As onLocation, onResults, onBatch and stopNavigation feed it; the first location comes
        // before the session exists, so the sender retries 10 s later with all that is queued.
        uploader.startUsageThread();
        uploader.addLocation(at(0), 3.0, 0.5, CONFIRMED, PositionSource.WIFI, FOREGROUND);
        // Registration has finished once the session id is set.
        waitFor(() -> uploader.sessionId != null, 5);
        Thread.sleep(350);
        // An unconfirmed location: the uploaded batch has 3 entries for 4 added locations, so this
        // one is dropped.
        uploader.addLocation(at(20), 3.0, 0.5, SLLocationStatus.UNCONFIRMED, PositionSource.WIFI, FOREGROUND);
        uploader.incrementPending();
        // Two pending steps, which appear as steps 2 on the next confirmed entry, index 1 of the
        // batch.
        uploader.incrementPending();
        uploader.addLocation(at(20), 3.0, 0.5, CONFIRMED, PositionSource.WIFI, FOREGROUND);
        Thread.sleep(350);
        // The BSSID is given with colons and in upper case; it is uploaded as "aabbccddee01".
        LocationPoint ap = new LocationPoint(new LogRecordTime(), WifiId.specialize(new WifiGenericId("AA:BB:CC:DD:EE:01"), 2412), -55, 2412);
        uploader.addLocationBatch(List.of(ap), at(40), 3.0, 0.5, CONFIRMED, FOREGROUND);
        BeaconId beacon = new BeaconId("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 2);
        uploader.addBeacons(List.of(new AndroidIbeaconMeasurement(new LogRecordTime(), beacon, "b", -70, -59, 2402),
                new AndroidIbeaconMeasurement(new LogRecordTime(), beacon, "b", -60, -59, 2402)), at(40), 3.0, 0.5, CONFIRMED, FOREGROUND);
        // Up to 15 s, because the first send is retried only 10 s later.
        waitFor(() -> server.deviceSessions().get(0).getAsJsonArray("locationBatches").size() > 0, 15);
        uploader.endSession();
        // Beacons are awaited only after endSession, with the session's ended flag last.
        waitFor(() -> server.deviceSessions().get(0).getAsJsonArray("beacons").size() > 0, 5);
        waitFor(() -> server.deviceSessions().get(0).get("ended").getAsBoolean(), 5);

        JsonObject session = server.deviceSessions().get(0);
        JsonObject usage = session.getAsJsonObject("usage");
        assertEquals("device-1", usage.get("deviceId").getAsString());
        assertEquals("demo-app", usage.get("appId").getAsString());
        assertEquals("demo", usage.getAsJsonObject("mapInfo").get("mapId").getAsString());
        JsonArray batch = session.getAsJsonArray("locationBatches").get(0).getAsJsonArray();
        // All three confirmed locations make one batch, since the retry sends everything that is
        // queued.
        assertEquals(1, session.getAsJsonArray("locationBatches").size());
        assertEquals(3, batch.size());
        assertEquals(2, batch.get(1).getAsJsonObject().get("steps").getAsInt());
        assertEquals("aabbccddee01", batch.get(2).getAsJsonObject().getAsJsonArray("wifiList").get(0).getAsJsonObject().get("bssid").getAsString());
        assertEquals(1, session.getAsJsonArray("beacons").size());
        // Two readings of the same beacon arrive as a single entry, with rssi -60.
        assertEquals(-60, session.getAsJsonArray("beacons").get(0).getAsJsonObject().get("rssi").getAsInt());

        // Navigation started again: a new session, and the sender goes on past its first batch.
        String ended = uploader.sessionId;
        uploader.startUsageThread();
        waitFor(() -> !ended.equals(uploader.sessionId), 5);
        uploader.addLocation(at(60), 3.0, 0.5, CONFIRMED, PositionSource.WIFI, FOREGROUND);
        // The server's second session is the new one; each confirmed location here arrives as a
        // batch of its own.
        waitFor(() -> server.deviceSessions().get(1).getAsJsonArray("locationBatches").size() == 1, 5);
        Thread.sleep(350);
        uploader.addLocation(at(80), 3.0, 0.5, CONFIRMED, PositionSource.WIFI, FOREGROUND);
        waitFor(() -> server.deviceSessions().get(1).getAsJsonArray("locationBatches").size() == 2, 5);
    }

    @Test
    public void aReplyThatDoesNotEchoTheChecksumOrSentTimeIsAFailureAndUsageIsRetried() throws Exception {
        startEcholess();
        // The direct call fails because the reply does not echo, and no session id is kept.
        assertFalse(uploader.sendUsageInfo(new UsageInfo(serverConf, layoutConf, "demo-app")));
        assertNull(uploader.sessionId);
        uploader.startUsageThread();
        // Two requests: the direct call and the usage thread's first attempt.
        waitFor(() -> echolessRequests.get() == 2, 5);
        echoless.stop(0);
        // The other server takes the freed port, and the usage thread's retry then gets a session
        // within 15 s.
        server = StandIn.startServer();
        waitFor(() -> uploader.sessionId != null, 15);

        LocationListRequest request = new LocationListRequest(uploader.sessionId, 5L,
                List.of(new LocationEntry(1L, at(0), 3.0, 0.5, 0, FOREGROUND)));
        // The server that echoes accepts the upload.
        assertTrue(uploader.uploadLocation(request));
        server.stop();
        server = null;
        startEcholess();
        // The same request fails once the reply does not echo, so a 200 status alone is not
        // enough.
        assertFalse(uploader.uploadLocation(request));
    }
}
