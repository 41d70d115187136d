/*
 * Tests the streaming JSON layer: a pull reader on which only nextToken moves, the writer's output
 * for boxed values and raw text, codec round trips with skipped unknown fields and errors naming a
 * missing field, RadioLink parsing with fields in any order, and MeasurementSerializationCheck.
 * The reader helper builds a JsonReader over UTF-8 bytes, while in gives the plain stream that the
 * codecs' read methods take.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonStreamingTest {

   private static JsonReader reader(String json) throws Exception {
      return new JsonFactory().createReader(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
   }

   private static ByteArrayInputStream in(String json) {
      return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
   }

   @Test
   public void onlyNextTokenMovesAndSkipValueSkipsAStructure() throws Exception {
      JsonReader r = reader("{\"a\": [1, {\"b\": [2]}], \"c\": 3, \"d\": null, \"e\": true}");
      // The first token is START_OBJECT; peek then returns the current token without moving, so it
      // is START_OBJECT again.
      assertSame(JsonToken.START_OBJECT, r.nextToken());
      assertSame(JsonToken.START_OBJECT, r.peek());
      assertSame(JsonToken.FIELD_NAME, r.nextToken());
      // nextName does not advance: the following nextToken still lands on the field's value,
      // START_ARRAY.
      assertEquals("a", r.nextName());
      assertSame(JsonToken.START_ARRAY, r.nextToken());
      // skipValue on an opening token stops on its matching END_ARRAY, past the nested object, not
      // after the array.
      r.skipValue();
      assertSame(JsonToken.END_ARRAY, r.peek());
      r.nextToken();
      // Two steps: to the FIELD_NAME "c", then onto its value 3.
      r.nextToken();
      // on a value, the name is still its field's
      assertEquals("c", r.nextName());
      // On a scalar, skipValue does not move, so the next reads still see 3.
      r.skipValue();
      assertEquals(3, r.nextInt());
      // The same token reads as int and as double.
      assertEquals(3.0, r.nextDouble(), 0);
      r.nextToken();
      // On to "d" and its null value, which nextString and nextInteger both give back as null.
      r.nextToken();
      assertNull(r.nextString());
      assertNull(r.nextInteger());
      r.nextToken();
      r.nextToken();
      assertEquals(true, r.nextBoolean());
      assertSame(JsonToken.END_OBJECT, r.nextToken());
      // After the outer END_OBJECT, the end of input gives null.
      assertNull(r.nextToken());

      // Input that ends inside a structure throws instead of giving null.
      JsonReader cut = reader("{\"a\": [1, 2");
      try {
         // The array never closes, so this loop ends only through the JsonException; a reader that
         // returned null at the cut would loop forever.
         while (cut.nextToken() != JsonToken.END_ARRAY) {
         }
         fail();
      } catch (JsonException e) {
      }
   }

   @Test
   public void boxedNumbersKeepTheirKindAndANullBoxWritesNull() throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      JsonWriter w = new JsonFactory().createWriter(out, Encoding.UTF8);
      w.beginObject();
      // Boxed values keep their kind: Integer 7 is written as 7 and Double 2.0 as 2.0, and null
      // boxes of either type are written as null.
      w.value("i", (Integer) 7);
      w.value("d", (Double) 2.0);
      w.value("n", (Double) null);
      w.value("s", (String) null);
      // raw text goes in verbatim and does not change the separators: the comma for "b" comes
      // after the newline.
      w.raw("\n");
      w.value("b", false);
      w.endObject();
      w.close();
      // Apart from raw text, the writer puts no whitespace between tokens.
      assertEquals("{\"i\":7,\"d\":2.0,\"n\":null,\"s\":null\n,\"b\":false}", out.toString("UTF-8"));
   }

   @Test
   public void codecsRoundTripSkipUnknownFieldsAndRequireTheirFields() throws Exception {
      SuggestedBeaconPlacementContainerJson codec = new SuggestedBeaconPlacementContainerJson();
      SuggestedBeaconPlacementContainer placements = new SuggestedBeaconPlacementContainer(Arrays.asList(
            new SuggestedBeaconPlacementInfo(new SLCoordinate3D(1, 2, new FloorNr(0)), 5L, "sli", "slnr", "p1"),
            new SuggestedBeaconPlacementInfo(new SLCoordinate3D(3, 4, new FloorNr(1)), 6L, "sli", "slnr", "p2")));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      codec.writeTo(out, placements);
      // Reading back what was written gives an equal container, so equals compares placements by
      // content.
      assertEquals(placements, new SuggestedBeaconPlacementContainerJson().read(in(out.toString("UTF-8"))));
      // The unknown field "x" and its nested value are skipped, and an empty beacons list equals a
      // container made with no arguments.
      assertEquals(new SuggestedBeaconPlacementContainer(),
            new SuggestedBeaconPlacementContainerJson().read(in("{\"x\": {\"y\": []}, \"beacons\": []}")));

      SensorPowerModeRecord record = new SensorPowerModeRecord(new LogRecordTime(1, 2), LocationExtras.BACKGROUND);
      out.reset();
      new SensorPowerModeCodec().writeTo(out, record);
      SensorPowerModeRecord back = new SensorPowerModeCodec().read(in(out.toString("UTF-8")));
      // The log time and the power mode both survive the codec.
      assertEquals(record, back);

      BeaconId beacon = new BeaconId("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 100, 2);
      out.reset();
      new BeaconIdCodec().writeTo(out, beacon);
      assertEquals(beacon, new BeaconIdCodec().read(in(out.toString("UTF-8"))));
      // getValue gives a string that AccessPointId.fromString parses back to an equal BeaconId.
      assertEquals(beacon, AccessPointId.fromString(beacon.getValue()));
      try {
         new BeaconIdCodec().read(in("{\"uuid\": \"u\", \"minor\": 1}"));
         fail();
      } catch (SLMissingJsonFieldException e) {
         // With major absent, read throws, and the message names the missing field.
         assertEquals("major field is missing", e.getMessage());
      }

      // A radio link's n may follow its data; a link without n is refused by name.
      String link = "{\"id\": 1, \"di\": 2.0, \"data\": [{\"id\": \"a0b1c2d3e401\", \"levels\": [-40.0, -50.5]}], \"n\": 2}";
      JsonReader r = reader(link);
      // parse expects the reader to be on the link's START_OBJECT, hence one nextToken first.
      r.nextToken();
      // The link parses although n comes after data; getLevel at 2.0 yields the second listed
      // level, -50.5.
      assertEquals(-50.5, RadioLink.parse(r, new AccessPointRegistry()).getLevel(2.0, AccessPointId.fromString("a0b1c2d3e401")), 0);
      // Cutting the trailing ", "n": 2" leaves the same link without n.
      r = reader(link.replace(", \"n\": 2", ""));
      r.nextToken();
      try {
         RadioLink.parse(r, new AccessPointRegistry());
         fail();
      } catch (SLMissingJsonFieldException e) {
         assertEquals("n field is missing", e.getMessage());
      }
   }

   @Test
   public void theSerializationCheckWritesToItsTarget() throws Exception {
      StringBuilder text = new StringBuilder();
      assertTrue(new MeasurementSerializationCheck().canSerialize(text::append));
      // canSerialize reports true, and what it wrote, "null" plus a newline, reaches the target it
      // was handed.
      assertEquals("null\n", text.toString());
   }
}
