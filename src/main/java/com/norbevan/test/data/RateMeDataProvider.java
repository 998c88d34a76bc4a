/*
 * Persists the state of the rate-me prompt in SecureStorage: whether the app was rated, how often
 * the prompt was shown, and when it was last shown. getDataFromLocal builds a RateMe from stored
 * values on first use and caches it. saveDataToLocal replaces the cache and writes all three
 * fields in one batch. There is no server source, so a server fetch reports failure straight away.
 */
package com.norbevan.test.data;

import android.content.SharedPreferences;

import com.norbevan.test.model.DataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.OnCompletedListener;
import com.norbevan.test.model.RateMe;
import com.norbevan.test.storage.local.SecureStorage;

public class RateMeDataProvider extends DataProvider {

    private final String RATE_ME_SHOW_COUNT_KEY = "RATE_ME_SHOW_COUNT_KEY";
    private final String APP_RATED_KEY = "APP_RATED_KEY";
    private final String RATE_ME_LAST_SHOW_DATE_KEY = "RATE_ME_LAST_SHOW_DATE_KEY";
    private RateMe data;
    private SecureStorage localStorage;

    public RateMeDataProvider() {
        localStorage = new SecureStorage(RateMeDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            // A missing count reads as 0, a missing rated flag as false, and a missing date as 0.
            // A first run therefore yields an unrated, never-shown state.
            int rateMeShowCount = localStorage.loadInt(RATE_ME_SHOW_COUNT_KEY, 0);
            boolean isRated = localStorage.loadBoolean(APP_RATED_KEY, false);
            int lastRateMeShowDate = localStorage.loadInt(RATE_ME_LAST_SHOW_DATE_KEY, 0);
            data = new RateMe(isRated, rateMeShowCount, lastRateMeShowDate);
        }
        return data;
    }

    @Override
    public void getDataFromServer(Object params, OnCompletedListener comletedListener) {
        // Failure is reported with a null code. With the base OnCompletedListener this turns into
        // onSuccess(null), so listeners receive null instead of data.
        comletedListener.onFailed(null);
    }

    @Override
    public boolean saveDataToLocal(Object object) {
        if (!(object instanceof RateMe)) {
            return false;
        }
        data = (RateMe) object;
        // All three values go through one editor and a single apply(), so they are queued together
        // rather than one at a time.
        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putBoolean(APP_RATED_KEY, data.isRated());
        editor.putInt(RATE_ME_SHOW_COUNT_KEY, data.getShowCount());
        editor.putInt(RATE_ME_LAST_SHOW_DATE_KEY, data.getLastShowDate());
        editor.apply();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.RATE_ME;
    }

    @Override
    public void clear() {
        // Clears the cache only; the stored values are kept and are reloaded on the next read.
        this.data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        return false;
    }

}
