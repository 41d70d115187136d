/*
 * Reads and writes a RadioLink through the JsonCodec hooks, identifying access points by numeric
 * uid through a UidMapper instead of by id string. readField is called once per field and
 * accumulates linkId, n, di and the series into instance fields. validate then checks the three
 * required values, and create builds the link from them, so validate must run before create to
 * avoid unboxing a null. The accumulated map is never cleared and is handed to the created link
 * itself, so everything one instance reads ends up in the same link.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a codec for RadioLink class.
 */
public final class RadioLinkAdapter extends JsonCodec {

    private UidMapper uidMapper;

    // Temporary fields for parsing.
    private LinkId linkId = null;
    private Integer numberOfPoints = null;
    private Double distanceInterval = null;
    private Map<AccessPointId, LevelSeries> radioData = new HashMap<>();

    public RadioLinkAdapter(UidMapper aMapper) {
        uidMapper = aMapper;
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if (numberOfPoints == null) {
            throw new SLMissingJsonFieldException("n field is missing");
        }

        if (distanceInterval == null) {
            throw new SLMissingJsonFieldException("di field is missing");
        }

        if (linkId == null) {
            throw new SLMissingJsonFieldException("id field is missing");
        }
    }

    @Override
    public final boolean readField(String aFieldName, JsonReader aParser) throws JsonException, IOException, SLIndoorLocationException {

        boolean isKnownField = true;

        // The key read here is linkId, unlike the id key read by RadioLink.parse.
        if ("linkId".equals(aFieldName)) {
            linkId = new LinkId(aParser.nextInt());
        } else if ("n".equals(aFieldName)) {
            numberOfPoints = aParser.nextInt();
        } else if ("di".equals(aFieldName)) {
            distanceInterval = aParser.nextDouble();
        } else if ("data".equals(aFieldName)) {

            while (aParser.nextToken() != JsonToken.END_ARRAY) {

                AccessPointId apId = null;
                // The 'n' field caps each series when it was read before 'data'.
                LevelSeries series = new LevelSeries(numberOfPoints != null ? numberOfPoints : Integer.MAX_VALUE);

                while (aParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldName = aParser.nextName();

                    aParser.nextToken();

                    // The uid is mapped to an AccessPointId; if the mapper yields null, the series
                    // is dropped below.
                    if ("uid".equals(fieldName)) {
                        Uid uid = new Uid(aParser.nextInt());
                        apId = uidMapper.getAccessPointId(uid);
                    } else if ("levels".equals(fieldName)) {
                        while (aParser.nextToken() != JsonToken.END_ARRAY) {
                            double radioLevel = aParser.nextDouble();
                            series.add(radioLevel);
                        }
                    }
                }

                // Empty series are dropped; a repeated access point replaces the earlier series.
                if (!series.isEmpty() && apId != null) {
                    radioData.put(apId, series);
                }
            }
        } else {
            // Unknown names return false, leaving the value for the caller to handle.
            isKnownField = false;
        }

        return isKnownField;
    }

    @Override
    public final void writeFields(JsonWriter aWriter, Entity anEntity) throws JsonException, IOException {

        RadioLink link = (RadioLink) anEntity;
        // Written field names match what readField accepts, so output reads back through this
        // codec.
        aWriter.writeField("linkId", link.linkId.value);
        aWriter.writeField("n", link.numberOfPoints);
        aWriter.writeField("di", link.distanceInterval);

        aWriter.writeRaw("\n");

        aWriter.beginArray("data");
        // Sorting gives a stable output order regardless of map iteration order.
        List<AccessPointId> sortedKeys = new ArrayList<>(link.radioData.keySet());
        Collections.sort(sortedKeys);
        for (AccessPointId apId : sortedKeys) {
            aWriter.beginObject();

            // Each access point id is turned back into the uid that readField maps from.
            Uid uid = uidMapper.getUid(apId);
            LevelSeries series = link.radioData.get(apId);

            aWriter.writeField("uid", uid.value);
            aWriter.beginArray("levels");
            for (int i = 0; i < series.size; ++i) {
                aWriter.writeValue(MathUtils.formatDecimal(series.get(i), 1));
            }
            aWriter.endArray();

            aWriter.endObject();
            aWriter.writeRaw("\n");
        }
        aWriter.endArray();
    }

    @Override
    public final Entity create() throws SLIndoorLocationException {
        return new RadioLink(linkId, numberOfPoints, distanceInterval, radioData);
    }

}
