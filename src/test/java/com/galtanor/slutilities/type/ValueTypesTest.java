/*
 * Checks the value types: JSON round trips through JsonWriter and JsonReader, then arithmetic,
 * ordering, tolerant equality and Java serialisation. roundTrip writes a value into one object and
 * reader parses text. Both leave the reader on the object's first token, which is where each
 * fromJson starts reading.
 */
package com.galtanor.slutilities.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Encoding;
import unnamed.JsonFactory;
import unnamed.JsonReader;
import unnamed.JsonWriter;

@RunWith(RobolectricTestRunner.class)
public class ValueTypesTest {

    /** Writes the value's fields inside one object and opens a reader on its START_OBJECT. */
    private static JsonReader roundTrip(GeoCoordinate2D value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter writer = new JsonFactory().createWriter(out, Encoding.UTF8);
        writer.beginObject();
        value.writeJson(writer);
        writer.endObject();
        writer.close();
        return reader(out.toString("UTF-8"));
    }

    private static JsonReader reader(String json) throws Exception {
        JsonReader reader = new JsonFactory().createReader(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        // One nextToken moves onto START_OBJECT, the position each fromJson is given.
        reader.nextToken();
        return reader;
    }

    /** J24: the value types through their JSON and their arithmetic. */
    @Test
    public void valueTypesRoundTripThroughJsonAndCompute() throws Exception {
        SLCoordinate3D c3 = new SLCoordinate3D(48.1, 11.5, new FloorNr(-1));
        assertEquals(c3, SLCoordinate3D.fromJson(roundTrip(c3)));
        SLCoordinate2D c2 = c3.toCoordinate2D();
        assertEquals(c2, SLCoordinate2D.fromJson(roundTrip(c2)));
        // The 2D JSON read as a plain GeoCoordinate2D equals one built from c2.
        assertEquals(new GeoCoordinate2D(c2), GeoCoordinate2D.fromJson(roundTrip(c2)));
        // The unknown "skip" field, with its nested object and array, is passed over before x and
        // y are read.
        assertEquals(new SLPixelPoint2D(3, 4.5),
                SLPixelPoint2D.fromJson(reader("{\"skip\": {\"a\": [1]}, \"x\": 3, \"y\": 4.5}")));
        try {
            // A 2D round trip has no floorNr field, so reading it as 3D throws with the message
            // checked below.
            SLCoordinate3D.fromJson(roundTrip(c2));
            fail();
        } catch (SLMissingJsonFieldException e) {
            assertEquals("floorNr field is missing", e.getMessage());
        }

        // 170 + 20 gives 190: add sums the components without wrapping the second one back into
        // the -180 to 180 range.
        assertEquals(new GeoCoordinate2D(10, 190), GeoCoordinate2D.add(new GeoCoordinate2D(10, 170), new GeoCoordinate2D(0, 20)));
        List<FloorNr> floors = new ArrayList<>(Arrays.asList(new FloorNr(2), new FloorNr(-1), new FloorNr(0)));
        // FloorNr orders by number, so negative floors sort first.
        Collections.sort(floors);
        assertEquals(Arrays.asList(new FloorNr(-1), new FloorNr(0), new FloorNr(2)), floors);
        // The points are 5 apart (a 3-4-5 triangle), so a tolerance of 5 accepts them and 4.9
        // refuses them: the bound is inclusive.
        assertTrue(new SLPixelPoint2D(0, 0).equals(new SLPixelPoint2D(3, 4), 5));
        assertFalse(new SLPixelPoint2D(0, 0).equals(new SLPixelPoint2D(3, 4), 4.9));
        SLPixelPoint3D p3 = new SLPixelPoint3D(3, 4, new FloorNr(1));
        // floorNrEquals compares only the floor; (3, 4) and (9, 9) still match.
        assertTrue(p3.floorNrEquals(new SLPixelPoint3D(9, 9, new FloorNr(1))));
        // The 2D projection keeps x and y, but it is not equal to the 3D point it came from.
        assertNotEquals(p3, p3.get2DPixelPoint());
        assertEquals(new SLPixelPoint2D(3, 4), p3.get2DPixelPoint());
        // The copy constructor replaces floor 5 with 7 and keeps 1 and 2.
        MicelloCoordinate3D micello = new MicelloCoordinate3D(new MicelloCoordinate3D(1, 2, 5), 7);
        assertEquals(new MicelloCoordinate3D(1, 2, 7), micello);
        // Equal numbers in different coordinate classes are not equal.
        assertNotEquals(new GeoCoordinate2D(1, 2), new MicelloCoordinate2D(1, 2));

        // The service broadcasts a location state as a Serializable extra.
        SLLocationState state = new SLLocationState(c3, 2.5, SLLocationStatus.UNCONFIRMED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The copy made by the copy constructor is what gets serialised; reading it back gives a
        // separate object.
        new ObjectOutputStream(bytes).writeObject(new SLLocationState(state));
        SLLocationState copy = (SLLocationState) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(c3, copy.getLocation());
        assertEquals(2.5, copy.getUncertaintyRadius(), 0);
        // Java deserialisation of an enum returns the existing constant, so assertSame holds.
        assertSame(SLLocationStatus.UNCONFIRMED, copy.getStatus());
    }
}
