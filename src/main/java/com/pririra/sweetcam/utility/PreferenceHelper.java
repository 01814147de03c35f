/*
 * Reads and writes int and string values in one private preferences file named "Moustachinator".
 * Every method opens that same file, so values stored by the save methods are what the load
 * methods return.
 */
package com.pririra.sweetcam.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceHelper {

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("Moustachinator", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // apply() writes to disk in the background and returns at once.
        editor.apply();
    }

    public static void saveString(Context context, String key, String value) {
        // Prefixing "" turns a null key or value into the text "null" for logging.
        Log.i("" + key, "" + value);
        SharedPreferences preferences = context.getSharedPreferences("Moustachinator", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() blocks until the write finishes, unlike saveInt.
        editor.commit();
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("Moustachinator", Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static String loadString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("Moustachinator", Context.MODE_PRIVATE);
        String string = preferences.getString(key, defaultValue);

        Log.i("" + key, "" + string);

        return string;
    }
}
