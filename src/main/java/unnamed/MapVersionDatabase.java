/*
 * SQLite store of downloaded map versions in table map_version; each row ties a map key and map
 * type to a version id and a file name. open must run before the other instance methods, which use
 * the database it sets. Deleting the versions of a key and type removes their rows, then deletes
 * each row's file and its mapInfo json, but only when no remaining row names that file.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class MapVersionDatabase {

  // Database fields
  public SQLiteDatabase database;
  public MapVersionDbHelper helper;
  /**
   * The order matches the indexes 0 to 4 that readMapVersion reads.
   */
  public String[] columns = { "_id", "map_key", "version_id", "file_name", "map_type" };

  public MapVersionDatabase(Context context) {
    helper = new MapVersionDbHelper(context);
  }

  public final void open() throws SQLException {
    database = helper.getWritableDatabase();
  }

  public final MapVersionEntry insertMapVersion(String mapKey, String versionId, String fileName,
      MapType type) {
    ContentValues values = new ContentValues();
    values.put("map_key", mapKey);
    values.put("version_id", versionId);
    values.put("file_name", fileName);
    values.put("map_type", type.name());
    long insertId = database.insert("map_version", null, values);
    // The new row is read back by its id, so the returned entry has its generated rowId.
    Cursor cursor = database.query("map_version", columns, "_id = " + insertId, null, null, null,
        null);
    cursor.moveToFirst();
    MapVersionEntry newMapVersion = readMapVersion(cursor);
    cursor.close();
    return newMapVersion;
  }

  public final void deleteMapVersions(Context context, String mapKey, MapType type) {
    Cursor cursor = database.query("map_version", columns,
        "map_key = ? AND map_type = ?",
        new String[] { String.valueOf(mapKey), type.name() }, null, null, null);
    if (cursor.getCount() == 0) {
      cursor.close();
      return;
    }
    cursor.moveToFirst();
    Set<MapVersionEntry> deletedFiles = new HashSet<MapVersionEntry>();

    while (!cursor.isAfterLast()) {
      MapVersionEntry deletedMapVersion = readMapVersion(cursor);
      deletedFiles.add(deletedMapVersion);
      database.delete("map_version", "_id = " + deletedMapVersion.rowId, null);
      cursor.moveToNext();
    }
    // Make sure to close the cursor
    cursor.close();

    // A file still named by rows of another key or type is kept; only files that no row names any
    // more are deleted.
    for (MapVersionEntry deletedMapVersion : deletedFiles) {
      Cursor c = database.query("map_version", columns,
          "file_name = ?", new String[] { String.valueOf(deletedMapVersion.fileName) }, null, null,
          null);
      if (c.getCount() == 0) {
        context.deleteFile(deletedMapVersion.fileName);
        // For example, version id v7 gives v7_mapInfo.json.
        context.deleteFile(deletedMapVersion.versionId + "_mapInfo.json");
      }
      c.close();
    }
  }

  /**
   * Expects a cursor positioned on a row with the columns in the order of columns.
   */
  public static MapVersionEntry readMapVersion(Cursor cursor) {
    MapVersionEntry newMapVersion = new MapVersionEntry();
    newMapVersion.rowId = cursor.getLong(0);
    newMapVersion.mapKey = cursor.getString(1);
    newMapVersion.versionId = cursor.getString(2);
    newMapVersion.fileName = cursor.getString(3);
    newMapVersion.mapType = MapType.fromString(cursor.getString(4));

    return newMapVersion;
  }
}
