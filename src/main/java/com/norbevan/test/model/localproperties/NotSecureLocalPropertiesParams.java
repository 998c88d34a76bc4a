/*
 * Holds the key name of the flag that SecureStorage reads and sets to choose plain preferences.
 */
package com.norbevan.test.model.localproperties;

public interface NotSecureLocalPropertiesParams {

    String IS_SECURE_STORAGE_CANNOT_INITIALIZED = "IS_SECURE_STORAGE_CANNOT_INITIALIZED";

}
