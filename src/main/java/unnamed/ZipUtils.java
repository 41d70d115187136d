package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility methods dealing with zip archives.
 */
public final class ZipUtils {
    /**
     * List of files which are not valid building images, or just junk.
     */
    private static final List<String> JUNK_ENTRIES = Arrays.asList(".DS_Store", "__MACOSX");

    /**
     * Try to read the first entry ending with '_bi.json' contained in this zip file.
     *
     * @return An input stream with position set to building info content.
     * @throws IOException If no '_bi.json' file could be found.
     */
    public static InputStream findBuildingInfo(final ZipFile imageFile) throws IOException {
        // Entries are checked in archive order, and the first name ending with "_bi.json" wins;
        // the match is case-sensitive. The returned stream can only be read while imageFile
        // remains open.
        Enumeration<? extends ZipEntry> e = imageFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            if (entry.getName().endsWith("_bi.json")) {
                return imageFile.getInputStream(entry);
            }
        }

        throw new IOException("No building info found in image archive!");
    }

    /**
     * Opens the first file entry of the archive that is not junk (see JUNK_ENTRIES, also as a folder).
     *
     * @throws IOException If the archive holds no such entry.
     */
    public static InputStream openFirstEntry(final ZipFile zipFile) throws IOException {
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            if (!entry.isDirectory() && Collections.disjoint(Arrays.asList(entry.getName().split("/")), JUNK_ENTRIES)) {
                return zipFile.getInputStream(entry);
            }
        }
        throw new IOException("No entry found in archive!");
    }
}
