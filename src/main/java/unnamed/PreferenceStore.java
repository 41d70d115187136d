/*
 * Holds one SharedPreferences handle for the private file SLSharedPreferences, handed out through
 * a synchronized accessor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

    public SharedPreferences preferences = null;
    private static PreferenceStore instance = null;
    private static Context context = null;

    private PreferenceStore( Context appContext ) {
        preferences = appContext.getSharedPreferences("SLSharedPreferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context appContext) {
        // A new store is made on first use or whenever the given context is not equal to the last
        // one, so alternating contexts reopen the preferences each time.
        if (instance == null || !appContext.equals(context)) {
            context = appContext;
            instance = new PreferenceStore(appContext);
        }

        return instance;
    }
}
