package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorvofen.location.StandIn;
import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Geomessages of a map from the stand-in server, as the service's geometry container loads them. */
@RunWith(RobolectricTestRunner.class)
public class GeomessageManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GeometryContainer container = new GeometryContainer();
    private final List<String> events = new ArrayList<>();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        container.messenger.addListener(new GeomessageListener() {
            public void didEnterGeomessage(String title, String message) {
                events.add(title + ": " + message);
            }

            public void didLeaveGeomessage(String title, String message) {
                events.add("left " + title);
            }

            public void didFailLoadingGeomessages() {
                events.add("failed");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the map's geomessages and waits until the manager has them. */
    private void load(String mapId) throws Exception {
        int before = events.size();
        container.messenger.loadGeomessages(context, mapId);
        GeomessageListRequest request = container.messenger.listRequest;
        StandIn.await(() -> request.geomessages != null || events.size() > before);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheMapsGeomessagesAndReportsEnteringOne() throws Exception {
        load("demo");
        load("demo");
        assertEquals(2, container.geometries.size());
        // the manager hands its locations to the container the service gives it
        SLIndoorLocationManager manager = new SLIndoorLocationManager(context, "demo", "demo-app");
        manager.setGeometryContainer(container);
        manager.onLocation(new SLCoordinate3D(48.137, 11.57501, new FloorNr(0)), 2, SLLocationStatus.CONFIRMED, PositioningMode2.WIFI);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Welcome: The information desk is ahead"), events);
    }

    @Test
    public void unauthorizedAndOtherFailuresAreReported() throws Exception {
        load("staff");
        load("unknown");
        assertEquals(List.of("failed", "failed"), events);
        PreferenceStore.getInstance(context).preferences.edit().putString("authToken", "staff-secret").commit();
        load("staff");
        assertEquals(1, container.geometries.size());
    }
}
