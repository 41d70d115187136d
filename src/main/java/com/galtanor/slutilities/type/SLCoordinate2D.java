/*
 * Subtype of GeoCoordinate2D that keeps its JSON format and equality, changing only the runtime
 * type and the text form.
 */
package com.galtanor.slutilities.type;

import java.io.IOException;
import java.io.Serializable;

import unnamed.JsonException;
import unnamed.JsonReader;
import unnamed.JsonWriter;

public class SLCoordinate2D extends GeoCoordinate2D implements Serializable  {

    public SLCoordinate2D(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public SLCoordinate2D(GeoCoordinate2D coordinate) {
        super(coordinate);
    }

    @Override
    public void writeJson(JsonWriter writer) throws JsonException, IOException {
        super.writeJson(writer);
    }

    public static SLCoordinate2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        // Parsing and its exceptions come from the base reader, and the resulting pair is copied
        // into a new SLCoordinate2D.
        return new SLCoordinate2D(GeoCoordinate2D.fromJson(reader));
    }

    @Override
    public String toString() {
        return "SLCoordinate2D: latitude = "+latitude+", longitude = "+longitude;
    }
}
