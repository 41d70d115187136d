/*
 * Holds a map's info, its sub-maps keyed by id and the groups that list those ids, and reads that
 * core from JSON. Sub-map insertion order is kept throughout: parsing adds entries in file order,
 * grouping walks them in that order, and getEnabledSubMaps returns them in it. When no groups are
 * supplied, the constructor derives groups named Base and Subpaths from whether each sub-map has a
 * sub-path core.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BaseMap {
	protected MapInfo mapInfo;
	protected Map<UniqueId, SubMapCore> subMaps;
	protected List<SubMapGroup> subMapGroups;

	/**
	 * Default constructor for defining a new map.
	 */
	protected BaseMap() {
		// A new map gets a random UUID string as its fifth MapInfo argument, and every other
		// MapInfo argument starts null.
		this.mapInfo = new MapInfo(null, null, null, null,
				UUID.randomUUID().toString(), null);
		this.subMaps = new LinkedHashMap<UniqueId, SubMapCore>();
		this.subMapGroups = new ArrayList<SubMapGroup>();
	}
	
	/**
	 * Creates a map; when no groups are given, the sub-maps are grouped by
	 * type.
	 */
	public BaseMap(MapInfo mapInfo, Map<UniqueId, SubMapCore> subMaps,
			List<SubMapGroup> subMapGroups) {
		this.mapInfo = mapInfo;
		// The given map and list are stored as they are, so the caller and this object see the
		// same collections.
		this.subMaps = subMaps;
		if (subMapGroups == null) {
			// Grouping iterates subMaps' keys, so subMaps must be non-null on this path.
			groupSubMapsByType();
		} else {
			this.subMapGroups = subMapGroups;
		}
	}

	public MapInfo getMapInfo() {
		return mapInfo;
	}

	private void groupSubMapsByType() {
		if (this.subMapGroups != null) {
			this.subMapGroups.clear();
		} else {
			this.subMapGroups = new ArrayList<SubMapGroup>();
		}
		// Walks a copy of the keys in insertion order, so base A, sub-path B and base C give Base
		// [A, C] and then Subpaths [B], with groups ordered by first appearance.
		for (UniqueId id : new ArrayList<UniqueId>(this.subMaps.keySet())) {
			SubMapCore subMap = this.subMaps.get(id);
			String groupName;
			SubPathCore subPathMapCore = subMap.getSubPathCore();
			if (subPathMapCore == null) {
				groupName = "Base";
			} else {
				groupName = "Subpaths";
			}
			SubMapGroup group = findOrCreateGroup(groupName);
			if (group == null) {
				group = new SubMapGroup(groupName, Boolean.valueOf(true));
			}
			group.subMapIds.add(id);
		}
	}

	/**
	 * Searches by exact name; a missing group is appended to subMapGroups and returned, so the
	 * result is never null.
	 */
	private SubMapGroup findOrCreateGroup(String name) {
		SubMapGroup result = null;
		if (!this.subMapGroups.isEmpty()) {
			for (SubMapGroup group : this.subMapGroups) {
				if (group.name.equals(name)) {
					result = group;
					break;
				}
			}
		}
		if (result == null) {
			result = new SubMapGroup(name);
			this.subMapGroups.add(result);
		}
		return result;
	}

	/**
	 * Returns the enabled sub-maps keyed by id, regardless of groups.
	 */
	public final Map<UniqueId, SubMapCore> getEnabledSubMaps() {
		RouteType routeType = null;
		// The result is a new map in subMaps' order, so changing it does not alter this object.
		Map<UniqueId, SubMapCore> result = new LinkedHashMap<UniqueId, SubMapCore>();
		for (UniqueId id : subMaps.keySet()) {
			SubMapCore subMap = subMaps.get(id);
			if (!subMap.getEnabled().booleanValue() || routeType != null && !routeType.equals(subMap.getRouteType())) {
				continue;
			}
			result.put(id, subMap);
		}
		return result;
	}

	public static BaseMap parseBaseMap(JsonReader parser)
			throws IOException, SLIncompatibleVersionException,
			SLIndoorLocationException {
		final int MAX_ITERATIONS = 10000;
		int iterations = 0;
		MapInfo mapInfo = null;
		Map<UniqueId, SubMapCore> subMaps = null;
		List<SubMapGroup> subMapGroups = null;

		// Consumes the opening brace here, so the caller leaves the parser just before the object,
		// unlike the caller of BuildingMap.parseBaseMap.
		parser.nextToken();
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			// One pass per top-level field, with whole arrays read inside a pass, so the 10,001st
			// field throws.
			if (iterations++ >= MAX_ITERATIONS) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
			String fieldName = parser.getCurrentName();
			parser.nextToken();
			if ("mapInfo".equals(fieldName)) {
				mapInfo = MapInfo.fromJson(parser);
			} else if ("subMaps".equals(fieldName)) {
				subMaps = new LinkedHashMap<UniqueId, SubMapCore>();
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					SubMapCore subMap = (SubMapCore) new SubMapCoreJson().readFrom(parser);
					if (subMap == null) {
						throw new SLMissingJsonFieldException("obj is missing");
					}
					subMaps.put(subMap.getId(), subMap);
				}
			} else if ("subMapGroups".equals(fieldName)) {
				subMapGroups = new ArrayList<SubMapGroup>();
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					subMapGroups.add(SubMapGroup.fromJson(parser));
				}
				
			} else {

				// Once all three sections are read, the first unknown field ends parsing and the
				// rest of the object stays unread.
				if (mapInfo != null && subMaps != null && subMapGroups != null) {
					break;
				}
				

				if (parser.getCurrentToken() != null) {
					parser.skipChildren();
				}
			}
		}

		// subMapGroups is optional, and null makes the constructor group sub-maps by type.
		if (mapInfo == null) {
			throw new SLMissingJsonFieldException("mapInfo object is missing");
		}
		if (subMaps == null) {
			throw new SLMissingJsonFieldException("subMaps field is missing");
		}
		
		return new BaseMap(mapInfo, subMaps, subMapGroups);
	}
}
