package unnamed;

import android.database.Cursor;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

/**
 * Caches the SLNR map for mapKey, reads it twice and reports each stage through the manager's
 * handler. Only the four caught exception types become notifyLoadError callbacks.
 */
public final class MapLoadTask implements Runnable {
      private String mapKey;
      private SLCoordinate2D origin;
      final SLIndoorLocationManager manager;

      public MapLoadTask(SLIndoorLocationManager manager, String mapKey, SLCoordinate2D origin) {
         this.manager = manager;
         this.mapKey = mapKey;
         this.origin = origin;
      }

      @Override
      public final void run() {
         InputStream stream = null;
         MapLoader loader = new MapLoader(SLIndoorLocationManager.getContext(this.manager));

         try {
            // This must come before the lookup below, because the cached file name is read from
            // the version database.
            loader.ensureMapCached(this.manager.appKey, this.mapKey, MapType.SLNR);

            // Look up the cached SLNR map version entry for this key
            MapVersionDatabase versionDatabase = new MapVersionDatabase(loader.context);
            versionDatabase.open();
            MapVersionEntry entry;
            Cursor cursor = versionDatabase.database.query("map_version", versionDatabase.columns,
                  "map_key = ? AND map_type = ?", new String[] {this.mapKey, MapType.SLNR.name()},
                  null, null, null);
            // No row means nothing was cached for this key and type. That case becomes an
            // SLIndoorLocationException and is reported as a load error.
            if (cursor.getCount() == 0) {
               cursor.close();
               entry = null;
            } else {
               cursor.moveToFirst();
               entry = MapVersionDatabase.readMapVersion(cursor);
               cursor.close();
            }
            // The database is closed on both paths before any file is read.
            versionDatabase.helper.close();
            if (entry == null) {
               throw new SLIndoorLocationException("Error: No entry exists in db!");
            }

            File file = new File(loader.context.getFilesDir(), entry.fileName);
            stream = MapLoader.openInputStream(file);
            JsonReader reader = new JsonFactory().createReader(stream);
            BaseMap baseMap = BaseMap.parseBaseMap(reader);
            reader.close();
            // The base map is stored before the notifier is posted, so notifyBuildingOutline runs
            // with it already set.
            this.manager.mapData = baseMap;
            stream.close();
            this.manager.uiHandler.post(new MapLoadedNotifier(this));

            // The map file is read a second time for the full map data
            stream = MapLoader.openInputStream(file);
            this.manager.loadMap(new StreamSource(stream), this.origin);
            stream.close();
            // The floor is selected before notifyManagerLoaded. Both run on this task's thread,
            // not through the handler.
            this.manager.selectSingleFloor();
            SLIndoorLocationManager.notifyManagerLoaded(this.manager);
         } catch (ClientProtocolException e) {
            this.manager.uiHandler.post(new HttpErrorNotifier(this, e));
            e.printStackTrace();
         } catch (IOException e) {
            this.manager.uiHandler.post(new IoErrorNotifier(this, e));
            e.printStackTrace();
         } catch (SLIndoorLocationException e) {
            this.manager.uiHandler.post(new LocationErrorNotifier(this, e));
            e.printStackTrace();
         } catch (SLIncompatibleVersionException e) {
            this.manager.uiHandler.post(new VersionErrorNotifier(this, e));
            e.printStackTrace();
         } finally {
            // Closes the last opened stream when an exception escapes between an open and its
            // close.
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }
