/*
 * Checks how a GeometryContainer's messenger loads a map's geomessages from a server started fresh
 * for each test: a reload must replace the map's shapes, and failures must reach the listeners.
 * Each listener callback is recorded as a short string in events, so an empty list means no enter,
 * leave or failure callback fired. The load helper starts a load, waits until the request holds
 * geomessages or a new event arrives, then drains the main looper so posted work is done before
 * the asserts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorvofen.location.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Loading a map's geomessages from the stand-in server, as the service's geometry container does: reloads and failures. */
@RunWith(RobolectricTestRunner.class)
public class GeomessageManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GeometryContainer container = new GeometryContainer();
    /**
     * Callbacks in arrival order; the tests compare the whole list, so any unexpected callback
     * fails them.
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; tearDown stops it, so no state carries over between tests.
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
        // Counting events first lets a failure callback during this load end the wait, even when
        // earlier loads already added events.
        int before = events.size();
        container.messenger.loadGeomessages(context, mapId);
        GeomessageListRequest request = container.messenger.listRequest;
        // There are two ways out: the request got its geomessages, or some callback (on failure,
        // "failed") was recorded.
        StandIn.await(() -> request.geomessages != null || events.size() > before);
        // Idling the main looper runs work posted there, so geometries and callbacks are in place
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReloadReplacesTheMapsShapes() throws Exception {
        load("demo");
        load("demo");
        // If the second load added to the first, the count would double; two shows the second load
        // replaced the first's shapes.
        assertEquals(2, container.geometries.size());
        assertEquals(List.of(), events);
    }

    @Test
    public void unauthorizedAndOtherFailuresAreReported() throws Exception {
        load("staff");
        load("unknown");
        // A map without authorization and an unknown map each give exactly one "failed" and
        // nothing else.
        assertEquals(List.of("failed", "failed"), events);
        // commit writes synchronously, so the next load already sees the stored authToken.
        PreferenceStore.getInstance(context).preferences.edit().putString("authToken", "staff-secret").commit();
        load("staff");
        // One geometry means the two failed loads left none behind.
        assertEquals(1, container.geometries.size());
    }
}
