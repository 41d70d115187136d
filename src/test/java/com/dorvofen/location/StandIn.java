/*
 * Gives the tests a server on the port of Config.BASE_MARS_URL and a wait that alternates between
 * advancing the main looper's clock and sleeping in real time. Background threads get time to post
 * their results, and those results then run on the main looper.
 */
package com.dorvofen.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvofen.location.util.Config;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test support: the stand-in server on the port config.properties names, and waiting for
 * background work that ends on the main looper.
 */
public final class StandIn {
    private StandIn() {
    }

    public static StandInServer startServer() throws IOException {
        // Taking the port from the configured URL makes the code under test reach this server
        // without changes; the responses come from stubs/data, relative to the working directory.
        return StandInServer.start(URI.create(Config.BASE_MARS_URL).getPort(), Paths.get("stubs/data"));
    }

    /** Runs the main looper, a second of its clock at a time, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds: each advances the looper clock by 1 s and sleeps 50 ms, about 10 s of
        // real time and 200 s of looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Moving the clock also fires delayed posts, such as retry or polling timers, that a
            // plain idle() would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The real sleep is what lets background threads make progress between rounds.
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout fails with an assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
