package com.norbevan.test.storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbevan.test.MainActivity;
import com.norbevan.test.model.Storage;

/**
 * Default communication class to save\load data from standard Shared Preferences.
 * This class is unsecure version of such storage.
 *      Warning: All values which keeps into this storage will be saved in clear text :\
 */

public class DefaultStorage implements Storage {

    /**
     * Values are kept in plain text in the named private preferences file.
     */
    private SharedPreferences storage;

    public DefaultStorage(String name) {
        this.storage = MainActivity.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor; changes need commit or apply to persist.
     */
    public SharedPreferences.Editor getEditor() {
        return storage.edit();
    }

    public int loadInt(String key, int defaultValue) {
        return storage.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        // apply writes asynchronously, so a read straight after sees the new value in memory only.
        storage.edit().putInt(key, value).apply();
    }

    public String loadString(String key, String defaultValue) {
        return storage.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        storage.edit().putString(key, value).apply();
    }

    public long loadLong(String key, long defaultValue) {
        return storage.getLong(key, defaultValue);
    }

    public boolean loadBoolean(String key, boolean defaultValue) {
        return storage.getBoolean(key, defaultValue);
    }

}
