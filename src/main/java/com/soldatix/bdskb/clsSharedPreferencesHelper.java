/*
 * Thin wrapper over the app's private SharedPreferences file named "settings", offering string and
 * boolean reads with defaults and matching saves. Each save opens its own editor and uses
 * commit(), so the write is finished when the call returns.
 */
package com.soldatix.bdskb;

import android.content.Context;
import android.content.SharedPreferences;

public class clsSharedPreferencesHelper {
    private static final String FILE_NAME = "settings";
    private SharedPreferences sp;

    public clsSharedPreferencesHelper(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String Of_GetString(String key) {
        // A key that was never saved reads as "", not null.
        return Of_GetString(key, "");
    }

    public String Of_GetString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean Of_GetBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void Of_Save(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void Of_Save(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }
}
