/*
 * Runs the app through the pro purchase, ads, the rate prompt, session timing and storage, all
 * under Robolectric. The static helpers are shared with RulesTest and reach private state by
 * reflection. They feed fake purchases straight into MainActivity's BillingManager, read the log
 * lines that stand for ads and reviews, and find the drawer view. The singleton reset must run
 * before and after every test, or a previous app's controllers and session timer would bleed into
 * the next. Tests assert on screens, dialogs, toasts, log lines and the preferences files the data
 * providers write.
 */
package com.norbevan.test;

import static com.norbevan.test.QuizScreensTest.answerAll;
import static com.norbevan.test.QuizScreensTest.arcs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norbevan.test.billing.BillingManager;
import com.norbevan.test.controller.DataController;
import com.norbevan.test.controller.RateMeController;
import com.norbevan.test.controller.UserSessionController;
import com.norbevan.test.data.RateMeDataProvider;
import com.norbevan.test.data.UserSessionDataProvider;
import com.norbevan.test.model.DataProviderEnum;
import com.norbevan.test.model.RateMe;
import com.norbevan.test.model.UserSession;
import com.norbevan.test.view.ResultViewFragment;
import com.norbevan.test.view.TicketEducationViewFragment;
import com.norbevan.test.view.TicketsViewFrarment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The pro purchase, ads, rating, session tracking and the storage fallback. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndSessionTest {

    /** Singletons outlive a test: each app gets fresh ones and the old session timer stops counting. */
    @Before
    @After
    public void resetSingletons() throws Exception {
        // The old controller is read before its field is cleared. Marking it as not in the
        // foreground is what stops its timer.
        UserSessionController old = (UserSessionController) field(UserSessionController.class, "instance").get(null);
        if (old != null) {
            field(UserSessionController.class, "appInForeground").set(old, false);
        }
        field(UserSessionController.class, "instance").set(null, null);
        field(RateMeController.class, "instance").set(null, null);
        field(DataController.class, "instance").set(null, null);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, and setAccessible opens
     * private ones for reading and writing.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The billing library hands MainActivity's BillingManager a purchase, as after a payment. */
    static void purchase(MainActivity a, int response, String sku, int state) throws Exception {
        // Builds a Purchase from its JSON form with the given product id and purchase state. The
        // response code goes into the BillingResult passed with it.
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"t\",\"acknowledged\":true}", "s");
        ((BillingManager) field(MainActivity.class, "billingManager").get(a)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(response).build(), Collections.singletonList(purchase));
    }

    static void buyPro(MainActivity a) throws Exception {
        purchase(a, 0, "ads", 0);
    }

    static List<String> logs(String tag) {
        // Keeps only the message text of each entry logged under the tag, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static View drawer(MainActivity a) {
        // Returns the view of the navigation drawer fragment held in R.id.navigation_drawer.
        return a.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    @Test
    public void buyDialogGoesToBillingAndOnlyAPurchaseMakesThePro() throws Exception {
        MainActivity a = App.start().get();
        App.click(a, R.id.proAccountContainer);
        Dialog buy = ShadowDialog.getLatestDialog();
        // Yes on the buy dialog closes it; with no billing connection here, the user gets the
        // check-internet toast and no pro account.
        buy.findViewById(R.id.yesButton).performClick();
        assertFalse(buy.isShowing());
        assertEquals(a.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isProAccount());
        App.click(a, R.id.ticketsContainer);
        // Without pro, the ticket at index 24 raises another dialog in place of the ticket.
        arcs(a).get(24).performClick();
        App.idle(2);
        assertTrue(ShadowDialog.getLatestDialog() != buy && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        a.onBackPressed();
        App.idle(3);
        // Back on the menu, the pro badge stays hidden while there is no purchase.
        assertEquals(View.GONE, App.screen(a).getView().findViewById(R.id.proAccountImageView).getVisibility());

        buyPro(a);
        App.idle(1);
        assertEquals(View.VISIBLE, App.screen(a).getView().findViewById(R.id.proAccountImageView).getVisibility());
        App.click(a, R.id.proAccountContainer);
        // A second tap on the pro tile only shows the already-purchased toast.
        assertEquals(a.getString(R.string.pro_account_is_already_purchased), ShadowToast.getTextOfLatestToast());
        App.click(a, R.id.ticketsContainer);
        arcs(a).get(24).performClick();
        App.idle(2);
        assertEquals(24, ((TicketEducationViewFragment) App.screen(a)).getQuestionData().getTicketNumber());
        a.onBackPressed();
        // Leaving a ticket asks for confirmation; Yes returns to the ticket list.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        App.idle(2);
        assertTrue(App.screen(a) instanceof TicketsViewFrarment);
        a.onBackPressed();
        App.idle(3);
        // With pro bought, the drawer hides its remove-ads entry.
        assertEquals(View.GONE, drawer(a).findViewById(R.id.removeADSTextView).getVisibility());
    }

    @Test
    public void freeUsersGetInterstitialsAndBannerProUsersNone() throws Exception {
        // The counter is set before start so the first exam opens at 14, a count at which
        // RulesTest expects the frequency interstitial.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("tests", 14).commit();
        MainActivity a = App.start().get();
        App.click(a, R.id.examContainer);
        assertEquals(List.of("Interstitial shown: " + a.getString(R.string.frequency_interstitial_id),
                "Banner ad requested (nothing is shown)"), logs("Ads"));
        assertEquals(View.VISIBLE, App.screen(a).getView().findViewById(R.id.adViewContainer).getVisibility());
        answerAll(a, 24, 24);
        assertTrue(App.screen(a) instanceof ResultViewFragment);
        // Finishing the exam adds exactly one more ad, the result interstitial.
        assertEquals(3, logs("Ads").size());
        assertEquals("Interstitial shown: " + a.getString(R.string.interstitial_id), logs("Ads").get(2));

        buyPro(a);
        App.click(a, R.id.mainMenuButton);
        App.click(a, R.id.examContainer);
        assertEquals(View.GONE, App.screen(a).getView().findViewById(R.id.adViewContainer).getVisibility());
        answerAll(a, 24, 24);
        assertTrue(App.screen(a) instanceof ResultViewFragment);
        // The log is never cleared, so a count still at 3 means the pro exam added no ad at all.
        assertEquals(3, logs("Ads").size());
    }

    @Test
    public void rateIsPromptedAtAResultWhenTheRulesAllowAndFromTheDrawer() throws Exception {
        MainActivity a = App.start().get();
        ((UserSession) DataController.getInstance().getDataFromLocal(DataProviderEnum.USER_SESSION)).setTotalTime(601);
        field(UserSessionController.class, "currentSessionTime").set(UserSessionController.getInstance(), 181);
        App.click(a, R.id.examContainer);
        answerAll(a, 24, 24);

        RateMe rate = (RateMe) DataController.getInstance().getDataFromLocal(DataProviderEnum.RATE_ME);
        assertEquals(1, rate.getShowCount());
        assertTrue(Tools.getNowInSeconds() - rate.getLastShowDate() < 60);
        assertFalse(rate.isRated());
        assertTrue(logs("PlayCore").stream().anyMatch(msg -> msg.contains("requestInAppReview")));
        assertTrue(logs("Ads").isEmpty());

        App.click(a, R.id.mainMenuButton);
        drawer(a).findViewById(R.id.rateTextView).performClick();
        App.idle(2);
        SharedPreferences saved = a.getSharedPreferences(RateMeDataProvider.class.getName(), Context.MODE_PRIVATE);
        // Opening rate from the drawer also counts as a show. The count goes from 1 to 2 and is
        // saved in RateMeDataProvider's plain preferences file.
        assertEquals(2, saved.getInt("RATE_ME_SHOW_COUNT_KEY", 0));
    }

    @Test
    public void sessionTimeCountsInFrontAndIsSavedInPlainPreferences() throws Exception {
        ActivityController<MainActivity> app = App.start();
        UserSessionController session = UserSessionController.getInstance();
        assertTrue(session.isAppForeground());
        // 2.5 s of real time lets the foreground timer tick at least once.
        Thread.sleep(2500);
        assertTrue(session.getCurrentSessionTime() >= 1);
        app.pause();
        int total = session.getAppTotalTime();
        SharedPreferences saved = app.get().getSharedPreferences(UserSessionDataProvider.class.getName(), Context.MODE_PRIVATE);
        // Pausing saves the total time and session count into UserSessionDataProvider's plain
        // preferences file.
        assertEquals(total, saved.getInt("USER_SESSION_TOTAL_TIME_KEY", -1));
        assertEquals(1, saved.getInt("USER_SESSION_COUNT_KEY", -1));
        Thread.sleep(1500);
        // The total no longer grows after the pause, so time counts only while the app is in
        // front.
        assertEquals(total, session.getAppTotalTime());
    }
}
