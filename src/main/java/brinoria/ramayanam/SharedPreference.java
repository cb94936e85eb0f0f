/*
 * Reads and writes single values in the private preferences file RAMAYANAM_PREFS. That file is
 * fetched from the passed context on every call, so an instance holds no state and any two
 * instances see the same data.
 */
package brinoria.ramayanam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file. Missing keys read as 0, "" and false.
 */
public class SharedPreference {
    private static final String PREFS_NAME = "RAMAYANAM_PREFS";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, while a read right after it already sees the new
        // value in memory.
        prefs(context).edit().putInt(key, value).apply();
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void removeInt(Context context, String key) {
        // The same call backs removeString: the key is removed whatever type it holds.
        prefs(context).edit().remove(key).apply();
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void removeString(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
