/*
 * Extends the base map with a geo reference, a routing network, optional radio data, optional
 * per-floor coordinate transformations and suggested beacon placements, and reads and writes the
 * whole building file as JSON. read opens a parser and hands it to parseBaseMap, which collects
 * each section, checks the fixed objectId and the required sections, and passes them to the
 * private constructor. write emits the same sections back in a fixed order. getSubMap turns a
 * stored sub-map entry into a FloorMap, RadioFloorMap or SubPathMap, depending on its route type
 * and on whether radio data is loaded.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.MicelloCoordinate2D;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BuildingMap extends BaseMap implements LogRecord {
	@SuppressWarnings("unused")
	private Version formatVersion = new Version("1.0.0");
	private static RecordType defaultMapType = RecordType.MAP;
	private GeoRef geoRef;
	private Network network;
	/**
	 * Per-floor transformations keyed by FloorNr; null when the file has no micelloTransformation
	 * section, which makes toMicello return null.
	 */
	private CommunityMap micelloTransformation;
	/**
	 * When set, both BASE and RADIO requests in getSubMap produce a RadioFloorMap.
	 */
	private RadioMap radioMap;
	/**
	 * Shared singleton: a settings section in any parsed file is fed into it, so parsing changes
	 * configuration outside this map.
	 */
	private static final AppConfig settingsParser = AppConfig.getInstance();
	private SuggestedBeaconPlacementContainer suggestedBeaconPlacements; 

	/**
	 * Constructor for use in de-serialization.
	 */
	private BuildingMap(MapInfo mapInfo, GeoRef geoRef, Network network, Map<UniqueId, SubMapCore> subMaps,
			List<SubMapGroup> subMapGroups, CommunityMap community, RadioMap radioMap, SuggestedBeaconPlacementContainer suggestedBeaconPlacements) {
		// A null subMapGroups makes BaseMap group the sub-maps by type.
		super(mapInfo, subMaps, subMapGroups);
		this.geoRef = geoRef;
		this.network = network;
		this.micelloTransformation = community;
		this.radioMap = radioMap;
		this.suggestedBeaconPlacements = suggestedBeaconPlacements;
	}

	@Override
	public final RecordType getType() {
		return defaultMapType;
	}

	/**
	 * Retrieve a floor- or sub-map included in this building map.
	 * 
	 * @param id
	 * @return the sub-map, or null if the id is unknown
	 * @throws SLIndoorLocationException
	 */
	public final FloorMap getSubMap(UniqueId id) throws SLIndoorLocationException {
		// Unknown ids give null rather than an exception; known ids are dispatched on their route
		// type.
		SubMapCore subMapEntry = subMaps.get(id);
		if (subMapEntry == null) {
			return null;
		}
		switch (subMapEntry.getRouteType()) {
		case BASE:
			// Without radio data a BASE entry becomes a plain FloorMap over the sub-network its
			// entry names.
			if (this.radioMap == null) {
				return new FloorMap(subMapEntry, this.mapInfo, this.geoRef, this.network.getSubNetwork(subMapEntry.getNetworkId()));
			} 
			// With radio data the result is built from the first BASE entry in insertion order,
			// which is this entry whenever the map holds a single BASE sub-map.
			return createBaseSubMap();
		case RADIO:
			if (this.radioMap != null) {
				return createBaseSubMap();
			}
			// A RADIO entry cannot be served without radio data, so it throws instead of returning
			// null.
			throw new SLIndoorLocationException("Error: radio data is missing.");
		case SUBPATH: {
			SubMapCore subPathEntry = subMaps.get(id);
			if (subPathEntry == null) {
				throw new SLIndoorLocationException("Unknown sub map id " + id);
			}
			subPathEntry.getSubPathCore();
			if (!subPathEntry.getRouteType().equals(RouteType.SUBPATH)) {
				throw new SLIndoorLocationException("No subpath with subMapId " + id);
			}
			// Sub-path maps share the building's map info and geo reference and get the
			// sub-network named by their own entry.
			return new SubPathMap(subPathEntry, this.mapInfo, this.geoRef,
					this.network.getSubNetwork(subPathEntry.getNetworkId()));
		}
		default:
			throw new SLIndoorLocationException("Unknown sub map type.");
		}
	}
	
	private RadioFloorMap createBaseSubMap() throws SLIndoorLocationException {
		UniqueId baseMapId = null;
		// Takes the first BASE entry in insertion order; with two BASE sub-maps the earlier one is
		// used every time.
		for (UniqueId subMapId : subMaps.keySet()) {
			if (subMaps.get(subMapId).getRouteType().equals(RouteType.BASE)) {
				baseMapId = subMapId;
				break;
			}
		}
		if (baseMapId == null) {
			throw new SLIndoorLocationException("No base map available.");
		}
		SubMapCore subMapEntry = subMaps.get(baseMapId);
		if (subMapEntry == null) {
			throw new SLIndoorLocationException("Unknown sub map id.");
		}
		if (this.radioMap == null) {
			throw new SLIndoorLocationException("No radio map available.");
		}
		RadioFloorMap map = new RadioFloorMap(subMapEntry, this.mapInfo, this.geoRef,
				this.network.getSubNetwork(subMapEntry.getNetworkId()), this.radioMap);
		// The map is built before the radio data is checked; an inconsistent radio map throws and
		// the built map is dropped.
		if (!this.radioMap.isConsistent()) {
			throw new SLIndoorLocationException("Radio and network data are inconsistent.");
		}
		return map;
	}

	/**
	 * Returns a base map sharing this building map's map info, sub-maps and
	 * sub-map groups.
	 */
	public final BaseMap toBaseMap() {
		// The new BaseMap shares these three objects rather than copying them, so changes made
		// through either object are seen by both; geo reference, network and radio data are left
		// out.
		return new BaseMap(this.mapInfo, this.subMaps, this.subMapGroups);
	}

	/**
	 * True when the map holds one floor map, that is one BASE sub-map: sub-paths are routes on it,
	 * and one floor map may span several floor numbers.
	 */
	public final boolean isSingleFloor() {
		// Counts BASE entries only: one BASE and three SUBPATH entries give true, while zero or
		// two BASE entries give false.
		int floorMaps = 0;
		for (SubMapCore subMap : subMaps.values()) {
			if (subMap.getRouteType() == RouteType.BASE) {
				floorMaps++;
			}
		}
		return floorMaps == 1;
	}

	public final boolean hasRadioMap() {
		// Radio data that was parsed but has no links counts as absent.
		return this.radioMap != null && this.radioMap.hasLinks();
	}

	@Override
	public final MapInfo getMapInfo() {
		return this.mapInfo;
	}

	public final void setNetworkLocation(SLCoordinate2D networkLocation) {
		// Changes geoRef in place, which also changes this map's equals and hashCode results.
		this.geoRef.networkLocation = networkLocation;
	}

	/**
	 * Convert a coordinate from SL to Micello coordinate system.
	 * 
	 * @param slCoord
	 * @return coordinate in Micello coordinate system
	 */
	public final MicelloCoordinate3D toMicello(SLCoordinate3D slCoord) {
		// Returns null when the file had no transformation section, and also when the coordinate's
		// floor has no entry.
		if (this.micelloTransformation == null) {
			return null;
		}
		MicelloTransformation trans = this.micelloTransformation.transformations.get(slCoord.getFloorNr());
		if (trans != null) {
			SLCoordinate2D slGeoRel = slCoord.toCoordinate2D();
			// Offset of the coordinate from the transformation origin in local metres, with angle
			// 0, before it is scaled and rotated into the target frame.
			Point2D slRel = GeoRef.toLocal(slGeoRel, trans.origin, 0);
			slRel.scale(trans.scale);
			slRel.rotate(trans.rotationRad);
			// The target reference point is the origin shifted by offset, and the adjusted local
			// point is turned back into a geo coordinate around it.
			GeoCoordinate2D mcoGeoRef = GeoCoordinate2D.add(trans.origin, trans.offset);
			MicelloCoordinate2D mcoCoord = new MicelloCoordinate2D(GeoRef.toGeo(slRel,
					mcoGeoRef, 0));
			return new MicelloCoordinate3D(mcoCoord, trans.levelId);
		}
		return null;
	}

	@Override
	public final String toString() {
		// Network, beacon placements and format version are left out of the text.
		return "BuildingMap [mapInfo=" + mapInfo + ", geoRef=" + geoRef + ", subMapCores=" + subMaps
				+ ", subMapGroups=" + subMapGroups + ", micelloTransformation=" + this.micelloTransformation
				+ ", radioMap=" + this.radioMap + "]";
	}

	@Override
	public final int hashCode() {
		// Uses the same six fields as equals; sub-map groups and beacon placements take no part,
		// so maps differing only there are equal and hash alike.
		int prime = 31;
		int result = 1;
		result = prime * result + ((this.geoRef == null) ? 0 : this.geoRef.hashCode());
		result = prime * result + ((this.mapInfo == null) ? 0 : this.mapInfo.hashCode());
		result = prime * result + ((this.micelloTransformation == null) ? 0 :
				this.micelloTransformation.hashCode());
		result = prime * result + ((this.network == null) ? 0 : this.network.hashCode());
		result = prime * result + ((this.radioMap == null) ? 0 : this.radioMap.hashCode());
		result = prime * result + ((this.subMaps == null) ? 0 : this.subMaps.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact class, and BuildingMap is final, so only another BuildingMap can
		// match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		BuildingMap other = (BuildingMap) obj;
		if (this.geoRef == null) {
			if (other.geoRef != null) {
				return false;
			}
		} else if (!this.geoRef.equals(other.geoRef)) {
			return false;
		}
		if (this.mapInfo == null) {
			if (other.mapInfo != null) {
				return false;
			}
		} else if (!this.mapInfo.equals(other.mapInfo)) {
			return false;
		}
		if (this.micelloTransformation == null) {
			if (other.micelloTransformation != null) {
				return false;
			}
		} else if (!this.micelloTransformation.equals(other.micelloTransformation)) {
			return false;
		}
		if (this.network == null) {
			if (other.network != null) {
				return false;
			}
		} else if (!this.network.equals(other.network)) {
			return false;
		}
		if (this.radioMap == null) {
			if (other.radioMap != null) {
				return false;
			}
		} else if (!this.radioMap.equals(other.radioMap)) {
			return false;
		}
		if (this.subMaps == null) {
			if (other.subMaps != null) {
				return false;
			}
		} else if (!this.subMaps.equals(other.subMaps)) {
			return false;
		}
		return true;
	}

	/**
	 * Parse a map JSON file.
	 * 
	 * @param jsonStream
	 * @return fully loaded building map
	 * @throws IOException
	 * @throws SLIncompatibleVersionException
	 * @throws SLIndoorLocationException
	 */
	public static BuildingMap read(final InputStream jsonStream) throws IOException,
			SLIncompatibleVersionException, SLIndoorLocationException {
			// The parser is closed in finally, both on success and on any exception from parsing.
			final JsonFactory factory = new JsonFactory();
			final JsonReader parser = factory.createParser(jsonStream);
			try {
				// Moves onto the opening brace, which parseBaseMap expects as the current token
				// because its loop starts by reading the first field name.
				parser.nextToken();
				return parseBaseMap(parser);
			} finally {
				parser.close();
			}
	}

	/**
	 * Hides BaseMap.parseBaseMap and reads the full building file. objectId, objectVersion,
	 * mapInfo, geoRef, network and subMaps are required; subMapGroups, micelloTransformation,
	 * radioMap, suggestedBeaconPlacements and settings are optional. Apart from the immediate
	 * objectId check, field order in the file does not matter.
	 */
	@SuppressWarnings("unused")
	public static BuildingMap parseBaseMap(JsonReader parser) throws IOException,
			SLIncompatibleVersionException, SLIndoorLocationException {
		final int MAX_ITERATIONS = 10000;
		int iterations = 0;
		String objectId = null;
		Version objectVersion = null;
		MapInfo mapInfo = null;
		GeoRef geoRef = null;
		Map<UniqueId, SubMapCore> subMaps = null;
		List<SubMapGroup> subMapGroups = null;
		Network network = null;
		CommunityMap micelloTransformation = null;
		SuggestedBeaconPlacementContainer suggestedBeaconPlacements = null;
		RadioMap radioMap = null;
		while (parser.nextToken()!= JsonToken.END_OBJECT) {
			// One pass per top-level field; arrays and nested objects are consumed within that
			// pass by the section readers.
			if (iterations++ >= MAX_ITERATIONS) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
			String fieldName = parser.getCurrentName();
			parser.nextToken();
			if ("objectId".equals(fieldName)) {
				objectId = parser.getText();
				// Checked as soon as the field is read, so a file with any other id fails before
				// the rest is parsed. write writes this same id, so written files read back.
				if (!"eea36363-f418-4359-b734-49c31b9b40bd".equals(objectId)) {
					throw new SLIncompatibleVersionException("Cannot handle current file, wrong version.");
				}
			} else if ("objectVersion".equals(fieldName)) {
				// Only the field's presence is checked later; the value is never compared with
				// formatVersion.
				objectVersion = new Version(parser.getText());
			} else if ("mapInfo".equals(fieldName)) {
				mapInfo = MapInfo.fromJson(parser);
			} else if ("subMaps".equals(fieldName)) {
				// Insertion order follows the file. This fixes which BASE entry createBaseSubMap
				// picks and the order write uses. A duplicate id replaces the earlier entry's
				// value but keeps its position.
				subMaps = new LinkedHashMap<UniqueId, SubMapCore>();
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					SubMapCore subMap = (SubMapCore) new SubMapCoreJson().readFrom(parser);
					if (subMap == null) {
						throw new SLMissingJsonFieldException("obj is missing");
					}
					subMaps.put(subMap.getId(), subMap);
				}
			} else if ("subMapGroups".equals(fieldName)) {
				// If this section is absent, the constructor groups sub-maps by type instead.
				subMapGroups = new ArrayList<SubMapGroup>();
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					subMapGroups.add(SubMapGroup.fromJson(parser));
				}
			} else if ("geoRef".equals(fieldName)) {
				// parseGeoRef converts the stored degrees to radians, which write converts back.
				geoRef = GeoRef.parseGeoRef(parser);
			} else if ("micelloTransformation".equals(fieldName)) {
				micelloTransformation = CommunityMap.fromJson(parser);
			} else if ("network".equals(fieldName)) {
				network = Network.fromJson(parser);
				
			} else if ("radioMap".equals(fieldName)) {
				RadioMapJson jsonParser = new RadioMapJson();
				// radioMap stays null if this section is absent, and getSubMap then throws for
				// RADIO entries.
				radioMap = (RadioMap) jsonParser.readFrom(parser);
			} else if ("suggestedBeaconPlacements".equals(fieldName)) {
				SuggestedBeaconPlacementContainerJson json = new SuggestedBeaconPlacementContainerJson();
				suggestedBeaconPlacements = (SuggestedBeaconPlacementContainer) json.readFrom(parser);
			} else if ("settings".equals(fieldName)) {
				// The settings go into the shared AppConfig instance and are not kept on the map.
				settingsParser.parse(parser);
			} else {
				// Unknown fields, including objectName written by write, are skipped together
				// with any nested content.
				if (parser.getCurrentToken() != null) {
					parser.skipChildren();
				}
			}
		}

		if (objectId == null) {
			throw new SLMissingJsonFieldException("objectId object is missing");
		}
		if (objectVersion == null) {
			throw new SLMissingJsonFieldException("objectVersion object is missing");
		}
		if (mapInfo == null) {
			throw new SLMissingJsonFieldException("mapInfo object is missing");
		}
		if (geoRef == null) {
			throw new SLMissingJsonFieldException("geoRef field is missing");
		}
		if (network == null) {
			throw new SLMissingJsonFieldException("network field is missing");
		}
		if (subMaps == null) {
			throw new SLMissingJsonFieldException("subMaps field is missing");
		}
		// An absent section becomes an empty container. write omits empty containers, so a
		// write followed by a read keeps it empty.
		if (suggestedBeaconPlacements == null) {
			suggestedBeaconPlacements = new SuggestedBeaconPlacementContainer();
		}
		
		return new BuildingMap(mapInfo, geoRef, network, subMaps, subMapGroups,
				micelloTransformation, radioMap, suggestedBeaconPlacements);
	}
	
	/**
	 * Writes fields only, so the caller opens and closes the enclosing object. mapInfo, geoRef
	 * with its location, network and subMapGroups are written unconditionally and must be
	 * non-null; micelloTransformation and radioMap are written only when present. Sub-maps follow
	 * insertion order.
	 */
	@Override
	public final void write(JsonWriter jsonWriter) throws JsonException, IOException {
		// Selects the radio-map writer through SwitchMaps.idCases at index id minus one; RADIO_ID
		// would pick case 1 and radioMap.writeTo instead of RadioMapJson.write.
		int radioMapFormat = IdConstants.BASE_ID;
		jsonWriter.writeRaw("\n");
		jsonWriter.writeField("objectId", "eea36363-f418-4359-b734-49c31b9b40bd");
		jsonWriter.writeRaw("\n");
		jsonWriter.writeField("objectVersion", this.formatVersion.toString());
		jsonWriter.writeRaw("\n");
		jsonWriter.writeField("objectName", this.getClass().getSimpleName());
		
		jsonWriter.writeRaw("\n");
		jsonWriter.writeObjectFieldStart("mapInfo");
		this.mapInfo.writeJson(jsonWriter);
		jsonWriter.writeEndObject();
		jsonWriter.writeRaw("\n");
		jsonWriter.writeArrayFieldStart("subMaps");
		for (UniqueId id : this.subMaps.keySet()) {
			jsonWriter.writeRaw("\n");
			SubMapCore subMap = this.subMaps.get(id);
			jsonWriter.writeStartObject();
			SubMapCoreJson.write(jsonWriter, subMap);
			jsonWriter.writeEndObject();
		}
		jsonWriter.writeEndArray();
		jsonWriter.writeRaw("\n");
		jsonWriter.writeArrayFieldStart("subMapGroups");
		// Groups are written inline as name, enabled and a subMapIds array of id strings, so
		// enabled must be non-null.
		for (SubMapGroup group : this.subMapGroups) {
			jsonWriter.writeRaw("\n");
			jsonWriter.writeStartObject();
			jsonWriter.writeField("name", group.name);
			jsonWriter.writeField("enabled", group.enabled.booleanValue());
			jsonWriter.writeArrayFieldStart("subMapIds");
			for (UniqueId subMapId : group.subMapIds) {
				jsonWriter.writeString(subMapId.toString());
			}
			jsonWriter.writeEndArray();
			jsonWriter.writeEndObject();
		}
		jsonWriter.writeEndArray();
		jsonWriter.writeRaw("\n");
		jsonWriter.writeObjectFieldStart("geoRef");
		jsonWriter.writeRaw("\n");
		// the orientation is held in radians and written in degrees
		jsonWriter.writeField("networkOrientation", this.geoRef.networkOrientation.doubleValue() * 180.0 / Math.PI);
		jsonWriter.writeRaw("\n");
		jsonWriter.writeObjectFieldStart("networkLocation");
		this.geoRef.networkLocation.writeJson(jsonWriter);
		jsonWriter.writeEndObject();
		jsonWriter.writeEndObject();
		if (this.micelloTransformation != null) {
			jsonWriter.writeRaw("\n");
			jsonWriter.writeObjectFieldStart("micelloTransformation");
			CommunityMap community = this.micelloTransformation;
			jsonWriter.writeField("mapId", community.mapId);
			jsonWriter.writeRaw("\n");
			jsonWriter.writeField("communityId", community.communityId.intValue());
			jsonWriter.writeRaw("\n");
			jsonWriter.writeArrayFieldStart("transMap");
			// One entry per floor in the transformation map's iteration order; slFloorNr comes
			// from the transformation's own floor, not from the key.
			for (FloorNr floorNr : community.transformations.keySet()) {
				MicelloTransformation trans = community.transformations.get(floorNr);
				jsonWriter.writeStartObject();
				jsonWriter.writeField("slFloorNr", trans.floor.integerValue().intValue());
				jsonWriter.writeRaw("\n");
				jsonWriter.writeField("micelloLevelId", trans.levelId);
				jsonWriter.writeRaw("\n");
				jsonWriter.writeField("scale", trans.scale);
				jsonWriter.writeRaw("\n");
				// rotationRad is written as stored in radians, unlike networkOrientation, which is
				// converted to degrees.
				jsonWriter.writeField("rotationRad", trans.rotationRad);
				jsonWriter.writeRaw("\n");
				jsonWriter.writeObjectFieldStart("offset");
				trans.offset.writeJson(jsonWriter);
				jsonWriter.writeEndObject();
				jsonWriter.writeObjectFieldStart("origin");
				trans.origin.writeJson(jsonWriter);
				jsonWriter.writeEndObject();
				jsonWriter.writeEndObject();
			}
			jsonWriter.writeEndArray();
			jsonWriter.writeEndObject();
		}
		jsonWriter.writeRaw("\n");
		jsonWriter.writeObjectFieldStart("network");
		this.network.writeJson(jsonWriter);
		jsonWriter.writeEndObject();
		if (this.radioMap != null) {
			jsonWriter.writeRaw("\n");
			jsonWriter.writeObjectFieldStart("radioMap");
			// BASE_ID has no case of its own, so the default branch is taken
			switch (SwitchMaps.idCases[radioMapFormat - 1]) {
			case 1:
				this.radioMap.writeTo(jsonWriter);
				break;
			default:
				RadioMapJson.write(jsonWriter, this.radioMap);
				break;
			}
			jsonWriter.writeEndObject();
		}
		if (this.suggestedBeaconPlacements != null && !this.suggestedBeaconPlacements.suggestedBeaconPlacements.isEmpty()) {
			jsonWriter.writeRaw("\n");
			jsonWriter.writeObjectFieldStart("suggestedBeaconPlacements");
			SuggestedBeaconPlacementContainerJson.writeContainer(jsonWriter,
					this.suggestedBeaconPlacements);
			jsonWriter.writeEndObject();			
		}
	}
}
