/*
 * Measures how long the app is used. A Timer started in the constructor calls secondTick once per
 * second, and each tick while the app is in the foreground adds one second to the current session
 * and to the persisted total. appResumed and appPaused switch the foreground flag under the same
 * lock as the tick. appPaused also saves at once, while ticks save only on every tenth session
 * second.
 */
package com.norbevan.test.controller;

import com.norbevan.test.Tools;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.UserSession;

import java.util.Timer;
import java.util.TimerTask;

public class UserSessionController {
    private static UserSessionController instance;

    private UserSession data;
    /**
     * Not persisted; restarts at 0 with every new session and every new process.
     */
    private int currentSessionTime = 0;
    private boolean appInForeground;

    public UserSessionController() {
        data = (UserSession) DataController.getInstance().getDataFromLocal(DataProviderEnum.USER_SESSION);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                secondTick();
            }
        }, 0, 1000);
    }


    public static UserSessionController getInstance() {
        if (instance == null)
            instance = new UserSessionController();

        return instance;
    }

    private synchronized void secondTick() {
        if (!appInForeground)
            return;

        currentSessionTime++;
        data.setTotalTime(data.getTotalTime() + 1);

        if (currentSessionTime % 10 == 0) {
            saveData();
        }
    }

    private void saveData() {
        DataController.getInstance().saveDataToLocal(DataProviderEnum.USER_SESSION, data);
    }

    public synchronized void appResumed() {
        appInForeground = true;
        if (isFirstLaunch())
            firstLaunch();

        int nowInSeconds = Tools.getNowInSeconds();
        // The 600-second gap is measured from the stored session start, not from the last pause: a
        // session started at 1000, paused at 1500 and resumed at 1600 becomes a new session.
        if (nowInSeconds - data.getStartTime() >= 600)
            newSessionStarted(nowInSeconds);
    }

    private void newSessionStarted(int nowInSeconds) {
        data.setCount(data.getCount() + 1);
        data.setStartTime(nowInSeconds);
        currentSessionTime = 0;
    }

    /**
     * 0 means no first launch has been recorded; firstLaunch stores the time only in data, which
     * is written on the next save.
     */
    public boolean isFirstLaunch() {
        return data.getFirstLaunch() == 0;
    }

    public void firstLaunch() {
        data.setFirstLaunch(Tools.getNowInSeconds());
    }

    public synchronized void appPaused() {
        appInForeground = false;
        saveData();
    }

    public int getSessionCount() {
        return data.getCount();
    }

    public int getAppTotalTime() {
        return data.getTotalTime();
    }

    public int getCurrentSessionTime() {
        return currentSessionTime;
    }

    public boolean isAppForeground() {
        return appInForeground;
    }
}
