/*
 * Tests SLCacheHandler's refresh of a cached map. A refresh downloads the newest version for a map
 * key, records it in the map_version table and deletes the older file. It leaves a current file
 * untouched, and it reports an unknown key or an unreachable server through the error callback.
 * Every callback is appended to heard as text. refresh blocks until heard holds a given number of
 * "finished" entries, and rows reads the table back as strings of key, version and file name.
 */
package com.galtanor.slutilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import com.dorvofen.location.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import unnamed.MapVersionDbHelper;

/** J22: the map cache refresh against the stand-in map server (stubs/data/maps/demo). */
@RunWith(RobolectricTestRunner.class)
public class SLCacheHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks in order of arrival; a copy-on-write list lets refresh poll it while callbacks
     * append.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private SLCacheHandler cache;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        cache = new SLCacheHandler(context);
        cache.registerListener(new SLCacheHandlerListener() {
            @Override
            public void downloadUpdatedCacheDataIfAvailableFinished() {
                heard.add("finished");
            }

            @Override
            public void downloadUpdatedCacheDataIfAvailableError(String error) {
                heard.add("error: " + error);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts only "finished", so an error must still be followed by a finish for the wait to end,
     * as the expected lists in the error test show.
     */
    private void refresh(String mapKey, int calls) throws InterruptedException {
        cache.downloadUpdatedCacheDataIfAvailable(mapKey, "customer-1");
        // The count is cumulative over the test, so the second call of a test passes 2, not 1.
        StandIn.await(() -> heard.stream().filter("finished"::equals).count() == calls);
    }

    private String[] rows() {
        try (MapVersionDbHelper db = new MapVersionDbHelper(context);
                Cursor c = db.getReadableDatabase().rawQuery("SELECT map_key, version_id, file_name FROM map_version", null)) {
            String[] rows = new String[c.getCount()];
            // moveToNext drives the loop and i counts rows, so the array follows cursor order; an
            // empty table gives an empty array.
            for (int i = 0; c.moveToNext(); i++) {
                rows[i] = c.getString(0) + " " + c.getString(1) + " " + c.getString(2);
            }
            return rows;
        }
    }

    @Test
    public void downloadsTheNewestVersionOnceInPlaceOfAnOlderOne() throws Exception {
        // An older version, demo-1, is made to look cached: its file exists and its row is in
        // map_version.
        File old = new File(context.getFilesDir(), "demo-1.sln");
        old.createNewFile();
        try (MapVersionDbHelper db = new MapVersionDbHelper(context)) {
            db.getWritableDatabase().execSQL("INSERT INTO map_version (map_key, version_id, file_name, map_type)"
                    + " VALUES ('demo', 'demo-1', 'demo-1.sln', 'SLNR')");
        }

        // a listener that unregisters itself in its callback hears one refresh, the others all
        cache.registerListener(new SLCacheHandlerListener() {
            @Override
            public void downloadUpdatedCacheDataIfAvailableFinished() {
                heard.add("once");
                // Unregistering from inside the callback must leave the other listeners'
                // notification intact.
                cache.unregisterListener(this);
            }

            @Override
            public void downloadUpdatedCacheDataIfAvailableError(String error) {
            }
        });
        refresh("demo", 1);
        File map = new File(context.getFilesDir(), "demo-2.sln");
        // "finished" comes before "once" because setUp registered its listener first.
        assertEquals(List.of("finished", "once"), heard);
        // One row remains: demo-2 replaced the demo-1 row instead of being added beside it.
        assertArrayEquals(new String[] {"demo demo-2 demo-2.sln"}, rows());
        // The file of the replaced version is deleted along with its row.
        assertFalse(old.exists());

        // A zeroed timestamp would change if the file were rewritten; it stays 0 because demo-2 is
        // already current.
        map.setLastModified(0);
        refresh("demo", 2);
        // The self-removed listener hears nothing on the second refresh.
        assertEquals(List.of("finished", "once", "finished"), heard);
        assertEquals(0, map.lastModified());
    }

    @Test
    public void anUnknownKeyOrAnUnreachableServerReachesTheErrorCallback() throws Exception {
        // The unknown key gives the error and then still a finish, which meets refresh's count of
        // 1.
        refresh("no-such-map", 1);
        server.stop();
        // With the server stopped, the message is the same as for an unknown key.
        refresh("demo", 2);
        assertEquals(List.of("error: Missing MapKeyPointerInfo!", "finished", "error: Missing MapKeyPointerInfo!", "finished"), heard);
        // No refresh in this test wrote a row.
        assertArrayEquals(new String[0], rows());
    }
}
