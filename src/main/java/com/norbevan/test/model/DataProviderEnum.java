/*
 * Provider types. SyncDataProvider stores these names as text, so renamed constants no longer
 * match stored lists.
 */
package com.norbevan.test.model;

public enum DataProviderEnum {
    USER_SESSION, RATE_ME, LOCAL_PROPERTIES, NOT_SECURE_LOCAL_PROPERTIES, SYNC
}
