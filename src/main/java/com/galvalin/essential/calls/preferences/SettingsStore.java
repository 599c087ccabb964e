/*
 * Reads and writes int and string settings in one private SharedPreferences file. Every call looks
 * the file up by the same name, so all instances share the same values.
 */
package com.galvalin.essential.calls.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsStore {

    private Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    public final int getInt(String key) {
        SharedPreferences preferences = context.getSharedPreferences("settigs", Context.MODE_PRIVATE);
        // Returns -1 for a key that was never stored.
        return preferences.getInt(key, -1);
    }

    public final void putInt(String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settigs", Context.MODE_PRIVATE)
            .edit();
        editor.putInt(key, value);
        // commit writes the change before returning, so a getInt right after sees the new value.
        editor.commit();
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settigs", Context.MODE_PRIVATE)
            .edit();
        editor.putString(key, value);
        editor.commit();
    }

    public final String getString(String key) {
        SharedPreferences preferences = context.getSharedPreferences("settigs", Context.MODE_PRIVATE);
        // Returns null for a key that was never stored.
        return preferences.getString(key, null);
    }
}
