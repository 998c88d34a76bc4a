/*
 * Builds a new data provider for the given type on every call, so callers never share a provider
 * or its cached data.
 */
package com.norbevan.test.data;

import com.norbevan.test.model.DataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.Storage;

public class DataProviderFactory {

    public DataProviderFactory() {
    }

    public DataProvider getDataProvider(DataProviderEnum dpe) {
        return getDataProvider(dpe, null);
    }

    public DataProvider getDataProvider(DataProviderEnum dpe, Storage localStorage) {
        switch (dpe) {
            case USER_SESSION:
                return new UserSessionDataProvider();
            case RATE_ME:
                return new RateMeDataProvider();
            case NOT_SECURE_LOCAL_PROPERTIES:
                return new NotSecureLocalPropertiesDataProvider();
            case SYNC:
                return new SyncDataProvider();
        }
        // LOCAL_PROPERTIES has no case and lands here. Callers must check for null.
        return null;
    }
}
