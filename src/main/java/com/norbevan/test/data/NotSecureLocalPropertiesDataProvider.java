/*
 * Keeps a single boolean flag, IS_SECURE_STORAGE_CANNOT_INITIALIZED, in DefaultStorage rather than
 * SecureStorage. The first read loads the flag into a LocalProperties object and caches it in
 * data. Later reads return that cached object until clear() drops it. Both update and save replace
 * the cache and write the flag back through one editor.
 */
package com.norbevan.test.data;

import android.content.SharedPreferences;

import com.norbevan.test.model.DataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.localproperties.LocalProperties;
import com.norbevan.test.model.localproperties.NotSecureLocalPropertiesParams;
import com.norbevan.test.storage.local.DefaultStorage;

import java.util.HashMap;

public class NotSecureLocalPropertiesDataProvider extends DataProvider implements NotSecureLocalPropertiesParams {

    private LocalProperties data;
    private DefaultStorage localStorage;

    public NotSecureLocalPropertiesDataProvider() {
        // The fully qualified class name is passed as the store name, so moving or renaming the
        // class changes which store is opened.
        localStorage = new DefaultStorage(NotSecureLocalPropertiesDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (this.data == null) {
            HashMap<String, Object> params = new HashMap<>();
            // A key that was never written reads as false, so a fresh install reports the flag as
            // unset.
            params.put("IS_SECURE_STORAGE_CANNOT_INITIALIZED", localStorage.loadBoolean("IS_SECURE_STORAGE_CANNOT_INITIALIZED", false));
            this.data = new LocalProperties(params);
        }
        return this.data;
    }

    @Override
    public boolean updateDataOnLocal(Object obj) {
        // Anything that is not a LocalProperties object, including null, is rejected with false
        // and leaves the cache as it was.
        if (!(obj instanceof LocalProperties)) {
            return false;
        }

        data = (LocalProperties) obj;
        return saveDataToLocal(data);
    }

    @Override
    public boolean saveDataToLocal(Object obj) {
        if (!(obj instanceof LocalProperties)) {
            return false;
        }

        data = (LocalProperties) obj;
        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putBoolean("IS_SECURE_STORAGE_CANNOT_INITIALIZED", this.data.getBoolean("IS_SECURE_STORAGE_CANNOT_INITIALIZED"));
        // apply() writes in the background. A true result means the value was queued, not that it
        // has reached disk.
        editor.apply();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES;
    }

    @Override
    public void clear() {
        // Only the in-memory copy is dropped. The stored flag remains, and the next
        // getDataFromLocal reads it again.
        this.data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }
}
