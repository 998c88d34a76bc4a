/*
 * Checks the app's timing and storage rules against its real controllers in Robolectric: when the
 * rate prompt may appear, when a resume counts as a new session, how secure storage falls back to
 * plain preferences, how the sync list is kept, and when the pro purchase and the frequency
 * interstitial step in. Each test starts a fresh app and then sets state directly, through
 * DataController's local data or by reflection on private controller fields. It then asserts the
 * decision and the data saved afterwards. Singletons are reset before and after each test, so no
 * state carries over between tests.
 */
package com.norbevan.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norbevan.test.controller.DataController;
import com.norbevan.test.controller.RateMeController;
import com.norbevan.test.controller.UserSessionController;
import com.norbevan.test.data.NotSecureLocalPropertiesDataProvider;
import com.norbevan.test.data.SyncDataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.RateMe;
import com.norbevan.test.model.SyncData;
import com.norbevan.test.model.UserSession;
import com.norbevan.test.model.localproperties.NotSecureLocalPropertiesParams;
import com.norbevan.test.storage.local.SecureStorage;
import com.norbevan.test.view.ResultViewFragment;
import com.norbevan.test.view.TicketEducationViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    @After
    public void resetSingletons() throws Exception {
        // StoreAndSessionTest's reset is reused so both classes clear the same singletons in the
        // same order.
        new StoreAndSessionTest().resetSingletons();
    }

    @Test
    public void rateMeShowRules() throws Exception {
        ActivityController<MainActivity> app = App.start();
        // Pausing stops the session clock, as StoreAndSessionTest's session test shows, so the
        // session time each case writes cannot grow while the case is judged.
        app.pause();
        int now = Tools.getNowInSeconds();
        // One second past a full day (86400 s), so the "last shown" gap is just over a day;
        // hourAgo is well under it.
        int dayAgo = now - 86401;
        int hourAgo = now - 3600;
        // rated, show count, last shown, total time, session time, shown?
        int[][] cases = {
                {0, 0, 0, 601, 181, 1}, {0, 0, 0, 600, 181, 0}, {0, 0, 0, 601, 180, 0},
                {0, 1, dayAgo, 1801, 181, 1}, {0, 1, dayAgo, 1800, 181, 0}, {0, 1, hourAgo, 1801, 181, 0},
                {0, 1, dayAgo, 1801, 180, 0},
                {0, 4, dayAgo, 3601, 181, 1}, {0, 4, dayAgo, 3600, 181, 0}, {0, 4, hourAgo, 3601, 181, 0},
                {1, 0, 0, 5000, 500, 0}};
        for (int[] c : cases) {
            // Each case overwrites the stored RateMe, so one case's saved show count cannot leak
            // into the next.
            DataController.getInstance().saveDataToLocal(DataProviderEnum.RATE_ME, new RateMe(c[0] == 1, c[1], c[2]));
            ((UserSession) DataController.getInstance().getDataFromLocal(DataProviderEnum.USER_SESSION)).setTotalTime(c[3]);
            // The private session time is set by reflection on the live controller instance, the
            // one tryShowRateDialog reads.
            StoreAndSessionTest.field(UserSessionController.class, "currentSessionTime").set(UserSessionController.getInstance(), c[4]);

            assertEquals(Arrays.toString(c), c[5] == 1, new RateMeController().tryShowRateDialog());
            RateMe saved = (RateMe) DataController.getInstance().getDataFromLocal(DataProviderEnum.RATE_ME);
            // The show count must rise by exactly one when shown and stay put otherwise. For
            // example, {0, 4, dayAgo, 3601, 181, 1} expects 5.
            assertEquals(c[1] + c[5], saved.getShowCount());
            // The last show date must become the current time (within 5 s) only when the prompt
            // shows. Otherwise the case's own value must be kept.
            assertEquals(c[5] == 1 ? now : c[2], saved.getLastShowDate(), 5);
        }
    }

    @Test
    public void aResumeStartsANewSessionTenMinutesAfterTheLastStart() {
        ActivityController<MainActivity> app = App.start();
        UserSessionController session = UserSessionController.getInstance();
        UserSession data = (UserSession) DataController.getInstance().getDataFromLocal(DataProviderEnum.USER_SESSION);
        int now = Tools.getNowInSeconds();
        assertEquals(1, session.getSessionCount());
        assertEquals(now, data.getFirstLaunch(), 5);

        app.pause();
        data.setStartTime(now - 595);
        app.resume();
        assertEquals(1, session.getSessionCount());

        app.pause();
        data.setStartTime(now - 600);
        app.resume();
        assertEquals(2, session.getSessionCount());
        // A new session moves the start time to now but leaves the first-launch time alone.
        assertEquals(now, data.getStartTime(), 5);
        assertEquals(now, data.getFirstLaunch(), 5);
    }

    @Test
    public void secureStorageFallsBackToPlainPreferencesAndRemembersIt() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        String flag = NotSecureLocalPropertiesParams.IS_SECURE_STORAGE_CANNOT_INITIALIZED;
        SharedPreferences flags = a.getSharedPreferences(NotSecureLocalPropertiesDataProvider.class.getName(), Context.MODE_PRIVATE);
        // The "cannot initialize" flag lives in NotSecureLocalPropertiesDataProvider's plain
        // preferences file and must start unset.
        assertFalse(flags.getBoolean(flag, false));

        new SecureStorage("first").saveInt("key", 7);
        // The value lands in plain preferences named after the storage, which shows the secure
        // path failed in this environment.
        assertEquals(7, a.getSharedPreferences("first", Context.MODE_PRIVATE).getInt("key", 0));
        assertTrue(flags.getBoolean(flag, false));
        // The failure is logged once under the FirebaseCrashlytics tag.
        assertEquals(1, StoreAndSessionTest.logs("FirebaseCrashlytics").size());

        // Dropping DataController drops in-memory state, so the next storage can only learn of the
        // failure from the saved flag.
        StoreAndSessionTest.field(DataController.class, "instance").set(null, null);
        new SecureStorage("second").saveInt("key", 8);
        assertEquals(8, a.getSharedPreferences("second", Context.MODE_PRIVATE).getInt("key", 0));
        // Still one log: with the flag saved, the second storage goes straight to plain
        // preferences without logging again.
        assertEquals(1, StoreAndSessionTest.logs("FirebaseCrashlytics").size());
    }

    @Test
    public void syncListSkipsItsOwnNameAndKeepsProvidersWithoutAStore() {
        Robolectric.buildActivity(MainActivity.class).create();
        SecureStorage stored = new SecureStorage(SyncDataProvider.class.getName());
        stored.saveString(SyncDataProvider.SYNC_CLASSES_KEY, "RATE_ME,SYNC");
        SyncDataProvider sync = new SyncDataProvider();
        // "SYNC" is in the saved list but is not counted, so only RATE_ME remains.
        assertEquals(1, sync.getSize());

        // LOCAL_PROPERTIES is saved with null data, yet the call must return true and still add
        // the name to the list.
        assertTrue(sync.saveDataToLocal(Arrays.asList(new SyncData(DataProviderEnum.RATE_ME, new RateMe(false, 0, 0)),
                new SyncData(DataProviderEnum.LOCAL_PROPERTIES, null))));
        assertEquals("RATE_ME,LOCAL_PROPERTIES", stored.loadString(SyncDataProvider.SYNC_CLASSES_KEY, ""));
    }

    @Test
    public void proGatesOnTheNextTicketAndOnlyAPaidAdsPurchaseOpensThem() throws Exception {
        MainActivity a = App.start().get();
        // None of these three makes a pro account: state 4, another product id, and response code
        // 1. buyPro differs by using response 0, "ads" and state 0.
        StoreAndSessionTest.purchase(a, 0, "ads", 4);
        StoreAndSessionTest.purchase(a, 0, "other", 0);
        StoreAndSessionTest.purchase(a, 1, "ads", 0);
        assertFalse(a.isProAccount());

        App.click(a, R.id.ticketsContainer);
        QuizScreensTest.openTicket(a, 23);
        QuizScreensTest.answerAll(a, 24, 24);
        App.click(a, R.id.nextTicketButton);
        // Without pro, the next-ticket button raises a buy dialog and leaves the result screen in
        // place.
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertTrue(App.screen(a) instanceof ResultViewFragment);
        buy.findViewById(R.id.noButton).performClick();

        StoreAndSessionTest.buyPro(a);
        App.click(a, R.id.nextTicketButton);
        // Once pro is bought, the same button opens ticket 24, the one after the ticket just
        // finished.
        assertEquals(24, ((TicketEducationViewFragment) App.screen(a)).getQuestionData().getTicketNumber());
    }

    @Test
    public void frequencyInterstitialFollowsTheTestCount() {
        MainActivity a = App.start().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(a);
        String shown = "Interstitial shown: " + a.getString(R.string.frequency_interstitial_id);
        StringBuilder shownAt = new StringBuilder();
        // For each value 0 to 16 of the saved "tests" counter, an exam is opened and the frequency
        // interstitial's log line is looked for.
        for (int tests = 0; tests <= 16; tests++) {
            preferences.edit().putInt("tests", tests).commit();
            // Clearing the log first means a match can only come from this pass's exam.
            ShadowLog.clear();
            App.click(a, R.id.examContainer);
            if (StoreAndSessionTest.logs("Ads").contains(shown)) {
                shownAt.append(tests).append(' ');
            }
            a.onBackPressed();
            // Leaving the exam asks for confirmation; Yes returns to the menu so the next pass
            // starts from the same screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
            App.idle(2);
        }
        // The interstitial appears on even counts from 2 to 14 and on every count from 14 on. It
        // never appears at 0.
        assertEquals("2 4 6 8 10 12 14 15 16 ", shownAt.toString());
    }
}
