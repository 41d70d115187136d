/*
 * Checks the rules map loading rests on. Creating a MapLoader deletes the cached map files when
 * the stored SDK version differs from the current one, and then stores the current version.
 * MapDownloader.openInputStream gives the same map from gzip, zip and plain files.
 * BuildingMap.read refuses a wrong object id or a missing required field, and a map written back
 * reads as equal. The maps come from the sample file and from the app's files directory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules map loading rests on: the SDK-version wipe, the cache file kinds, the map checks. */
@RunWith(RobolectricTestRunner.class)
public class MapLoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File files = context.getFilesDir();

    private static byte[] sampleMap() throws Exception {
        // A relative path resolves against the working directory, so the tests must run from the
        // project root.
        return Files.readAllBytes(Paths.get("stubs/data/maps/demo/demo-2.json"));
    }

    private static BuildingMap read(String json) throws Exception {
        return BuildingMap.read(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void anotherSdkVersionWipesTheCachedMapsOnly() throws Exception {
        // .sln, .sli and _menu.json are cached map kinds; keep.txt is there to show that other
        // files survive the wipe.
        for (String name : new String[] {"a.sln", "b.sli", "c_menu.json", "keep.txt"}) {
            new File(files, name).createNewFile();
        }
        // A stored version other than the current one makes the next MapLoader wipe the cache.
        PreferenceStore.getInstance(context).preferences.edit().putString("SLSdkVersion", "0.9").commit();
        new MapLoader(context);
        // Only the file that is not a map remains.
        assertEquals(List.of("keep.txt"), List.of(context.fileList()));
        new File(files, "a.sln").createNewFile();
        // This time the stored version matches, since the first MapLoader stored the current one,
        // so the new .sln survives.
        new MapLoader(context);
        assertTrue(new File(files, "a.sln").exists());
        assertEquals(SettingsStore.getInstance().sdkVersion.toString(),
                PreferenceStore.getInstance(context).preferences.getString("SLSdkVersion", null));
        // versions equal part by part are one key
        assertTrue(new HashSet<>(List.of(new Version("1.2"))).contains(new Version("1.02.0")));
    }

    @Test
    public void gzipZipAndPlainCacheFilesGiveTheSameMapAndItsFloorMaps() throws Exception {
        // One copy as gzip (.sln), one as zip (.sli) and one as plain JSON; all three must read as
        // the same map.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(files, "demo.sln")))) {
            out.write(sampleMap());
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(files, "demo.sli")))) {
            // An empty __MACOSX entry comes first, so the equal result shows the reader passes
            // over it to the map entry.
            out.putNextEntry(new ZipEntry("__MACOSX/demo.json"));
            out.putNextEntry(new ZipEntry("demo.json"));
            out.write(sampleMap());
        }
        Files.write(new File(files, "demo.json").toPath(), sampleMap());
        BuildingMap map = BuildingMap.read(MapDownloader.openInputStream(new File(files, "demo.sln")));
        assertEquals(map, BuildingMap.read(MapDownloader.openInputStream(new File(files, "demo.sli"))));
        assertEquals(map, BuildingMap.read(MapDownloader.openInputStream(new File(files, "demo.json"))));

        UniqueId building = new UniqueId("building");
        // Only "building" is enabled, yet getSubMap below still finds "stairs-route", so getSubMap
        // also reaches submaps that are not enabled.
        assertEquals(List.of(building), List.copyOf(map.getEnabledSubMaps().keySet()));
        FloorMap floor = map.getSubMap(building);
        assertTrue(floor.hasRadioMap());
        assertEquals(8, floor.getNodeMap().size());
        assertEquals(9, floor.getLinkMap().size());
        // These counts and floor numbers come from the sample file; editing that file changes
        // them.
        assertEquals(List.of(new FloorNr(0), new FloorNr(1)), floor.getFloorNrs());
        FloorMap subPath = map.getSubMap(new UniqueId("stairs-route"));
        // A sub-path is a FloorMap of its own kind, with its own links and no radio map.
        assertTrue(subPath instanceof SubPathMap);
        assertEquals(3, subPath.getLinkMap().size());
        assertFalse(subPath.hasRadioMap());
    }

    @Test
    public void aMapWithAnotherObjectIdOrWithoutARequiredFieldIsRefused() throws Exception {
        String json = new String(sampleMap(), StandardCharsets.UTF_8);
        try {
            // Changing part of the map's object id makes read throw SLIncompatibleVersionException
            // rather than load the map.
            read(json.replace("eea36363-f418", "eea36363-0000"));
            fail();
        } catch (SLIncompatibleVersionException expected) {
        }
        try {
            // Renaming the key leaves no "network" field, and the error names it.
            read(json.replace("\"network\"", "\"networks\""));
            fail();
        } catch (SLMissingJsonFieldException expected) {
            assertEquals("network field is missing", expected.getMessage());
        }
    }

    @Test
    public void aMapWhoseMonitoredRegionsListNoBeaconsIsWrittenBack() throws Exception {
        // An empty monitoredRegions object is put first in radioMap, the case this test covers.
        BuildingMap map = read(new String(sampleMap(), StandardCharsets.UTF_8)
                .replace("\"radioMap\": {", "\"radioMap\": {\"monitoredRegions\": {}, "));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter writer = new JsonFactory().createWriter(out, Encoding.UTF8);
        // map.write writes only the map's fields, so the caller opens and closes the enclosing
        // object.
        writer.beginObject();
        map.write(writer);
        writer.endObject();
        writer.close();
        // Equality after the round trip shows the empty region map is written and read back as it
        // was.
        assertEquals(map, read(out.toString("UTF-8")));
    }
}
