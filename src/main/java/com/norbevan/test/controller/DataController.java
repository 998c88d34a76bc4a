/*
 * Routes reads and writes for each DataProviderEnum type to a DataProvider that
 * DataProviderFactory builds on first use and providerMap caches. Every public accessor resolves
 * the provider first and returns a neutral value (false, 0 or null) when the factory has none for
 * that type. Successful local saves and updates notify the consumers registered for that type
 * through addListener, so callers see changes without polling. clear drops only the cache;
 * clearAllData also erases provider data, the SyncDataController queue and all listeners.
 */
package com.norbevan.test.controller;

import androidx.core.util.Consumer;

import com.norbevan.test.data.DataProviderFactory;
import com.norbevan.test.model.DataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.OnCompletedListener;

import java.util.HashMap;
import java.util.Map;

public class DataController {
    private static DataController instance;

    /**
     * Filled only by getDataProvider, so a type appears here only after its provider was built
     * successfully.
     */
    private Map<DataProviderEnum, DataProvider> providerMap;
    /**
     * Consumers per type, keyed by the string the caller passes to addListener; registering again
     * with the same key replaces the earlier consumer.
     */
    private HashMap<DataProviderEnum, HashMap<String, Consumer>> dataListeners;

    private DataController() {
        providerMap = new HashMap<>();
        dataListeners = new HashMap<>();
    }

    public static DataController getInstance() {
        if (instance == null)
            instance = new DataController();

        return instance;
    }

    public boolean isHasData(DataProviderEnum type) {
        DataProvider dataProvider = getDataProvider(type);

        if (dataProvider == null)
            return false;

        return dataProvider.isHasData();
    }

    public boolean isContains(DataProviderEnum type, Object o) {
        DataProvider dataProvider = getDataProvider(type);

        if (dataProvider == null)
            return false;

        return dataProvider.isContains(o);
    }

    public int getSize(DataProviderEnum type) {
        DataProvider dataProvider = getDataProvider(type);

        if (dataProvider == null)
            return 0;

        return dataProvider.getSize();
    }

    /**
     * Returns the cached provider, or builds one with a fresh factory on a miss. A null from the
     * factory is logged and not cached, so every later call for that type asks the factory again.
     */
    public DataProvider getDataProvider(DataProviderEnum type) {
        DataProvider dataProvider = providerMap.get(type);

        if (dataProvider == null) {
            DataProviderFactory factory = new DataProviderFactory();
            dataProvider = factory.getDataProvider(type);

            if (dataProvider == null)
                System.out.println("NORBEVAN: INFO: getDataProvider is null for: " + type);
            else
                providerMap.put(type, dataProvider);

        }

        return dataProvider;
    }

    public Object getDataFromLocal(DataProviderEnum type) {
        DataProvider dataProvider = getDataProvider(type);

        if (dataProvider == null)
            return null;

        return dataProvider.getDataFromLocal();
    }

    /**
     * Returns false without saving when no provider exists for the type; otherwise the result is
     * the provider's own success flag.
     */
    public boolean saveDataToLocal(DataProviderEnum type, Object data) {
        DataProvider dataProvider = getDataProvider(type);

        if (dataProvider == null)
            return false;

        return saveDataToLocal(dataProvider, data);
    }

    /**
     * Listeners run only when the provider reports success, and they receive the same object that
     * was passed in.
     */
    private boolean saveDataToLocal(DataProvider dataProvider, Object data) {
        boolean ok = dataProvider.saveDataToLocal(data);
        if (ok)
            firePropertyChange(dataProvider.getTypeEnum(), data);

        return ok;
    }

    public void getDataSynchronized(DataProviderEnum type, OnCompletedListener listener) {
        getDataSynchronized(type, null, listener);
    }

    public void getDataSynchronized(DataProviderEnum type, Object data, OnCompletedListener listener) {
        DataProvider dataProvider = getDataProvider(type);

        if (dataProvider == null)
            listener.onFailed(null);

        getDataSynchronized(dataProvider, data, listener);
    }

    // server synchronisation is disabled; this does nothing
    private void getDataSynchronized(DataProvider dataProvider, Object data, OnCompletedListener listener) {
    }

    /**
     * Calls every consumer registered for the type; a type with no listeners is a no-op. Consumers
     * run in HashMap iteration order, not in registration order.
     */
    public void firePropertyChange(DataProviderEnum type, Object data) {
        HashMap<String, Consumer> map = dataListeners.get(type);

        if (map != null) {
            for (Consumer consumer : map.values()) {
                consumer.accept(data);
            }

        }
    }

    //------------------------------UPDATE RELATED--------------------------------------
    public boolean updateDataOnLocal(DataProviderEnum type, Object data) {
        DataProvider dataProvider = getDataProvider(type);

        if (dataProvider == null)
            return false;

        return updateDataOnLocal(dataProvider, data);
    }

    /**
     * Unlike saveDataToLocal, listeners receive the provider's stored data read back after the
     * update rather than the argument, so they see what the provider holds afterwards.
     */
    private boolean updateDataOnLocal(DataProvider dataProvider, Object data) {
        boolean ok = dataProvider.updateDataOnLocal(data);
        if (ok)
            firePropertyChange(dataProvider.getTypeEnum(), dataProvider.getDataFromLocal());

        return ok;
    }

    /**
     * Both overloads pass null params, and unless told otherwise withGetData false, to the
     * five-argument form.
     */
    public void updateDataSynchronized(DataProviderEnum type, Object data, OnCompletedListener listener) {
        updateDataSynchronized(type, data, null, false, listener);
    }

    public void updateDataSynchronized(DataProviderEnum type, Object data, boolean withGetData, OnCompletedListener listener) {
        updateDataSynchronized(type, data, null, withGetData, listener);
    }

    public void updateDataSynchronized(DataProviderEnum type, Object data, Object params, boolean withGetData, OnCompletedListener listener) {
        DataProvider dataProvider = getDataProvider(type);

        if (dataProvider == null)
            listener.onFailed("data provider not found");

        updateDataSynchronized(dataProvider, data, params, withGetData, listener);
    }

    // server synchronisation is disabled; this does nothing
    private void updateDataSynchronized(DataProvider dataProvider, Object data, Object params, boolean withGetData, OnCompletedListener listener) {
    }

    private void updateDataSynchronizedFailed(DataProvider dataProvider, Object data, String message, OnCompletedListener listener) {
        SyncDataController.getInstance().add(dataProvider, data);
        updateDataOnLocal(dataProvider, data);
        listener.onFailed(message);
    }

    //---------------------------CLEAR RELATED-------------------------------------------
    public void clear() {
        // Forgets the cached providers only; stored data stays, and the next access rebuilds each
        // provider through the factory.
        providerMap.clear();
    }

    /**
     * Providers are cleared before the cache is dropped, since the map is the only route to them
     * here; a provider that was never requested is not in providerMap and is not cleared.
     */
    public void clearAllData() {
        for (DataProvider dataProvider : providerMap.values()) {
            dataProvider.clear();
        }

        providerMap.clear();
        SyncDataController.getInstance().clear();
        dataListeners.clear();
    }

    /**
     * The per-type map is created on the first registration, and putting it back into
     * dataListeners is what stores that new map.
     */
    public void addListener(DataProviderEnum type, Consumer consumer, String key) {
        HashMap<String, Consumer> map = dataListeners.get(type);

        if (map == null)
            map = new HashMap<>();

        map.put(key, consumer);
        dataListeners.put(type, map);
    }

    /**
     * Removal goes by key; an unknown type or key changes nothing, and an emptied per-type map
     * stays in place.
     */
    public void removeListener(DataProviderEnum type, Consumer consumer, String key) {
        HashMap<String, Consumer> map = dataListeners.get(type);

        if (map == null)
            return;

        map.remove(key);
    }
}
