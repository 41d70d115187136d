/*
 * Tests BuildingInfo parsing and conversions. The same JSON resource read from a file, a stream
 * and a string must give equal objects. Floor navigation stays at the top and bottom floors and
 * returns null for a floor that is not in the building. Pixel and geo points convert both ways,
 * and the per-floor scale and heading conversions agree. The second test builds JSON from FLOOR
 * and building to check that a duplicate floor or a missing field throws the expected message, and
 * that the input stream is closed even when parsing fails.
 */
package com.galtanor.slutilities.buildinginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildingInfoTest {

    /**
     * Opens a fresh stream on each call, since each reader consumes its own.
     */
    private static InputStream data() {
        return BuildingInfoTest.class.getResourceAsStream("/buildinginfo/building.json");
    }

    /**
     * %d takes the floor number; %s takes any extra fields, which go after bitmapOrientation and
     * must start with a comma.
     */
    private static final String FLOOR = "{\"floorNr\": %d, \"floorName\": \"F\", \"bitmapFilename\": \"f.png\","
            + " \"bitmapLocation\": {\"latitude\": 1, \"longitude\": 2}, \"bitmapOffset\": {\"x\": 0, \"y\": 0},"
            + " \"bitmapOrientation\": 0 %s}";

    /**
     * floors is a comma-joined list of floor objects, placed inside the top-level fields.
     */
    private static String building(String floors) {
        return "{\"name\": \"n\", \"dataDate\": \"d\", \"venueId\": \"v\", \"mapId\": \"m\","
                + " \"mapVersionId\": \"1\", \"floors\": [" + floors + "]}";
    }

    /** J23: a building-info file read from a file, a stream and a string, and its conversions. */
    @Test
    public void buildingInfoConvertsBetweenPixelsAndGeoAcrossFloors() throws Exception {
        File file = File.createTempFile("building", ".json");
        // REPLACE_EXISTING because createTempFile has already created the file.
        Files.copy(data(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        BuildingInfo info = new BuildingInfo(file);
        assertEquals(info, new BuildingInfo(data()));
        assertEquals(info, new BuildingInfo(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));

        assertEquals("map-1", info.getMapId());
        assertEquals(3, info.getNumberOfFloors());
        FloorNr ground = new FloorNr(0), first = new FloorNr(1), top = new FloorNr(2);
        assertEquals(ground, info.getDefaultFloorNr());
        assertEquals(first, info.getNextFloorNrAbove(ground));
        // At the top floor, the next floor above is the top floor itself; ground behaves the same
        // way going down.
        assertEquals(top, info.getNextFloorNrAbove(top));
        assertEquals(ground, info.getNextFloorNrBelow(first));
        assertEquals(ground, info.getNextFloorNrBelow(ground));
        // Floor 7 is not in the building, so the result is null rather than a floor at the edge.
        assertNull(info.getNextFloorNrAbove(new FloorNr(7)));

        // The bitmap offset is the bitmap location; a pixel goes to geo and back.
        SLCoordinate3D origin = info.SLPixelPoint2DToSLCoordinate3D(new SLPixelPoint2D(100, 150), ground);
        assertEquals(48.0, origin.getLatitude(), 1e-12);
        assertEquals(11.0, origin.getLongitude(), 1e-12);
        assertEquals(ground, origin.getFloorNr());
        SLCoordinate3D geo = info.SLPixelPoint2DToSLCoordinate3D(new SLPixelPoint2D(300, 40), ground);
        // Round trip back to the pixel, within 1e-6, using SLPixelPoint2D's tolerance equals.
        assertTrue(new SLPixelPoint2D(300, 40).equals(info.SLCoordinate3DToSLPixelPoint2D(geo), 1e-6));

        FloorInfo floor = info.getFloorInfo(ground);
        assertEquals("Ground", floor.getFloorName());
        assertEquals(800, floor.getxMaxPixels());
        // Ground reports 800 for xMaxPixels, while the first floor reports 0.
        assertEquals(0, info.getFloorInfo(first).getxMaxPixels());
        // 20 pixels per metre: 2.5 m gives 50 pixels, and 50 pixels gives 2.5 m back.
        assertEquals(50.0, floor.metersToPixels(2.5), 1e-12);
        assertEquals(2.5, floor.pixelsToMeters(50), 1e-12);
        // A magnetic heading of 0 is -120 on the bitmap, and the reverse conversion returns 0.
        assertEquals(-120.0, floor.magneticHeadingToBitmapHeading(0), 1e-12);
        assertEquals(0.0, floor.bitmapHeadingToMagneticHeading(-120), 1e-12);
        // 10 m north of the bitmap location is 200 pixels up on this floor (orientation 30).
        SLPixelPoint2D north = floor.SLCoordinate2DToSLPixelPoint2D(
                new com.galtanor.slutilities.type.SLCoordinate2D(48.0 + 10 / 6.3674446571225E06 * 180 / Math.PI, 11.0));
        // At 20 pixels per metre, 10 m is 200 pixels from the origin pixel (100, 150), whichever
        // way the orientation turns it.
        assertEquals(200.0, Math.hypot(north.getX() - 100, north.getY() - 150), 1e-6);
    }

    @Test
    public void duplicateFloorsAndMissingFieldsAreRefused() throws Exception {
        // Floor 1 with pixelsPerMeter 5, used twice so the duplicate check fires.
        String floor = String.format(FLOOR, 1, ", \"pixelsPerMeter\": 5");
        // An array lets the anonymous stream record its close; closed must be true even though
        // parsing threw.
        boolean[] closed = {false};
        try {
            new BuildingInfo(new ByteArrayInputStream(building(floor + "," + floor).getBytes(StandardCharsets.UTF_8)) {
                @Override
                public void close() {
                    closed[0] = true;
                }
            });
            fail();
        } catch (SLJsonProcessingException e) {
            assertEquals("Parsing failure. Duplicated floors.", e.getMessage());
            assertTrue(closed[0]);
        }
        try {
            // The same floor without pixelsPerMeter.
            new BuildingInfo(building(String.format(FLOOR, 1, "")));
            fail();
        } catch (SLMissingJsonFieldException e) {
            assertEquals("pixelsPerMeter field is missing", e.getMessage());
        }
        try {
            // Only name and an empty floors list; the error that results names mapInfo.
            new BuildingInfo("{\"name\": \"n\", \"floors\": []}");
            fail();
        } catch (SLMissingJsonFieldException e) {
            assertEquals("mapInfo field is missing", e.getMessage());
        }
    }
}
