/*
 * Wraps one named SharedPreferences file, preferring an encrypted one and falling back to plain
 * preferences. The constructor first reads a flag through NotSecureLocalPropertyController; if it
 * is set, plain preferences are used at once. Otherwise it makes up to three identical attempts to
 * create EncryptedSharedPreferences with a master key. If all three fail, it sets that flag,
 * reports a SecureStorageException to Crashlytics and opens plain preferences under the same name.
 * The load and save methods then delegate to whichever backing was chosen.
 */
package com.norbevan.test.storage.local;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norbevan.test.MainActivity;
import com.norbevan.test.controller.NotSecureLocalPropertyController;
import com.norbevan.test.model.Storage;
import com.norbevan.test.model.exception.SecureStorageException;
import com.norbevan.test.model.localproperties.NotSecureLocalPropertiesParams;

public class SecureStorage implements Storage {

    /**
     * Encrypted or plain backing, set only in the constructor and never left null by it.
     */
    private SharedPreferences storage;

    public SecureStorage(String name) {
        NotSecureLocalPropertyController notSecureLocalPropertyController = new NotSecureLocalPropertyController();
        // Set by an earlier construction whose three attempts all failed, so once it holds,
        // encryption is not tried again.
        boolean notSecureStorageMustBeUsed = notSecureLocalPropertyController
                .getBoolean(NotSecureLocalPropertiesParams.IS_SECURE_STORAGE_CANNOT_INITIALIZED);
        if (notSecureStorageMustBeUsed) {
            this.storage = MainActivity.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            String masterKeyAlias = null;
            try {
                // getOrCreate returns the alias of an AES-256-GCM key in the Android Keystore,
                // creating it on first use; key names are encrypted deterministically with AES-SIV
                // so lookups by name still work, and values with AES-GCM.
                masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                this.storage = EncryptedSharedPreferences.create(
                        name,
                        masterKeyAlias,
                        MainActivity.getInstance(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (Exception e) {
                e.printStackTrace();
                // try again
                try {
                    // Same call as above; the first attempt that succeeds sets storage and skips
                    // any later attempt.
                    masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    this.storage = EncryptedSharedPreferences.create(
                            name,
                            masterKeyAlias,
                            MainActivity.getInstance(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                } catch (Exception e1) {
                    e.printStackTrace();
                    try {
                        masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                        this.storage = EncryptedSharedPreferences.create(
                                name,
                                masterKeyAlias,
                                MainActivity.getInstance(),
                                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        );
                    } catch (Exception e2) {
                        e.printStackTrace();
                    }
                }
            }
            // Still null only when all three attempts threw.
            if (this.storage == null) {
                // Sets the flag checked at the start of the constructor, so later constructions
                // can take the plain branch.
                new NotSecureLocalPropertyController().setProperty(
                        NotSecureLocalPropertiesParams.IS_SECURE_STORAGE_CANNOT_INITIALIZED,
                        true
                );
                FirebaseCrashlytics.getInstance().recordException(new SecureStorageException("Secure storage is not initialized"));
                this.storage = MainActivity.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        }

    }

    public SharedPreferences.Editor getEditor() {
        return storage.edit();
    }

    public int loadInt(String key, int defaultValue) {
        return storage.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        // apply updates the in-memory map at once and writes to disk asynchronously.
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
