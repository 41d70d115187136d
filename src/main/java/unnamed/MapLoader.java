package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Handles downloading map files via {@link MapDownloader} and caches
 * information regarding the local map files.
 */
public final class MapLoader extends MapDownloader
{
	/**
	 * Constructs the map loader. If the SDK version differs from the stored one,
	 * all local map files are deleted and the map version database is reset.
	 * @param context
	 */
	public MapLoader(Context context)
	{
		// A missing or null stored version counts as changed, so the first run with an empty
		// preference store also clears all local map files and the version table.
		this.context = context;
		
		PreferenceStore preferenceStore = PreferenceStore.getInstance(this.context);
		
		Version storedSdkVersion = null;
		if(preferenceStore.preferences.contains("SLSdkVersion")) {
			String storedVersion = preferenceStore.preferences.getString("SLSdkVersion", null);
			if(storedVersion != null) {
				storedSdkVersion = new Version(storedVersion);
			}
		}
		
		// if sdk version differs to the sdk version stored in the configuration the
		// map version information has to be reset
		boolean sdkChanged = true;
		Version actSdkVersion = SettingsStore.getInstance().sdkVersion;
		if(storedSdkVersion != null) {
			sdkChanged = !(actSdkVersion.compareVersion(storedSdkVersion) == 0);
		}
		
		if(sdkChanged) {
		
			// delete all map files
			String[] files = this.context.fileList();
			for(String file : files) {
				// Only files in the app's private files directory with these endings are removed;
				// other files there are kept.
				if(file.endsWith("_menu.json") || file.endsWith(".slm") || file.endsWith(".sln") || file.endsWith(".slr") || file.endsWith(".sli")) {
					this.context.deleteFile(file);
				}
			}
			
			// reset map version database
			MapVersionDatabase mapDatabase = new MapVersionDatabase(this.context);
			mapDatabase.open();
			// Removes every row of map_version, so no map key keeps a pointer to a file that was
			// just deleted.
			mapDatabase.database.delete("map_version", null, null);
			mapDatabase.helper.close();
			
			// set the actual sdk version
			actSdkVersion = SettingsStore.getInstance().sdkVersion;
			preferenceStore = PreferenceStore.getInstance(this.context);
			SharedPreferences.Editor editor = preferenceStore.preferences.edit();
			// Written only after files and table are cleared; if the process stops before commit,
			// the next start repeats the cleanup.
			editor.putString("SLSdkVersion", actSdkVersion.toString());
			editor.commit();	
		}
	}
	
	/**
	 * Requests the version the map key points to from the server and checks if
	 * that map version already exists locally, otherwise downloads the map file.
	 * @param customerId
	 * @param mapKey
	 * @param mapType
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws SLIndoorLocationException
	 */
	public void ensureMapCached(String customerId, String mapKey, MapType mapType) throws ClientProtocolException, IOException, SLIndoorLocationException
	{		
		// SLI maps cannot be requested through this method; the check runs before the connection
		// test, so it throws even when offline.
		if(mapType == MapType.SLI) {
			throw new SLIndoorLocationException("Invalid map type!");
		}
		
		// Returns without an exception, so callers keep whatever is already cached.
		if(!isConnected()) {
			// nothing can be downloaded without a connection
			return;
		}
		
		String version = null;
		MapVersionEntry existingVersion = null;

		MapVersionDatabase mapVersionDatabase = new MapVersionDatabase(context);
		mapVersionDatabase.open();
		
		try {
			// Get the map version for the gicen mapkey
			if(mapType == MapType.SLNR) {
			
				String urlString = MapDownloader.serverUrl + "/getmapkeypointerinfo";
				String params = "mapkey="+mapKey+"&custid="+customerId+"&sdkversion="+SettingsStore.getInstance().sdkVersion;
				RadioVersionInfo radioVersionInfo = new MapHttpClient(this).fetch(urlString, params);
			
				if(radioVersionInfo == null) {
					throw new SLIndoorLocationException("Missing MapKeyPointerInfo!");
				}
			
				version = radioVersionInfo.slnrVersionId;
			
				// look up a stored map version with the returned version id and the map type
				Cursor cursor = mapVersionDatabase.database.query("map_version", mapVersionDatabase.columns,
						"version_id = ? AND map_type = ?", new String[] { String.valueOf(version), mapType.name() },
						null, null, null);
				// When several rows match, only the first one is used.
				if(cursor.getCount() == 0) {
					cursor.close();
					existingVersion = null;
				} else {
					cursor.moveToFirst();
					existingVersion = MapVersionDatabase.readMapVersion(cursor);
					cursor.close();
				}
			
				if(existingVersion != null) {
					// The table entry exists but its file is gone, so the same version is downloaded
					// again, and every row of the version names the new file.
					if(!context.getFileStreamPath(existingVersion.fileName).exists()) {
						if(mapType == MapType.SLI	) {
							fetchSliFile(customerId, version);
						} else if(mapType == MapType.SLNR) {
							existingVersion.fileName = fetchSlnrFile(customerId, version).getName();
							ContentValues fileName = new ContentValues();
							fileName.put("file_name", existingVersion.fileName);
							mapVersionDatabase.database.update("map_version", fileName, "version_id = ? AND map_type = ?", new String[] { version, mapType.name() });
						}
					}
				
					// check if an entry in the map_version database containing the mapkey
					// version information is existent
					Cursor keyCursor = mapVersionDatabase.database.query("map_version", mapVersionDatabase.columns,
							"map_key = ? AND version_id = ?", new String[] { String.valueOf(mapKey), String.valueOf(version) },
							null, null, null);
					boolean hasMapKeyVersion;
					if(keyCursor.getCount() == 0) {
						keyCursor.close();
						hasMapKeyVersion = false;
					} else {
						keyCursor.close();
						hasMapKeyVersion = true;
					}
					// Replaces the rows of this map key with one that reuses the existing file name, so
					// several keys can point at one stored file.
					if(!hasMapKeyVersion) {
						mapVersionDatabase.deleteMapVersions(context, mapKey, mapType);
						mapVersionDatabase.insertMapVersion(mapKey, version, existingVersion.fileName, mapType);
					}
				
				} else {
					File downloadedFile = null;
					if(mapType == MapType.SLI) {
						downloadedFile = fetchSliFile(customerId, version);
					} else if(mapType == MapType.SLNR) {
						downloadedFile = fetchSlnrFile(customerId, version);
					}
			
					// remove all map version information and files of the map key and add
					// the newly downloaded file and map version to the database
					mapVersionDatabase.deleteMapVersions(context, mapKey, mapType);
					mapVersionDatabase.insertMapVersion(mapKey, version, downloadedFile.getName(), mapType);
				}
			}
		} finally {
			mapVersionDatabase.helper.close();
		}
	}
	
	private File fetchSliFile(String customerId, String version) throws IOException, IllegalArgumentException, SLIndoorLocationException
	{
		// Unlike ensureMapCached, a lost connection here raises an exception.
		checkConnection();
		
		File internalDir = context.getFilesDir();
		String host = MapDownloader.serverUrl;
		String url = host+"/getsliversion";
		String params = "versionid="+version+"&custid="+customerId+"&sdkversion="+SettingsStore.getInstance().sdkVersion;
		return super.download(url, params, internalDir);
	}
	
	private File fetchSlnrFile(String customerId, String version) throws IOException, IllegalArgumentException, SLIndoorLocationException
	{
		checkConnection();
		
		File internalDir = context.getFilesDir();
		String host = MapDownloader.serverUrl;
		String url = host+"/getslnrversion";
		String params = "versionid="+version+"&custid="+customerId+"&sdkversion="+SettingsStore.getInstance().sdkVersion;
		return super.download(url, params, internalDir);
	}
	
	private void checkConnection() throws SLIndoorLocationException
	{
		if(!isConnected()) {
			throw new SLIndoorLocationException("Not connected to internet!");			
		}
	}
	
	private boolean isConnected()
	{
		// False when there is no active network, not only when it is disconnected.
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	Context context;
}
