/*
 * Exercises the MAC-hash life cycle of PwLocationModule against a StandInServer. Core start-up,
 * and a module built after it, must clear a stored hash. A MARS registration must broadcast a hash
 * and store it, and MARS errors must reach the broadcast without storing anything. Each test
 * starts the server and listens for ACTION_MARS_DATA_RECEIVED on LocalBroadcastManager. register()
 * triggers prepareLocationBasedServices and waits, by running the main looper, for the first
 * broadcast.
 */
package com.dorvofen.location;

import static com.dorvofen.location.mars.SendMarsDataRunnable.ARG_MARS_ERROR;
import static com.dorvofen.location.mars.SendMarsDataRunnable.ARG_MARS_MAC_ADDRESS_STATUS;
import static com.dorvofen.location.mars.SendMarsDataRunnable.ARG_MARS_RESPONSE_DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvofen.core.PwCoreModule;
import com.dorvofen.location.mars.MarsSuccessResponse;
import com.dorvofen.location.mars.SendMarsDataRunnable;
import com.dorvofen.location.util.LocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocationModuleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PwLocationModule module = PwLocationModule.getInstance();
    /**
     * The await condition reads this list while the receiver appends to it; a copy-on-write list
     * lets both happen without a ConcurrentModificationException.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so stopping it inside one test cannot affect the others.
        server = StandIn.startServer();
        // Only the MARS result broadcast is caught, so every intent in broadcasts is one answer
        // from registration.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter(SendMarsDataRunnable.ACTION_MARS_DATA_RECEIVED));
    }

    @After
    public void tearDown() {
        // Also runs after marsErrorsReachTheBroadcastAndStoreNoMac has stopped the server itself,
        // so a second stop has to be harmless.
        server.stop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private Intent register(String venueGuid) throws InterruptedException {
        // Cleared first so that get(0) below is the answer to this call, not to an earlier
        // registration.
        broadcasts.clear();
        module.prepareLocationBasedServices(context, venueGuid);
        // Registration completes on background work; this fails the test if no broadcast arrives
        // within StandIn.await's limit.
        StandIn.await(() -> !broadcasts.isEmpty());
        return broadcasts.get(0);
    }

    @Test
    public void coreStartUpClearsTheStoredHashedMac() {
        // getInstance must keep returning the same object the field took, or the clearing checks
        // below would test another module.
        assertSame(module, PwLocationModule.getInstance());
        // The stored value is written through LocationUtil, and the next line proves the module
        // reads the same storage.
        new LocationUtil().storeMacAddressInSharePreferences(context, "old-hash");
        assertEquals("old-hash", module.retrieveHashedMacAddress(context));

        // Start-up of the core module is what must clear the stored hash.
        PwCoreModule.getInstance().startup(context);

        assertFalse(module.isHashedMacAddressAvailable(context));
        // a module built after start-up gets the same step at once
        new LocationUtil().storeMacAddressInSharePreferences(context, "stale-hash-from-last-run");
        // The value is stored right before this module is built, yet it already reads as
        // unavailable.
        assertFalse(new LocationModule().isHashedMacAddressAvailable(context));
    }

    @Test
    public void marsRegistrationStoresTheHashedMac() throws Exception {
        Intent intent = register("venue-1");

        // Success sets the MAC-address status extra to true; it defaults to false when the extra
        // is missing.
        assertTrue(intent.getBooleanExtra(ARG_MARS_MAC_ADDRESS_STATUS, false));
        String hash = ((MarsSuccessResponse.Data) intent.getSerializableExtra(ARG_MARS_RESPONSE_DATA)).getHashedMACAddress();
        // Only the length is checked; the hash itself comes from the server's data.
        assertEquals(64, hash.length());
        assertTrue(module.isHashedMacAddressAvailable(context));
        // The stored hash must equal the one in the broadcast, not a value computed separately.
        assertEquals(hash, module.retrieveHashedMacAddress(context));
    }

    @Test
    public void marsErrorsReachTheBroadcastAndStoreNoMac() throws Exception {
        // An unknown venue gets the server's "Not Found" text passed through unchanged as the
        // error extra.
        assertEquals("Not Found", register("unknown-venue").getStringExtra(ARG_MARS_ERROR));

        // With the server gone the request cannot connect, so only the presence of an error is
        // asserted, not its text.
        server.stop();
        assertNotNull(register("venue-1").getStringExtra(ARG_MARS_ERROR));
        // Neither failure may leave a hash behind.
        assertFalse(module.isHashedMacAddressAvailable(context));
    }
}
