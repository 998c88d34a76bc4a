/*
 * Decides when to ask the user for a Google Play review, using persisted RateMe state and usage
 * times from UserSessionController. tryShowRateDialog returns false once the user is marked as
 * rated or the show rules reject the moment. Otherwise showRateDialog records the show, saves it
 * and starts the review flow through rate. The RateMe object is loaded once at construction, and
 * every later change is made to it and saved back whole.
 */
package com.norbevan.test.controller;

import com.norbevan.test.MainActivity;
import com.norbevan.test.Tools;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.RateMe;

public class RateMeController {

    private static RateMeController instance;

    private RateMe data;

    public RateMeController() {
        data = (RateMe) DataController.getInstance().getDataFromLocal(DataProviderEnum.RATE_ME);
    }

    public static RateMeController getInstance() {
        if (instance == null)
            instance = new RateMeController();

        return instance;
    }

    public boolean tryShowRateDialog() {
        // Makes sure the session controller, and with it its one-second usage timer, exists before
        // any rule reads its times.
        UserSessionController.getInstance();

        //wenn bereits Bewertet dann kommt der dialog nicht mehr
        if (data.isRated())
            return false;

        if (!showRulesIsOk())
            return false;

        showRateDialog();
        return true;
    }

    private boolean showRulesIsOk() {
        // Every time compared below is in seconds: total and session time grow by one per
        // UserSessionController tick, and the last show date comes from Tools.getNowInSeconds, so
        // 86400 is one day.
        int showCount = data.getShowCount();

        UserSessionController sessionController = UserSessionController.getInstance();
        // The rule set depends on how often the dialog has been shown: 0 gives FIRST, 1 gives
        // SECOND, and 2 or more gives REMAINING.
        RateMe.ShowRulesTypeEnum type = showCount == 0 ? RateMe.ShowRulesTypeEnum.FIRST : showCount == 1 ? RateMe.ShowRulesTypeEnum.SECOND : RateMe.ShowRulesTypeEnum.REMAINING;

        boolean result = false;
        switch (type) {
            case FIRST:
                if (sessionController.getAppTotalTime() > 600 && sessionController.getCurrentSessionTime() > 180)
                    result = true;
            case SECOND:
                if (sessionController.getAppTotalTime() > 1800 && sessionController.getCurrentSessionTime() > 180 && (Tools.getNowInSeconds() - data.getLastShowDate() > 86400))
                    result = true;
            case REMAINING:
                if (sessionController.getAppTotalTime() > 3600 && sessionController.getCurrentSessionTime() > 180 && (Tools.getNowInSeconds() - data.getLastShowDate() > 86400))
                    result = true;
        }

        return result;
    }

    /**
     * Show date and count are saved before the review flow starts, so they are kept even if the
     * flow never calls back.
     */
    public void showRateDialog() {
        data.setLastShowDate(Tools.getNowInSeconds());
        data.setShowCount(data.getShowCount() + 1);
        save();

        rate();
    }

    private void save() {
        DataController.getInstance().saveDataToLocal(DataProviderEnum.RATE_ME, data);
    }

    /**
     * data is marked as rated as soon as showReviewFlow invokes the callback, whatever result it
     * passes.
     */
    public void rate() {
        AnalyticsController.getInstance().trackEventWithoutValue("RATE_DIALOG_SHOWN");

        GooglePlayController gpc = new GooglePlayController();
        gpc.showReviewFlow(MainActivity.getInstance(), (result) -> {
            data.setRated(true);
            save();
        });
    }
}
