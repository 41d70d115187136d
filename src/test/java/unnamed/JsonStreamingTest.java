package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

   private static JsonReader2 reader(String json) throws Exception {
      return new JsonFactory().createReader(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
   }

   private static ByteArrayInputStream in(String json) {
      return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
   }

   @Test
   public void onlyNextTokenMovesAndSkipValueSkipsAStructure() throws Exception {
      JsonReader2 r = reader("{\"a\": [1, {\"b\": [2]}], \"c\": 3, \"d\": null, \"e\": true}");
      assertSame(JsonToken.START_OBJECT, r.nextToken());
      assertSame(JsonToken.START_OBJECT, r.peek());
      assertSame(JsonToken.START_OBJECT, r.getCurrentToken());
      assertSame(JsonToken.FIELD_NAME, r.nextToken());
      assertEquals("a", r.nextName());
      assertEquals("a", r.nextFieldName());
      assertSame(JsonToken.START_ARRAY, r.nextToken());
      r.skipValue();
      assertSame(JsonToken.END_ARRAY, r.peekValue());
      r.nextToken();
      assertEquals("c", r.getCurrentName());
      r.nextToken();
      r.skipChildren();
      assertEquals(3, r.nextInt());
      assertEquals(3.0, r.getDoubleValue(), 0);
      assertEquals(3L, r.readLong());
      r.nextToken();
      r.nextToken();
      assertNull(r.nextString());
      assertNull(r.nextInteger());
      r.nextToken();
      assertEquals("e", r.getText());
      r.nextToken();
      assertEquals(true, r.nextBoolean());
      assertSame(JsonToken.END_OBJECT, r.nextToken());
      assertNull(r.nextToken());

      // Input that ends inside a structure throws instead of giving null.
      JsonReader2 cut = reader("{\"a\": [1, 2");
      try {
         while (cut.nextToken() != JsonToken.END_ARRAY) {
         }
         fail();
      } catch (JsonException e) {
      }
   }

   @Test
   public void writerAliasesWriteOneFormAndANullBoxWritesNull() throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      JsonWriter w = new JsonFactory().createWriter(out, Encoding.UTF8);
      w.writeStartObject();
      w.name("t");
      w.writeField("ms", 5L);
      w.endObject();
      w.writeObjectFieldStart("u");
      w.value("i", (Integer) 7);
      w.writeEndObject();
      w.value("n", (Double) null);
      w.writeField("l", (Long) null);
      w.field("s", "x");
      w.writeString("k", null);
      w.nullValue("z");
      w.writeIntField("j", 2);
      w.writeArrayFieldStart("a");
      w.writeValue(1.5);
      w.writeString("v");
      w.writeEndArray();
      w.raw("\n");
      w.value("b", false);
      w.endObject();
      w.close();
      assertEquals("{\"t\":{\"ms\":5},\"u\":{\"i\":7},\"n\":null,\"l\":null,\"s\":\"x\",\"k\":null,\"z\":null,"
            + "\"j\":2,\"a\":[1.5,\"v\"]\n,\"b\":false}", out.toString("UTF-8"));
   }

   @Test
   public void codecsRoundTripSkipUnknownFieldsAndRequireTheirFields() throws Exception {
      SuggestedBeaconPlacementContainerJson codec = new SuggestedBeaconPlacementContainerJson();
      SuggestedBeaconPlacementContainer placements = new SuggestedBeaconPlacementContainer(Arrays.asList(
            new SuggestedBeaconPlacementInfo(new SLCoordinate3D(1, 2, new FloorNr(0)), 5L, "sli", "slnr", "p1"),
            new SuggestedBeaconPlacementInfo(new SLCoordinate3D(3, 4, new FloorNr(1)), 6L, "sli", "slnr", "p2")));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      codec.writeTo(out, placements);
      assertEquals(placements, new SuggestedBeaconPlacementContainerJson().read(in(out.toString("UTF-8"))));
      assertEquals(new SuggestedBeaconPlacementContainer(),
            new SuggestedBeaconPlacementContainerJson().read(in("{\"x\": {\"y\": []}, \"beacons\": []}")));

      SensorPowerModeRecord record = new SensorPowerModeRecord(new LogRecordTime(1, 2), LocationExtras.BACKGROUND);
      out.reset();
      new SensorPowerModeCodec().writeTo(out, record);
      SensorPowerModeRecord back = new SensorPowerModeCodec().read(in(out.toString("UTF-8")));
      assertEquals(record, back);

      BeaconId beacon = new BeaconId("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 100, 2);
      out.reset();
      new BeaconIdCodec().writeTo(out, beacon);
      assertEquals(beacon, new BeaconIdCodec().read(in(out.toString("UTF-8"))));
      assertEquals(beacon, AccessPointId.fromString(beacon.getValue()));
      try {
         new BeaconIdCodec().read(in("{\"uuid\": \"u\", \"minor\": 1}"));
         fail();
      } catch (SLMissingJsonFieldException e) {
         assertEquals("major field is missing", e.getMessage());
      }
   }
}
