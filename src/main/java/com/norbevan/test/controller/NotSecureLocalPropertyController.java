/*
 * Reads and writes entries of the not-secure LocalProperties store through DataControllerHelper.
 * The properties object is fetched once in the constructor and kept. setProperty changes that
 * object and persists it at once, while getBoolean reads from it without touching storage.
 */
package com.norbevan.test.controller;

import com.norbevan.test.model.localproperties.LocalProperties;
import com.norbevan.test.model.localproperties.NotSecureLocalPropertiesParams;

public class NotSecureLocalPropertyController implements NotSecureLocalPropertiesParams {
    private LocalProperties localProperties;

    public NotSecureLocalPropertyController() {
        localProperties = DataControllerHelper.getNotSecureLocalProperties();
    }

    private void save() {
        DataControllerHelper.saveNotSecureLocalProperties(localProperties);
    }

    public void setProperty(String key, Object value) {
        localProperties.setProperty(key, value);
        save();
    }

    //------------------------------READ ONLY--------------------------------------

    public boolean getBoolean(String key) {
        return localProperties.getBoolean(key);
    }
}
