/*
 * Opens the SQLite database mapversions.db at schema version 1. When the database is first
 * created, it builds the map_version table with an autoincrementing row id and columns
 * corresponding to the fields of MapVersionEntry.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MapVersionDbHelper extends SQLiteOpenHelper {

	public MapVersionDbHelper(Context context) {
		super(context, "mapversions.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(
				"CREATE TABLE map_version ( " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"map_key TEXT, " +
				"version_id TEXT, " +
				"file_name TEXT, " +
				"map_type TEXT" +
				");");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

}
