/*
 * Typed shortcuts on the shared DataController for the two LocalProperties stores,
 * LOCAL_PROPERTIES and NOT_SECURE_LOCAL_PROPERTIES. The getters cast the stored object and yield
 * null when no provider exists. The savers go through updateDataOnLocal, so registered listeners
 * get the stored object read back after each save.
 */
package com.norbevan.test.controller;

import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.localproperties.LocalProperties;

public class DataControllerHelper {

    public static LocalProperties getLocalProperties() {
        return (LocalProperties) DataController.getInstance().getDataFromLocal(DataProviderEnum.LOCAL_PROPERTIES);
    }

    public static LocalProperties getNotSecureLocalProperties() {
        return (LocalProperties) DataController.getInstance().getDataFromLocal(DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES);
    }

    public static void saveLocalProperties(LocalProperties localProperties) {
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.LOCAL_PROPERTIES, localProperties);
    }

    public static void saveNotSecureLocalProperties(LocalProperties localProperties) {
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.NOT_SECURE_LOCAL_PROPERTIES, localProperties);
    }
}
