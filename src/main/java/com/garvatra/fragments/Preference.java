/*
 * Wraps a private preferences file named "mosaic": setBoolean saves with apply, and getBoolean
 * gives false for any key never written.
 */
package com.garvatra.fragments;

import android.content.Context;
import android.content.SharedPreferences;

/** Boolean settings by key, kept in the app's shared preferences. */
public class Preference {
    
    private final SharedPreferences preferences;
    
    public Preference(Context context) {
        preferences = context.getSharedPreferences("mosaic", Context.MODE_PRIVATE);
    }
    
    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
    
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
