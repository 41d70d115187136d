package com.galtanor.slutilities.buildinginfo;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonFactory;
import unnamed.JsonReader;
import unnamed.JsonToken;
import unnamed.MapInfo;

/**
 * Parses the json String buildingInfo for buildings including floor information and coordinate
 * location for the #SLPixelPoint2D to #SLCoordinate2D conversions.
 *
 * mapInfo includes the name, dataDate, venueId, mapId, mapVersionId and versionName fields to
 * identify the map and all included floors.
 */
public class BuildingInfo {

    /**
     * All three fields are null only for an instance made by the no-argument constructor. Every
     * parsing path sets them together, and equals and hashCode compare all three.
     */
    private MapInfo mapInfo;
    /**
     * Keyed by floor number. Parsing rejects a second floor with the same number, so each key
     * appears once.
     */
    private Map<FloorNr, FloorInfo> floors;
    /**
     * Holds the same floor numbers as the floors map, in the order they appear in the json array.
     * Floor switching and the default floor follow this order, not the numeric value.
     */
    private List<FloorNr> floorOrder;

    protected BuildingInfo() {

    }

    /**
     * Parses the building info json file and creates the building info.

     * @param file the building json file.
     *
     * @throws IOException
     * @throws SLJsonProcessingException
     */
    public BuildingInfo(File file)
            throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        this(parseStream(new FileInputStream(file)));
    }

    /**
     * Parses the building json and creates the building info.
     *
     * @param stream of building json file.
     *
     * @throws IOException
     * @throws SLJsonProcessingException
     */
    public BuildingInfo(InputStream stream)
            throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        this(parseStream(stream));
    }

    /**
     * Parses the building json String and creates the building info.
     *
     * @param jsonString of building json file.
     *
     * @throws IOException
     * @throws SLJsonProcessingException
     */
    public BuildingInfo(String jsonString)
            throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        // The bytes are encoded explicitly as UTF-8, so parsing does not depend on the platform
        // default charset. An unsupported encoding surfaces as an IOException.
        this(parseStream(new ByteArrayInputStream(jsonString.getBytes("UTF-8"))));
    }

    /**
     * Creates a copy of the given buildingInfo with a copied map info. Floors and floor order
     * are shared.
     *
     * @param otherBuildingInfo
     */
    private BuildingInfo(BuildingInfo otherBuildingInfo) {
        // Only mapInfo gets a new instance. floors and floorOrder are the same objects, so a
        // change to either is seen by both instances.
        this(new MapInfo(otherBuildingInfo.mapInfo), otherBuildingInfo.floors,
                otherBuildingInfo.floorOrder);
    }

    /**
     * Constructor. Creates a new instance of a BuildingInfo.
     *
     * @param mapInfo information about the map.
     * @param floors floors used in the bitmap.
     * @param floorOrder defines the order of the floors for floor switching
     */
    private BuildingInfo(MapInfo mapInfo, Map<FloorNr, FloorInfo> floors,
            List<FloorNr> floorOrder) {
        this.mapInfo = mapInfo;
        this.floors = floors;
        this.floorOrder = floorOrder;
    }

    @Override
    public String toString() {
        String out = "";
        out += "BuildingInfo:\n";
        out += "mapInfo: " + this.mapInfo + "\n";
        out += "floors: " + this.floors + "\n";
        out += "floorOrder: " + this.floorOrder + "\n";
        return out;
    }

    public String getMapName() {
        return this.mapInfo.name;
    }

    public String getMapId() { return this.mapInfo.mapId; }

    /**
     * Transform {@link com.galtanor.slutilities.type.SLPixelPoint2D} to
     * {@link com.galtanor.slutilities.type.SLCoordinate3D}
     *
     * @param point {@link com.galtanor.slutilities.type.SLPixelPoint2D} to transform
     * @param floorNr floor number the point is at.
     * @return corresponding point as
     * {@link com.galtanor.slutilities.type.SLCoordinate3D}
     */
    public SLCoordinate3D SLPixelPoint2DToSLCoordinate3D(final SLPixelPoint2D point,
            final FloorNr floorNr) {
        // An unknown floorNr gives a null FloorInfo here, so the next line throws
        // NullPointerException.
        final FloorInfo floorInfo = getFloorInfo(floorNr);
        final SLCoordinate2D coordinate2D = floorInfo.SLPixelPoint2DToSLCoordinate2D(point);
        return new SLCoordinate3D(coordinate2D, floorNr);
    }

    /**
     * Returns the pixel point relative to the floor plan  on the given
     * {@link com.galtanor.slutilities.type.SLCoordinate3D}
     *
     * @param coordinate to translate into the {@link com.galtanor.slutilities.type.SLPixelPoint2D}
     * @return resulting {@link com.galtanor.slutilities.type.SLPixelPoint2D}
     */
    public SLPixelPoint2D SLCoordinate3DToSLPixelPoint2D(final SLCoordinate3D coordinate) {
        // A coordinate on a floor not in the map likewise gives null here and a
        // NullPointerException on the next line.
        final FloorInfo floorInfo = getFloorInfo(coordinate.getFloorNr());
        return floorInfo.SLCoordinate2DToSLPixelPoint2D(coordinate.toCoordinate2D());
    }


    /**
     * Returns a object containing detailed bitmap information for the given floorNr.
     *
     * @param floorNr the floorNr to get information for.
     *
     * @return a object containing floor detailed floor information
     */
    public FloorInfo getFloorInfo(final FloorNr floorNr) {
        // Returns null when the floor is not in the map.
        return floors.get(floorNr);
    }

    public boolean isFloorAvailable(final FloorNr floorNr) {
        return floors.containsKey(floorNr);
    }

    public int getNumberOfFloors() {
        return floors.size();
    }

    /**
     * Returns the next floor number above the given floor number, the given floor number if
     * there is no floor above, or null if the given floor is unknown.
     *
     * @param floorNr
     *
     * @return the next floor number above, the given floor number or null
     */
    public FloorNr getNextFloorNrAbove(final FloorNr floorNr) {
        // Parsing rejects duplicate floor numbers, so indexOf below finds the only entry.
        if (!floorOrder.contains(floorNr)) {
            return null;
        }

        // "Above" means the next entry in json order. With order [0, 1, 2], floor 1 gives 2, and
        // floor 2 gives 2 again because it is the last.
        final int nextId = floorOrder.indexOf(floorNr) + 1;
        if (nextId < floorOrder.size()) {
            return floorOrder.get(nextId);
        } else {
            return floorNr;
        }
    }


    /**
     * Returns the next floor number below the given floor number, the given floor number if
     * there is no floor below, or null if the given floor is unknown.
     *
     * @param floorNr
     *
     * @return the next floor number below, the given floor number or null
     */
    public FloorNr getNextFloorNrBelow(final FloorNr floorNr) {
        if (!floorOrder.contains(floorNr)) {
            return null;
        }

        // "Below" means the previous entry in json order. With order [0, 1, 2], floor 1 gives 0,
        // and floor 0 gives 0 again.
        final int nextId = floorOrder.indexOf(floorNr) - 1;
        if (nextId >= 0) {
            return floorOrder.get(nextId);
        } else {
            return floorNr;
        }
    }

    /**
     *
     * @return a list of floor numbers in the order they were parsed.
     */
    public List<FloorNr> getAvailableFloorNrs() {
        // The internal list is returned as is. A caller that modifies it changes floor switching
        // and the default floor for this instance.
        return floorOrder;
    }

    /**
     * Returns the default {@link FloorNr} to select if there is no other method to find a {@link FloorNr}.
     *
     * @return the default {@link FloorNr} to select if there is no other method to find a
     * {@link FloorNr}.
     */
    public FloorNr getDefaultFloorNr() {
        // No floors means floorOrder is empty too, so there would be no index 0 to read.
        if (floors.isEmpty()) {
            return null;
        }

        final List<FloorNr> floorNrs = getAvailableFloorNrs();
        int defaultFloorIndex = 0;

        // For this one venueId the middle of the parse order is chosen instead of the first floor.
        // Integer division is used: 5 floors give index 2, and 4 floors also give index 2, the
        // third entry.
        if (mapInfo.venueId != null
                && mapInfo.venueId.equals("02456d88-e07d-4ca7-baec-72b00cd40e76")) {
            defaultFloorIndex = (int) Math.floor(floorNrs.size() / 2);
        }

        return floorNrs.get(defaultFloorIndex);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((floorOrder == null) ? 0 : floorOrder.hashCode());
        result = prime * result + ((floors == null) ? 0 : floors.hashCode());
        result = prime * result + ((mapInfo == null) ? 0 : mapInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BuildingInfo other = (BuildingInfo) obj;
        if (floorOrder == null) {
            if (other.floorOrder != null) {
                return false;
            }
        } else if (!floorOrder.equals(other.floorOrder)) {
            return false;
        }
        if (floors == null) {
            if (other.floors != null) {
                return false;
            }
        } else if (!floors.equals(other.floors)) {
            return false;
        }
        if (mapInfo == null) {
            if (other.mapInfo != null) {
                return false;
            }
        } else if (!mapInfo.equals(other.mapInfo)) {
            return false;
        }
        return true;
    }

    /**
     * Creates a BuildingInfo from a given buildingInfoJson stream.
     *
     * @param stream the input stream of the building json.
     *
     * @return BuildingInfo  holding building information
     * @throws SLJsonProcessingException
     * @throws IOException
     */
    private static BuildingInfo parseStream(InputStream stream)
            throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {

        final JsonFactory jsonFactory = new JsonFactory();
        final JsonReader reader = jsonFactory.createReader(stream);
        final BuildingInfo buildingInfo;
        try {
            buildingInfo = BuildingInfo.parseBuildingInfo(reader);
        } finally {
            reader.close();
        }

        return buildingInfo;
    }

    /**
     * Parses a buildingInfoJson to a BuildingInfo by giving it the token json reader.
     *
     * @param reader the JsonReader from which the BuildingInfo will be extracted.
     *
     * @return the BuildingInfo
     * @throws IOException
     * @throws SLJsonProcessingException
     */
    private static BuildingInfo parseBuildingInfo(JsonReader reader)
            throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {

        // Counts top-level fields. More than 1000 aborts parsing, which bounds the loop on
        // malformed input.
        int iterations = 0;
        // Consumes the opening token of the top-level object. Each loop pass then reads a field
        // name and steps onto its value.
        reader.nextToken();

        String name = null;
        String dataDate = null;
        String venueId = null;
        String mapId = null;
        String mapVersionId = null;
        String versionName = null;
        MapInfo mapInfo = null;
        Map<FloorNr, FloorInfo> floors = null;
        List<FloorNr> floorOrder = new ArrayList<>();

        while ((reader.nextToken() != JsonToken.END_OBJECT)) {

            if (iterations++ >= 1000) { // sanity check
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            final String fieldName = reader.nextName();
            reader.nextToken();

            // When a mapInfo object is present it is used as is, and the top-level name, venueId
            // and similar fields are ignored.
            if ("mapInfo".equals(fieldName)) {
                mapInfo = MapInfo.fromJson(reader);
            } else if ("floors".equals(fieldName)) {
                // An empty array leaves an empty map, which passes the missing-field check below.
                // getDefaultFloorNr then returns null.
                floors = new HashMap<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    final FloorInfo item = FloorInfo.parseFloorInfo(reader);
                    final FloorNr floorNr = item.getFloorNr();
                    // A repeated floor number fails the whole parse instead of overwriting the
                    // earlier floor.
                    if (floors.containsKey(floorNr)) {
                        throw new SLJsonProcessingException("Parsing failure. Duplicated floors.");
                    } else {
                        floors.put(floorNr, item);
                    }
                    // Added after the duplicate check, so floorOrder and floors hold the same
                    // numbers.
                    floorOrder.add(floorNr);
                }
            } else if ("name".equals(fieldName)) {
                name = reader.nextString();
            } else if ("dataDate".equals(fieldName)) {
                dataDate = reader.nextString();
            } else if ("venueId".equals(fieldName)) {
                venueId = reader.nextString();
            } else if ("mapId".equals(fieldName)) {
                mapId = reader.nextString();
            } else if ("mapVersionId".equals(fieldName)) {
                mapVersionId = reader.nextString();
            } else if ("versionName".equals(fieldName)) {
                versionName = reader.nextString();
            } else if (reader.peek() != null) {
                reader.skipValue();
            }
        }

        // without a mapInfo object, build it from the top-level fields
        if (mapInfo == null) {
            // versionName is optional. The other five fields are required when no mapInfo object
            // is given.
            if (name == null || dataDate == null || venueId == null ||
                    mapId == null || mapVersionId == null) {
                throw new SLMissingJsonFieldException("mapInfo field is missing");
            }
            mapInfo = new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
        }
        // floors is checked only after the whole object has been read, so its position among the
        // fields does not matter.
        if (floors == null) {
            throw new SLMissingJsonFieldException("floors field is missing");
        }

        return new BuildingInfo(mapInfo, floors, floorOrder);
    }

}
