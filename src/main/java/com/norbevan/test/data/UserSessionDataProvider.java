/*
 * Keeps four int counters for the user session in SecureStorage under fixed keys: first launch,
 * total time, session count and start time. getDataFromLocal reads all four on first use, builds a
 * UserSession and caches it until clear(). saveDataToLocal replaces the cache and writes all four
 * values in one batch. A server fetch fails immediately. The provider reports that it does not
 * need an authorized user.
 */
package com.norbevan.test.data;

import android.content.SharedPreferences;

import com.norbevan.test.model.DataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.OnCompletedListener;
import com.norbevan.test.model.UserSession;
import com.norbevan.test.storage.local.SecureStorage;

public class UserSessionDataProvider extends DataProvider {

    private final String USER_SESSION_FIRST_LAUNCH_KEY = "USER_SESSION_FIRST_LAUNCH_KEY";
    private final String USER_SESSION_TOTAL_TIME_KEY = "USER_SESSION_TOTAL_TIME_KEY";
    private final String USER_SESSION_COUNT_KEY = "USER_SESSION_COUNT_KEY";
    private final String USER_SESSION_START_TIME_KEY = "USER_SESSION_START_TIME_KEY";
    private UserSession data;
    private SecureStorage localStorage;

    public UserSessionDataProvider() {
        // The fully qualified class name is passed as the store name, so moving or renaming the
        // class changes which store is read.
        localStorage = new SecureStorage(UserSessionDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            // Each missing key reads as 0, so before anything is saved the session is all zeros.
            int firstLaunch = localStorage.loadInt(USER_SESSION_FIRST_LAUNCH_KEY, 0);
            int totalTime = localStorage.loadInt(USER_SESSION_TOTAL_TIME_KEY, 0);
            int count = localStorage.loadInt(USER_SESSION_COUNT_KEY, 0);
            int startTime = localStorage.loadInt(USER_SESSION_START_TIME_KEY, 0);
            data = new UserSession(firstLaunch, totalTime, count, startTime);
        }
        return data;
    }

    @Override
    public void getDataFromServer(Object params, OnCompletedListener comletedListener) {
        // Fails with a null code. Under the base listener that becomes onSuccess(null).
        comletedListener.onFailed(null);
    }

    @Override
    public boolean saveDataToLocal(Object object) {
        if (!(object instanceof UserSession)) {
            // Null or any other type is rejected with false; the cache and storage stay untouched.
            return false;
        }
        data = (UserSession) object;
        // One editor and one apply() queue the four values together. The true result does not
        // confirm that they reached disk.
        SharedPreferences.Editor editor = localStorage.getEditor();
        editor.putInt(USER_SESSION_FIRST_LAUNCH_KEY, data.getFirstLaunch());
        editor.putInt(USER_SESSION_TOTAL_TIME_KEY, data.getTotalTime());
        editor.putInt(USER_SESSION_COUNT_KEY, data.getCount());
        editor.putInt(USER_SESSION_START_TIME_KEY, data.getStartTime());
        editor.apply();
        return true;
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.USER_SESSION;
    }

    @Override
    public void clear() {
        // Only the cached object is dropped; the stored counters survive and are reread on the
        // next load.
        this.data = null;
    }

    @Override
    public boolean isForAuthorizedUser() {
        // Overrides the base default of true.
        return false;
    }
}
