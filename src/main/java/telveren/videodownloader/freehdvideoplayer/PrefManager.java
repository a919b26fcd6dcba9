/*
 * Read-only view of the app's private settings file; the tests write the same file by name to
 * choose ad networks and subscription state.
 */
package telveren.videodownloader.freehdvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private static final String PREF_NAME = "freehdvideoplayer";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the saved setting, or "" for a key never saved, so callers can compare it at once.
     */
    public String getString(String key) {
        return pref.getString(key, "");
    }
}
