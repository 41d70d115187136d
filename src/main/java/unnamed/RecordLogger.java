/*
 * A lazily created singleton that appends one JSON line per record to a file in the folder set by
 * init. log does nothing before init or when the log level is not DEBUG. Otherwise it builds the
 * whole line in memory, then opens the file in append mode for that single write.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records what the manager reports (locations, headings, motion types) while the log level is
 * DEBUG: each record becomes one JSON line, its type and its fields, appended to
 * {@value #FILE_NAME} in the app's files folder.
 */
public final class RecordLogger {

   public static final String FILE_NAME = "records.jsonl";

   private static File folder;
   private static RecordLogger instance;

   private RecordLogger() {
   }

   /** Takes the app's files folder; the navigation controller calls it with its context. */
   static synchronized void init(Context context) {
      folder = context.getFilesDir();
   }

   public static synchronized RecordLogger getInstance() {
      if (instance == null) {
         instance = new RecordLogger();
      }
      return instance;
   }

   public synchronized void log(LogRecord record) {
      // Both checks run on every call, so switching the log level to DEBUG starts logging without
      // re-creating the logger.
      if (folder == null || SettingsStore.getInstance().logLevel != LogLevel.DEBUG) {
         return;
      }
      try {
         // The line is built in memory first, so an IOException during serialisation writes
         // nothing to the file.
         ByteArrayOutputStream line = new ByteArrayOutputStream();
         JsonWriter writer = new JsonFactory().createWriter(line, Encoding.UTF8);
         writer.beginObject();
         writer.value("type", record.getType().name());
         record.write(writer);
         writer.endObject();
         // The writer is closed before the newline is added, so its buffered output reaches line
         // first.
         writer.close();
         line.write('\n');
         // The true argument opens the file for appending, and try-with-resources closes it even
         // if the write fails.
         try (OutputStream out = new FileOutputStream(new File(folder, FILE_NAME), true)) {
            line.writeTo(out);
         }
      } catch (IOException e) {
         // IOExceptions are printed and swallowed, so the caller never sees them.
         e.printStackTrace();
      }
   }
}
