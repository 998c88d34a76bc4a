/*
 * Keeps a persistent queue, stored in a SyncDataProvider, of changes that still have to reach the
 * server, and replays it on demand. add queues an entry only for providers that report isNeedSync.
 * trySync sends entries one at a time in list order: the head's changes go to its provider's
 * updateDataOnServer, and a success removes that entry and starts the next round. The first
 * failure stops the run and leaves that entry queued. Adding and removing are both sent as one
 * params map to the provider's updateDataOnLocal.
 */
package com.norbevan.test.controller;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norbevan.test.MainActivity;
import com.norbevan.test.Tools;
import com.norbevan.test.data.SyncDataProvider;
import com.norbevan.test.model.DataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.OnCompletedListener;
import com.norbevan.test.model.SyncData;
import com.norbevan.test.model.exception.SyncDataException;

import java.util.HashMap;
import java.util.List;

public class SyncDataController {

    /**
     * Keys of the params map sent to updateDataOnLocal: the SyncData entry, and true to add it or
     * false to remove it.
     */
    public static final String FAILED_SYNC_KEY = "FAILED_SYNC_KEY";
    public static final String IS_ADD_KEY = "IS_ADD_KEY";

    private static SyncDataController instance;

    private SyncDataProvider dataProvider;


    private SyncDataController() {
        dataProvider = new SyncDataProvider();
    }

    public static SyncDataController getInstance() {
        if (instance == null) {
            instance = new SyncDataController();
        }
        return instance;
    }

    public boolean isHasData() {
        return dataProvider != null && dataProvider.getSize() > 0;
    }

    public boolean isContains(DataProviderEnum dataProviderEnum) {
        List<SyncData> list = (List<SyncData>) dataProvider.getDataFromLocal();

        // Linear scan that returns true at the first queued entry of the given type.
        for (SyncData data : list) {
            if (data.getDataProviderEnum() == dataProviderEnum)
                return true;
        }

        return false;
    }

    public void trySync(OnCompletedListener onCompletedListener) {
        System.out.println("NORBEVAN: WEB: *** start SYNC ***");
        String providers = getProvidersString();
        System.out.println("NORBEVAN: WEB: providers: " + providers);

        sync(onCompletedListener);
    }

    /**
     * Used only for logging: two entries give "RATE_ME,USER_SESSION," before the string goes to
     * Tools.removeLastSymbol.
     */
    private String getProvidersString() {
        String result = "";
        List<SyncData> list = (List<SyncData>) dataProvider.getDataFromLocal();
        for (SyncData syncData : list) {
            result = result + syncData.getDataProviderEnum() + ",";
        }

        return Tools.removeLastSymbol(result);
    }

    /**
     * Each round reads the queue from the provider again, so it works on the list as stored after
     * the previous removal.
     */
    private void sync(OnCompletedListener onCompletedListener) {
        List<SyncData> list = (List<SyncData>) dataProvider.getDataFromLocal();

        if (list.isEmpty()) {
            System.out.println("NORBEVAN: WEB: *** SYNC SUCCESS ***");
            onCompletedListener.onSuccess(null);
            return;
        }

        // Oldest entry first; later entries are not tried until this one succeeds.
        SyncData syncData = list.get(0);
        DataProvider provider = dataProvider.getDataProvider(syncData.getDataProviderEnum());

        provider.updateDataOnServer(syncData.getChanges(), null, new OnCompletedListener() {
            @Override
            public void onSuccess(Object result) {
                remove(syncData);
                sync(onCompletedListener);
            }

            @Override
            public void onFailed(String message) {
                System.out.println("NORBEVAN: WEB: *** SYNC FAILED ***");
                // Crashlytics gets a record only while the network is available; in every case the
                // entry stays queued for the next trySync.
                if (MainActivity.getInstance().isNetworkAvailable())
                    FirebaseCrashlytics.getInstance().recordException(new SyncDataException("EMPTY"));
                onCompletedListener.onFailed(message);
            }
        });
    }

    public void add(DataProvider dataProvider, Object data) {

        // Entries for providers that do not need sync are dropped here.
        if (!dataProvider.isNeedSync())
            return;

        SyncData syncData = new SyncData(dataProvider.getTypeEnum(), data);
        add(syncData);
    }

    public void add(SyncData syncData) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(FAILED_SYNC_KEY, syncData);
        params.put(IS_ADD_KEY, true);

        dataProvider.updateDataOnLocal(params);
    }

    private void remove(SyncData syncData) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(FAILED_SYNC_KEY, syncData);
        params.put(IS_ADD_KEY, false);

        dataProvider.updateDataOnLocal(params);
    }

    public void clear() {
        dataProvider.clear();
    }
}
