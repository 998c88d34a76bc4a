/*
 * Base contract for storage-backed providers. Subclasses must supply local load, local save, their
 * type and clear. Every other method has a default: server calls fail at once, update and query
 * methods return false or zero, and sync payloads map directly onto local data.
 * reloadDataFromLocal depends on clear() dropping the cache so that the following load rereads
 * storage.
 */
package com.norbevan.test.model;

public abstract class DataProvider {

    public int getSize() {
        return 0;
    }

    public abstract Object getDataFromLocal();

    public void getDataFromServer(Object params, OnCompletedListener completedListener) {
        completedListener.onFailed(null);
    }

    public abstract boolean saveDataToLocal(Object obj);

    public boolean updateDataOnLocal(Object obj) {
        return false;
    }

    public void updateDataOnServer(Object params, Object fromData, OnCompletedListener completedListener) {
        completedListener.onFailed(null);
    }

    public boolean isHasData() {
        return false;
    }

    public boolean isForAuthorizedUser() {
        return true;
    }

    /**
     * The default merge ignores the earlier entry and returns a new entry holding only the later
     * entry's type and changes.
     */
    public SyncData combineChanges(SyncData foundSyncData, SyncData syncData) {
        return new SyncData(syncData.getDataProviderEnum(), syncData.getChanges());
    }

    public boolean isContains(Object object) {
        return false;
    }

    public boolean isNeedSync() {
        return true;
    }

    /**
     * By default a sync payload is simply saved as the provider's full local data.
     */
    public boolean saveChanges(Object object) {
        return saveDataToLocal(object);
    }

    public Object getChanges() {
        return getDataFromLocal();
    }

    public abstract DataProviderEnum getTypeEnum();

    public Object reloadDataFromLocal() {
        // clear must run first; otherwise getDataFromLocal would return the stale cached object.
        clear();
        return getDataFromLocal();
    }

    public abstract void clear();
}
