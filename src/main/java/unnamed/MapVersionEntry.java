/*
 * Holds one map_version row: row id, map key, version id, file name and map type.
 */
package unnamed;

public final class MapVersionEntry {

	long rowId;
	String mapKey;
	String versionId;
	public String fileName;
	MapType mapType;

	@Override
	public final String toString() {
		return "MapVersionEntry [id=" + this.rowId + ", mapKey=" + this.mapKey + ", versionId=" + this.versionId + ", fileName=" + this.fileName + ", mapType=" + this.mapType + "]";
	}

}
