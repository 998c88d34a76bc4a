/*
 * Robolectric tests of the main menu: each test seeds saved files or preferences, starts
 * MainActivity through App, drives taps, the drawer and back presses, and checks the screen in the
 * content frame, view texts, toasts, dialogs and started intents. Singletons are reset before and
 * after every test through StoreAndSessionTest, so saved state from one test does not carry into
 * the next. The back helper accepts any confirmation a screen raises, so each route can return to
 * the menu.
 */
package com.norbevan.test;

import static com.norbevan.test.QuizScreensTest.text;
import static com.norbevan.test.QuizScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norbevan.test.model.ExamingStatistic;
import com.norbevan.test.model.ExeptionQuestion;
import com.norbevan.test.model.FileManager;
import com.norbevan.test.model.TicketStatistic;
import com.norbevan.test.view.ExamingView;
import com.norbevan.test.view.MarathonExamViewFragment;
import com.norbevan.test.view.MenuViewFragment;
import com.norbevan.test.view.MyExeptionsViewFragment;
import com.norbevan.test.view.PrivacyPolicyViewFragment;
import com.norbevan.test.view.TicketsViewFrarment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The menu, the drawer, share, the promote-exam dialog and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Both annotations run this around every test; the reset lives in StoreAndSessionTest so the
     * two classes clear the same things.
     */
    @Before
    @After
    public void resetSingletons() throws Exception {
        new StoreAndSessionTest().resetSingletons();
    }

    /** The back key, and yes if the screen asks first. */
    private static void back(MainActivity a) {
        // Comparing with the dialog seen before the press tells a new confirmation apart from an
        // older dialog the shadow still records; only a new, showing one gets its yes button
        // clicked.
        Dialog before = ShadowDialog.getLatestDialog();
        a.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        if (ask != null && ask != before && ask.isShowing()) {
            ask.findViewById(R.id.yesButton).performClick();
        }
        // Three seconds lets the screen change finish before the caller checks the screen.
        App.idle(3);
    }

    @Test
    public void menuShowsSavedProgressMistakesAndBestTime() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<TicketStatistic> statistic = new ArrayList<>();
        // Every ticket saved at 100 shows on the menu as 100% with its done mark.
        for (int i = 0; i < MainActivity.TICKETS_COUNT; i++) {
            statistic.add(new TicketStatistic(i, 100));
        }
        FileManager.saveObject(context, FileManager.STATISTIC, statistic);
        ExamingStatistic exams = new ExamingStatistic();
        // Ten passed exams are pinned to 21% on the menu, as one passed exam is pinned to 2% in
        // the quiz screen tests.
        exams.setPassedExams(10);
        FileManager.saveObject(context, FileManager.EXAMING_STATISTIC, exams);
        // Three saved mistakes give a count of 3 and keep the mistakes done mark hidden.
        FileManager.saveObject(context, FileManager.EXEPTIONS, new ArrayList<>(Arrays.asList(
                new ExeptionQuestion(0, 1), new ExeptionQuestion(3, 5), new ExeptionQuestion(7, 0))));
        // 70000 ms is read back as the best time and formatted by Tools as 01:10.00.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("myBestTime", 70000).commit();

        MainActivity a = App.start().get();
        App.idle(2);
        assertEquals("100%", text(a, R.id.ticketsProgressTextView));
        assertEquals(View.VISIBLE, view(a, R.id.ticketsDoneImageView).getVisibility());
        assertEquals("21%", text(a, R.id.examProgressTextView));
        assertEquals(View.GONE, view(a, R.id.examDoneImageView).getVisibility());
        assertEquals("3", text(a, R.id.exceptionsTextView));
        assertEquals(View.GONE, view(a, R.id.workOnExeptionsDoneImageView).getVisibility());
        assertEquals(View.GONE, view(a, R.id.proAccountImageView).getVisibility());
        assertEquals("Best: 01:10.00", text(a, R.id.myBestResultTextView));
        // No rank is known yet, so the placeholder is expected.
        assertEquals("--:--", text(a, R.id.myChallengeRankTextView));

        App.click(a, R.id.workOnExceptionsContainer);
        assertTrue(App.screen(a) instanceof MyExeptionsViewFragment);
    }

    @Test
    public void tilesLeadWhereTheCodeSays() {
        MainActivity a = App.start().get();
        // With no saved mistakes the tile shows a toast, stays on the menu and marks the mistakes
        // tile done.
        App.click(a, R.id.workOnExceptionsContainer);
        assertEquals(a.getString(R.string.no_exceptions), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(a, R.id.workOnExeptionsDoneImageView).getVisibility());
        App.click(a, R.id.proAccountContainer);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        // Declining the purchase dialog closes it and stays on the menu.
        buy.findViewById(R.id.noButton).performClick();
        assertFalse(buy.isShowing());
        Object[][] routes = {{R.id.ticketsContainer, TicketsViewFrarment.class}, {R.id.examContainer, ExamingView.class},
                {R.id.randomQuestionsContainer, MarathonExamViewFragment.class}};
        // Each route starts and ends on the menu: the tile opens its screen and back, with any
        // confirmation accepted, returns.
        for (Object[] route : routes) {
            assertTrue(App.screen(a) instanceof MenuViewFragment);
            App.click(a, (Integer) route[0]);
            assertEquals(route[1], App.screen(a).getClass());
            back(a);
        }
    }

    @Test
    public void drawerItemsLeadWhereTheySay() {
        // One saved mistake lets the mistakes item open its screen instead of showing the empty
        // toast.
        FileManager.saveObject(RuntimeEnvironment.getApplication(), FileManager.EXEPTIONS,
                new ArrayList<>(Arrays.asList(new ExeptionQuestion(2, 3))));
        MainActivity a = App.start().get();
        DrawerLayout layout = a.findViewById(R.id.drawer_layout);
        // The drawer's view comes from a helper in StoreAndSessionTest.
        View drawer = StoreAndSessionTest.drawer(a);
        Object[][] routes = {{R.id.ticketsTextView, TicketsViewFrarment.class}, {R.id.examTextView, ExamingView.class},
                {R.id.myExceptionsTextView, MyExeptionsViewFragment.class}};
        for (Object[] route : routes) {
            layout.openDrawer(GravityCompat.START);
            App.idle(1);
            drawer.findViewById((Integer) route[0]).performClick();
            App.idle(2);
            assertEquals(route[1], App.screen(a).getClass());
            // Opening a screen from the drawer closes the drawer and locks it closed; coming back
            // to the menu unlocks it.
            assertFalse(layout.isDrawerOpen(GravityCompat.START));
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, layout.getDrawerLockMode(GravityCompat.START));
            back(a);
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(GravityCompat.START));
        }

        drawer.findViewById(R.id.shareTextView).performClick();
        // Share goes through a chooser wrapping a send intent whose text is the app's store
        // address.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.norbevan.test", send.getStringExtra(Intent.EXTRA_TEXT));

        drawer.findViewById(R.id.removeADSTextView).performClick();
        // In the test the remove-ads item only shows the check-connection toast.
        assertEquals(a.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());

        drawer.findViewById(R.id.signsContainer).performClick();
        // Each promoted-app item starts an activity whose data is that app's market address.
        assertEquals("market://details?id=com.norbevan.roadsignsuk", shadowOf(a).getNextStartedActivity().getDataString());
        drawer.findViewById(R.id.carParkingContainer).performClick();
        assertEquals("market://details?id=com.norbevan.parking", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyOpensFromTheDrawerAndBackReturnsToTheMenu() {
        MainActivity a = App.start().get();
        StoreAndSessionTest.drawer(a).findViewById(R.id.privacyPolicyTextView).performClick();
        App.idle(2);
        assertTrue(App.screen(a) instanceof PrivacyPolicyViewFragment);
        // The policy text is read from the first child of the fragment's root view.
        TextView policy = (TextView) ((ViewGroup) App.screen(a).getView()).getChildAt(0);
        assertEquals(a.getString(R.string.privacy_policy_text), policy.getText().toString());
        // The title is set by the fragment's init, which runs after the first layout.
        assertEquals(a.getString(R.string.privacy_policy), a.getSupportActionBar().getTitle());
        // A plain back press is enough here: the policy screen raises no confirmation.
        a.onBackPressed();
        App.idle(3);
        assertTrue(App.screen(a) instanceof MenuViewFragment);
    }

    @Test
    public void promoteExamDialogShowsOnceOnTheFourthMenuVisit() {
        MainActivity a = App.start().get();
        // The menu at start and after the first two returns shows no dialog; the third return, the
        // fourth menu visit, shows the promotion.
        for (int visit = 1; visit < 4; visit++) {
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
            App.click(a, R.id.ticketsContainer);
            back(a);
        }
        Dialog promote = ShadowDialog.getLatestDialog();
        assertTrue(promote.isShowing());
        // Install starts the signs app's market page, and cancel then closes the dialog.
        promote.findViewById(R.id.installButton).performClick();
        assertEquals("market://details?id=" + MainActivity.SIGNS_APP, shadowOf(a).getNextStartedActivity().getDataString());
        promote.findViewById(R.id.cancelButton).performClick();
        assertFalse(promote.isShowing());
        // Four more round trips must not raise it again, so the shown-dialog list still holds one.
        for (int visit = 0; visit < 4; visit++) {
            App.click(a, R.id.ticketsContainer);
            back(a);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
