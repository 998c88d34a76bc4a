/*
 * Tracks pending sync entries, at most one SyncData per provider type. Only the comma-separated
 * type names are persisted, under SYNC_CLASSES_KEY. Loading turns each stored name into a provider
 * via DataProviderFactory and takes that provider's getChanges() as the entry's payload. Saving
 * passes each entry's payload back through saveChanges and rewrites the name list.
 * updateDataOnLocal adds, merges or removes one entry and then saves the whole list. All methods
 * share the cached list in data, which is rebuilt lazily after clear().
 */
package com.norbevan.test.data;

import com.norbevan.test.Tools;
import com.norbevan.test.model.DataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.SyncData;
import com.norbevan.test.storage.local.SecureStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncDataProvider extends DataProvider {

    /**
     * Key for the persisted name list, whose value looks like "USER_SESSION,RATE_ME".
     */
    public static String SYNC_CLASSES_KEY = "SYNC_CLASSES_KEY";
    private List<SyncData> data;
    private SecureStorage localStorage;

    public SyncDataProvider() {
        localStorage = new SecureStorage(SyncDataProvider.class.getName());
        // Loads the list eagerly, so every other provider named in it is created during
        // construction; its own name is skipped, as building it here would recurse.
        getDataFromLocal();
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            data = new ArrayList<SyncData>();
            String syncClassesString = localStorage.loadString(SYNC_CLASSES_KEY, "");
            // For a stored "USER_SESSION,RATE_ME" this yields two names. Each name becomes one
            // entry carrying that provider's current local data.
            String[] syncClasses = syncClassesString.split(",");
            for (String syncClass : syncClasses) {
                try {
                    DataProviderEnum dpe = DataProviderEnum.valueOf(syncClass);
                    // LOCAL_PROPERTIES gets null from the factory and is dropped here. An entry
                    // saved under that name therefore does not come back on reload.
                    DataProvider dataProvider = dpe == getTypeEnum() ? null : getDataProvider(dpe);
                    if (dataProvider != null) {
                        // The payload is whatever the provider's getChanges returns; by default
                        // that is its full getDataFromLocal result.
                        Object object = dataProvider.getChanges();
                        SyncData syncData = new SyncData(dpe, object);
                        data.add(syncData);
                    }
                } catch (IllegalArgumentException ex) {
                    // unknown or empty provider name is skipped
                }
            }
        }
        return data;
    }

    /**
     * Every call creates a new factory and a new provider. Each provider returned here has its own
     * cache, separate from providers obtained elsewhere.
     */
    public DataProvider getDataProvider(DataProviderEnum dpe) {
        DataProviderFactory factory = new DataProviderFactory();
        return factory.getDataProvider(dpe, localStorage);
    }

    @Override
    public boolean saveDataToLocal(Object object) {
        // Only the outer List type is checked. An element that is not a SyncData fails with a
        // ClassCastException inside the loop.
        if (!(object instanceof List<?>)) {
            return false;
        }

        List<SyncData> syncDataList = (List<SyncData>) object;
        String syncClassesString = "";
        DataProvider dataProvider;
        DataProviderEnum dpe;
        for (SyncData syncData : syncDataList) {
            dpe = syncData.getDataProviderEnum();
            // Each name is followed by a comma, for example "RATE_ME,USER_SESSION,". The trailing
            // comma is removed after the loop.
            syncClassesString += dpe.toString() + ",";
            dataProvider = getDataProvider(dpe);
            // A provider the factory does not know (LOCAL_PROPERTIES) comes back null and only
            // its name is kept.
            if (dataProvider != null) {
                dataProvider.saveChanges(syncData.getChanges());
            }
        }

        syncClassesString = Tools.removeLastSymbol(syncClassesString);

        localStorage.saveString(SYNC_CLASSES_KEY, syncClassesString);
        // The caller's list object becomes the cache itself, so later adds and removes act on that
        // same list.
        data = syncDataList;
        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object obj) {
        if (!(obj instanceof HashMap<?, ?>)) {
            return false;
        }

        // Expects FAILED_SYNC_KEY to map to a SyncData and IS_ADD_KEY to a Boolean. A missing
        // IS_ADD_KEY makes the unboxing of isAdd throw a NullPointerException.
        HashMap<String, Object> params = (HashMap<String, Object>) obj;
        SyncData syncData = (SyncData) params.get("FAILED_SYNC_KEY");
        Boolean isAdd = (Boolean) params.get("IS_ADD_KEY");

        data = (List<SyncData>) getDataFromLocal();

        // When adding and an entry of the same type already exists, that type's provider merges
        // the two. A null merge result leaves the old entry in place, and the new one is
        // discarded.
        if (isAdd) {
            SyncData foundSyncData = getItem(syncData.getDataProviderEnum());
            if (foundSyncData == null) {
                data.add(syncData);
            } else {
                DataProvider dataProvider = getDataProvider(syncData.getDataProviderEnum());
                SyncData combinedSyncData = dataProvider.combineChanges(foundSyncData, syncData);
                if (combinedSyncData != null) {
                    data.remove(foundSyncData);
                    data.add(combinedSyncData);
                }
            }
        } else {
            // Removal goes through List.remove(Object), so it depends on SyncData's equals and
            // removes only the first match.
            data.remove(syncData);
        }
        // Every update rewrites the full name list and calls saveChanges again on every provider
        // in the list, not just the one that changed.
        return saveDataToLocal(data);
    }

    /**
     * Linear search that returns the first entry of the given type, or null when there is none.
     */
    private SyncData getItem(DataProviderEnum dpe) {
        data = (List<SyncData>) getDataFromLocal();
        for (SyncData syncData : data) {
            if (syncData.getDataProviderEnum() == dpe) {
                return syncData;
            }
        }
        return null;
    }

    @Override
    public boolean isHasData() {
        List<SyncData> list = (List<SyncData>) getDataFromLocal();
        return list.size() > 0;
    }

    @Override
    public boolean isContains(Object object) {
        if (!(object instanceof SyncData)) {
            return false;
        }
        SyncData syncData = (SyncData) object;
        List<SyncData> list = (List<SyncData>) getDataFromLocal();
        return list.contains(syncData);
    }

    @Override
    public int getSize() {
        List<SyncData> list = (List<SyncData>) getDataFromLocal();
        return list.size();
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.SYNC;
    }

    @Override
    public void clear() {
        this.data = null;
        // Unlike the other providers, clear also erases the stored name list, so the next load
        // returns an empty list.
        localStorage.saveString(SYNC_CLASSES_KEY, "");
    }
}
