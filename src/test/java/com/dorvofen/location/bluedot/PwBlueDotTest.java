/*
 * Runs a PwBlueDot through its whole surface in one test. A parcel round trip must give back an
 * equal object, and drawing with a bitmap sets the box used for hit tests. A dot 60001 ms old
 * counts as old. setCoordinates maps a GPS location onto floor coordinates for floor 1 only.
 */
package com.dorvofen.location.bluedot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Location;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PwBlueDotTest {
    @Test
    public void parcelDrawHitTestAgeAndFloorPlanMapping() {
        // Created with the current time, so the dot starts out new.
        PwBlueDot dot = new PwBlueDot(System.currentTimeMillis());
        dot.setBuildingId(4);
        dot.setLevel(1);
        dot.setMACAddress("ab12");
        dot.setFloorId(1001);

        Parcel parcel = Parcel.obtain();
        dot.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading; otherwise CREATOR would read past the written
        // data.
        parcel.setDataPosition(0);
        // equals must cover every field set above, or the round trip could lose one unnoticed.
        assertEquals(dot, PwBlueDot.CREATOR.createFromParcel(parcel));

        dot.setBitmap(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888));
        // Drawn at (5, 5); the box is taken from this call, not from the canvas size.
        dot.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)), 5, 5, null, true);
        // The 10 x 20 bitmap at (5, 5) gives left 5, top 5, right 5 + 10 = 15, bottom 5 + 20 = 25.
        assertEquals(new RectF(5, 5, 15, 25), dot.getBoundingBox());
        // (6, 24) lies inside; (16, 6) has x 16, past the right edge at 15.
        assertTrue(dot.containsPoint(6, 24));
        assertFalse(dot.containsPoint(16, 6));
        dot.setBitmap(null);
        // Without a bitmap there is no box, and every hit test is false rather than using the old
        // box.
        assertNull(dot.getBoundingBox());
        assertFalse(dot.containsPoint(6, 24));

        assertFalse(dot.isOld());
        // One millisecond past 60 s is already old.
        assertTrue(new PwBlueDot(System.currentTimeMillis() - 60001).isOld());

        // the GPS reference point lands on the floor's reference point
        Location reference = new Location("gps");
        reference.setLatitude(33.773681640625d);
        reference.setLongitude(-84.32725524902344d);
        dot.setCoordinates(reference, 1);
        // Both coordinates are floats, compared within 0.001.
        assertEquals(47.1f, dot.x, 1e-3);
        assertEquals(99.9f, dot.y, 1e-3);
        // other floors have no reference point
        try {
            // Floor 3 has no reference point, so the call must throw instead of leaving a guessed
            // position.
            dot.setCoordinates(reference, 3);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The failed call leaves x as floor 1 set it.
        assertEquals(47.1f, dot.x, 1e-3);
    }
}
