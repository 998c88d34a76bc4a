/*
 * End-to-end Robolectric tests of the quiz screens: each test starts MainActivity through App,
 * reaches a screen from the menu and answers by clicking option rows and the next button. The
 * helpers at the end read the question text, which names its right rows ("Pick answer 2."), so
 * right and wrong picks need no access to the answer data, and answer moves past a wrong answer
 * with a second next. Results, statistics, mistakes and best times are checked on screen and in
 * the files FileManager saved, and a second start checks what a restart loads.
 */
package com.norbevan.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbevan.test.model.ExamingStatistic;
import com.norbevan.test.model.FileManager;
import com.norbevan.test.model.TicketStatistic;
import com.norbevan.test.view.ChallengeExamFragment;
import com.norbevan.test.view.ChallengeResultViewFragment;
import com.norbevan.test.view.ExamingView;
import com.norbevan.test.view.ExceptionWorkResultViewFragment;
import com.norbevan.test.view.MarathonExamResultViewFragment;
import com.norbevan.test.view.MarathonExamViewFragment;
import com.norbevan.test.view.MenuViewFragment;
import com.norbevan.test.view.MyExeptionsViewFragment;
import com.norbevan.test.view.ResultViewFragment;
import com.norbevan.test.view.TicketEducationViewFragment;
import com.norbevan.test.view.TicketsViewFrarment;
import com.norbevan.test.view.base.progressbar.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The quiz screens driven from the menu as a user does, and what a restart keeps of them. */
@RunWith(RobolectricTestRunner.class)
public class QuizScreensTest {

    @Test
    public void ticketGridShowsEachTicketsBestResultAndOpensAFreeTicket() {
        MainActivity a = App.start().get();
        // Best results are set in memory before the grid opens, so its arcs show them.
        a.getStatistic(0).setBestResult(75);
        a.getStatistic(1).setBestResult(50);
        App.click(a, R.id.ticketsContainer);

        // The grid holds 47 arcs in reading order, each labelled with its 1-based number; fields
        // are read by reflection because ArcProgress has no getters.
        List<ArcProgress> arcs = arcs(a);
        assertEquals(47, arcs.size());
        for (int i = 0; i < 47; i++) {
            assertEquals(String.valueOf(i + 1), ReflectionHelpers.getField(arcs.get(i), "bottomText"));
        }
        // 75 shows green, 50 amber and an untried 0 the default colour; these three values are
        // samples, not the grid's thresholds.
        int[] progress = {75, 50, 0};
        int[] colour = {R.color.green_600, R.color.amber, R.color.def};
        for (int i = 0; i < 3; i++) {
            assertEquals(progress[i], (int) ReflectionHelpers.getField(arcs.get(i), "progress"));
            assertEquals(a.getColor(colour[i]), (int) ReflectionHelpers.getField(arcs.get(i), "finishedStrokeColor"));
        }
        // Opening index 2 titles the screen Ticket 3 and starts at its first question.
        openTicket(a, 2);
        assertEquals(TicketEducationViewFragment.class, App.screen(a).getClass());
        assertEquals("Ticket 3", a.getSupportActionBar().getTitle());
        at(a, "Ticket 3, question 1.");
    }

    @Test
    public void ticketStudyChecksEachAnswerKeepsMistakesAndMarksAndAsksBeforeLeaving() {
        MainActivity a = App.start().get();
        App.click(a, R.id.ticketsContainer);
        openTicket(a, 0);
        // A right answer moves straight to the next question.
        answer(a, true);
        at(a, "Ticket 1, question 2.");

        // The right and wrong rows are read before the wrong pick, while the screen still shows
        // the same question.
        List<Integer> right = rightPicks(a);
        int wrong = wrongPicks(a).get(0);
        pick(a, false);
        at(a, "Ticket 1, question 2.");
        // Each row's line colour shows the outcome: the right rows, the picked wrong row, and the
        // default colour for the rest.
        for (int i = 0; i < rows(a).getChildCount(); i++) {
            int colour = right.contains(i) ? R.color.right : i == wrong ? R.color.error : R.color.def;
            assertEquals(a.getColor(colour),
                    ((ColorDrawable) rows(a).getChildAt(i).findViewById(R.id.line).getBackground()).getColor());
        }
        // The missed question joins the mistakes at once.
        assertEquals(Collections.singletonList(a.getQuestion(0, 1)), a.getExceptionsTicket().getQuestions());
        TextView hard = (TextView) view(a, R.id.leftButton);
        // The left button toggles the hard mark, and its label changes to the remove text.
        hard.performClick();
        assertTrue(a.isHardQuestion(a.getQuestion(0, 1)));
        assertEquals("Remove hard mark", hard.getText().toString());
        // A wrong answer needs a second next to move on.
        next(a);
        at(a, "Ticket 1, question 3.");

        // Questions 3 to 5 are answered right, which lands on question 6, a two-answer question.
        for (int q = 3; q <= 5; q++) {
            answer(a, true);
        }
        at(a, "Ticket 1, question 6. Pick answers 2 and 3.");
        // With one of two picks, next is refused with a toast and the question stays.
        rows(a).getChildAt(1).performClick();
        next(a);
        assertEquals("Please choose your answer.", ShadowToast.getTextOfLatestToast());
        at(a, "Ticket 1, question 6.");
        // Rows 1 and 2 are answers 2 and 3, so the second pick completes the answer and it moves
        // on.
        rows(a).getChildAt(2).performClick();
        next(a);
        at(a, "Ticket 1, question 7.");

        // Back raises a confirmation, and no keeps the ticket open.
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Leave this ticket? Your answers will be lost.", dialogText(dialog));
        dialog.findViewById(R.id.noButton).performClick();
        assertFalse(dialog.isShowing());
        // Six questions are done, so 18 more finish all 24, all right, and only the question 2
        // mistake remains.
        answerAll(a, 18, 18);
        assertEquals(ResultViewFragment.class, App.screen(a).getClass());
        assertEquals(1, a.getExceptionsTicket().getSize());
    }

    @Test
    public void resultSavesTheTicketStatisticAndLeadsOn() {
        MainActivity a = App.start().get();
        App.click(a, R.id.ticketsContainer);
        openTicket(a, 0);
        // 18 of 24 passes and saves a best result of 75 in the statistic file.
        answerAll(a, 18, 24);
        assertEquals("Passed", text(a, R.id.resultBorderTextView));
        assertEquals("18", text(a, R.id.resultTextView));
        assertEquals(75, savedStatistic(a).get(0).getBestResult());

        // Next ticket opens ticket 2, where 17 right fails.
        App.click(a, R.id.nextTicketButton);
        assertEquals("Ticket 2", a.getSupportActionBar().getTitle());
        answerAll(a, 17, 24);
        assertEquals("Failed", text(a, R.id.resultBorderTextView));

        // Replay reopens ticket 2, and the saved statistic counts both attempts.
        App.click(a, R.id.replyButton);
        assertEquals("Ticket 2", a.getSupportActionBar().getTitle());
        answerAll(a, 24, 24);
        assertEquals("Passed", text(a, R.id.resultBorderTextView));
        assertEquals(2, savedStatistic(a).get(1).getAllAttemps());

        // Back on the grid, ticket 2's arc shows its new best, 100.
        App.click(a, R.id.ticketsButton);
        assertEquals(TicketsViewFrarment.class, App.screen(a).getClass());
        assertEquals(100, (int) ReflectionHelpers.getField(arcs(a).get(1), "progress"));
    }

    @Test
    public void examAsksBeforeLeavingDrawsRandomQuestionsAndSavesTheExamStatistic() {
        ActivityController<MainActivity> started = App.start();
        MainActivity a = started.get();
        App.click(a, R.id.examContainer);
        assertEquals(ExamingView.class, App.screen(a).getClass());
        // Yes on the leave-exam dialog goes back to the menu.
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Leave the exam? Your answers will be lost.", dialogText(dialog));
        dialog.findViewById(R.id.yesButton).performClick();
        App.idle(2);
        assertEquals(MenuViewFragment.class, App.screen(a).getClass());

        App.click(a, R.id.examContainer);
        // The exam asks 24 distinct questions from more than one ticket; a question's ticket is
        // its text before the first comma.
        Set<String> questions = new HashSet<>();
        Set<String> tickets = new HashSet<>();
        for (int i = 0; i < 24; i++) {
            questions.add(question(a));
            tickets.add(question(a).replaceAll(",.*", ""));
            answer(a, i < 18);
        }
        App.idle(3);
        assertEquals(24, questions.size());
        assertTrue(tickets.size() > 1);
        assertEquals(ResultViewFragment.class, App.screen(a).getClass());
        assertEquals("Passed", text(a, R.id.resultBorderTextView));
        // An exam result offers no next ticket.
        assertEquals(View.GONE, view(a, R.id.nextTicketButton).getVisibility());
        // The exam goes to its own statistic, passed with 18 right.
        ExamingStatistic saved = (ExamingStatistic) FileManager.loadObject(a, FileManager.EXAMING_STATISTIC, null);
        assertEquals(1, saved.getAllExams());
        assertEquals(1, saved.getPassedExams());
        // No ticket statistic changes from an exam.
        for (TicketStatistic s : a.getStatistic()) {
            assertEquals(0, s.getAllAttemps());
        }

        App.click(a, R.id.mainMenuButton);
        assertEquals(MenuViewFragment.class, App.screen(a).getClass());
        // One passed exam shows as 2% on the menu.
        assertEquals("2%", text(a, R.id.examProgressTextView));

        // Recreated mid-exam (a rotation), the screen restores its saved state and the app opens at its menu.
        App.click(a, R.id.examContainer);
        answer(a, true);
        // recreate builds a new activity instance, and once it settles the content frame holds the
        // menu.
        started.recreate();
        App.idle(3);
        assertEquals(MenuViewFragment.class, App.screen(started.get()).getClass());
    }

    @Test
    public void marathonAsksAHundredQuestionsAndPassesAtSeventyFive() {
        MainActivity a = App.start().get();
        // The marathon screen is titled Random questions.
        App.click(a, R.id.randomQuestionsContainer);
        assertEquals(MarathonExamViewFragment.class, App.screen(a).getClass());
        assertEquals("Random questions", a.getSupportActionBar().getTitle());
        Set<String> questions = new HashSet<>();
        // The first 25 answers are wrong and the last 75 right: 75 of 100 is exactly the pass
        // mark.
        for (int i = 0; i < 100; i++) {
            questions.add(question(a));
            answer(a, i >= 25);
        }
        App.idle(3);
        assertEquals(100, questions.size());
        assertEquals(MarathonExamResultViewFragment.class, App.screen(a).getClass());
        assertEquals("75", text(a, R.id.resultTextView));
        assertEquals("Passed", text(a, R.id.resultBorderTextView));
        // The marathon leaves the exam progress at 0.
        assertEquals(0, a.getExamProgress());
        App.click(a, R.id.mainMenuButton);
        assertEquals(MenuViewFragment.class, App.screen(a).getClass());
    }

    @Test
    public void challengeSignsInTimesTheExamKeepsTheBestTimeAndRanksIt() {
        MainActivity a = App.start().get();
        // The challenge first starts a sign-in activity for a result; handing back RESULT_OK signs
        // in and opens the challenge screen.
        App.click(a, R.id.challengeButton);
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        App.idle(2);
        assertTrue(a.isSignedIn());
        assertEquals(ChallengeExamFragment.class, App.screen(a).getClass());
        // Yes on the start dialog starts the clock.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        App.idle(1);
        // timer and timeMenuItem are private fields read by reflection; the timer is kept to check
        // later that it was stopped.
        Timer timer = ReflectionHelpers.getField(App.screen(a), "timer");
        MenuItem time = ReflectionHelpers.getField(App.screen(a), "timeMenuItem");
        assertTrue(time.isVisible());
        assertTrue(time.getTitle().toString().startsWith("00:"));

        // A wrong answer adds a minute, so the clock moves from 00: to 01:.
        answer(a, false);
        assertTrue(time.getTitle().toString().startsWith("01:"));
        for (int i = 1; i < 24; i++) {
            if (rightPicks(a).size() == 2) {
                // One pick of two is refused, and costs no minute.
                View row = rows(a).getChildAt(wrongPicks(a).get(0));
                // Clicking the wrong row again clears it before answer picks the right rows.
                row.performClick();
                next(a);
                assertEquals("Please choose your answer.", ShadowToast.getTextOfLatestToast());
                row.performClick();
            }
            answer(a, true);
        }
        App.idle(3);
        assertEquals(ChallengeResultViewFragment.class, App.screen(a).getClass());
        // The finished challenge's timer is stopped: a cancelled Timer takes no new task.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        // One penalty minute plus quick answers puts the best time between 60 and 120 seconds.
        long best = a.getMyBestTime();
        assertTrue(best >= 60_000 && best < 120_000);
        // The result shows that time as mm:ss.xx and marks it a new record.
        assertEquals(Tools.getStringTimeFromMilisecondsWithOutHours(best), text(a, R.id.resultBorderTextView));
        assertEquals(View.VISIBLE, view(a, R.id.newRecordTextView).getVisibility());

        App.click(a, R.id.mainMenuButton);
        // The menu shows the same best time and rank 1.
        assertEquals("Best: " + Tools.getStringTimeFromMilisecondsWithOutHours(best), text(a, R.id.myBestResultTextView));
        assertEquals("1", text(a, R.id.myChallengeRankTextView));

        // Closing the start dialog with the cross starts the clock too.
        App.click(a, R.id.challengeButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeImageView).performClick();
        App.idle(1);
        assertTrue(((MenuItem) ReflectionHelpers.getField(App.screen(a), "timeMenuItem")).isVisible());
    }

    @Test
    public void myMistakesQuizzesTheSavedMistakesAndDropsTheRightOnes() {
        MainActivity a = App.start().get();
        // With no mistakes the tile only shows a toast and stays on the menu.
        App.click(a, R.id.workOnExceptionsContainer);
        assertEquals("You have no mistakes to work on.", ShadowToast.getTextOfLatestToast());
        assertEquals(MenuViewFragment.class, App.screen(a).getClass());

        App.click(a, R.id.ticketsContainer);
        openTicket(a, 0);
        // Three wrong answers on ticket 1, then leaving the ticket and the grid, bring the menu to
        // 3 mistakes.
        for (int i = 0; i < 3; i++) {
            answer(a, false);
        }
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        App.idle(2);
        a.onBackPressed();
        App.idle(2);
        assertEquals("3", text(a, R.id.exceptionsTextView));

        App.click(a, R.id.workOnExceptionsContainer);
        assertEquals(MyExeptionsViewFragment.class, App.screen(a).getClass());
        // The mistakes quiz starts with the newest, question 3.
        at(a, "Ticket 1, question 3.");
        // Newest first, so question 3 is answered right, question 2 wrong and question 1 right.
        answer(a, true);
        answer(a, false);
        answer(a, true);
        App.idle(1);
        assertEquals(ExceptionWorkResultViewFragment.class, App.screen(a).getClass());
        assertEquals("3", text(a, R.id.questionsTextView));
        assertEquals("2", text(a, R.id.rightTextView));
        assertEquals("1", text(a, R.id.errorTextView));
        // The explanation sums up the run: 3 in the list, 2 right, 1 error and 1 still to learn.
        assertEquals("Questions in the list: 3\nAnswered: 3\nRight: 2\nErrors: 1\nStill to learn: 1",
                text(a, R.id.explainTextView));
        // Only the missed question 2 stays, in memory and in the saved file.
        assertEquals(Collections.singletonList(a.getQuestion(0, 1)), a.getExceptionsTicket().getQuestions());
        assertEquals(1, QuizRulesTest.savedMistakes(a).size());

        // OK returns to the menu with the count down to 1.
        App.click(a, R.id.okButton);
        assertEquals("1", text(a, R.id.exceptionsTextView));
    }

    @Test
    public void aRestartLoadsStatisticMistakesHardMarksExamsAndBestTime() {
        MainActivity first = App.start().get();
        // The first activity passes an exam with 24 of 24.
        App.click(first, R.id.examContainer);
        answerAll(first, 24, 24);
        App.click(first, R.id.ticketsButton);
        openTicket(first, 0);
        // On ticket 1, question 1 is answered wrong and marked hard, then 23 right give 23 of 24,
        // saved as 95.
        pick(first, false);
        view(first, R.id.leftButton).performClick();
        next(first);
        answerAll(first, 23, 23);
        // The best time is set directly, in milliseconds.
        first.updateMyBestTime(83_450);

        // A second start builds a new activity, which must load what the first saved.
        MainActivity second = App.start().get();
        assertNotSame(first, second);
        assertEquals(95, second.getStatistic(0).getBestResult());
        assertEquals(Collections.singletonList(second.getQuestion(0, 0)), second.getExceptionsTicket().getQuestions());
        assertTrue(second.isHardQuestion(second.getQuestion(0, 0)));
        assertEquals(83_450, second.getMyBestTime());
        assertEquals(MenuViewFragment.class, App.screen(second).getClass());
        // One ticket at 95 shows as 1% and one passed exam as 2%; 83450 ms formats as 01:23.45.
        assertEquals("1%", text(second, R.id.ticketsProgressTextView));
        assertEquals("2%", text(second, R.id.examProgressTextView));
        assertEquals("1", text(second, R.id.exceptionsTextView));
        assertEquals("Best: 01:23.45", text(second, R.id.myBestResultTextView));
    }

    // --- driving the screens ---

    static View view(MainActivity a, int id) {
        // Searches only the current screen's view, not the toolbar or the drawer.
        return App.screen(a).getView().findViewById(id);
    }

    static String text(MainActivity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static String question(MainActivity a) {
        return text(a, R.id.examingViewQuestionTextView);
    }

    static void at(MainActivity a, String question) {
        // The question text is the failure message, so a mismatch shows where the quiz really is.
        assertTrue(question(a), question(a).startsWith(question));
    }

    static ViewGroup rows(MainActivity a) {
        return (ViewGroup) view(a, R.id.examingViewAnswerOptions);
    }

    static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.explainTextView)).getText().toString();
    }

    static List<ArcProgress> arcs(MainActivity a) {
        List<ArcProgress> arcs = new ArrayList<>();
        // The grid is a vertical container of rows; flattening it row by row gives the tickets in
        // number order.
        ViewGroup grid = (ViewGroup) view(a, R.id.verticalContainer);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                arcs.add((ArcProgress) row.getChildAt(j));
            }
        }
        return arcs;
    }

    static void openTicket(MainActivity a, int index) {
        arcs(a).get(index).performClick();
        // Two seconds lets the ticket screen replace the grid.
        App.idle(2);
    }

    /** The 0-based rows that the question text names ("Pick answer 2." / "Pick answers 1 and 3."). */
    static List<Integer> rightPicks(MainActivity a) {
        List<Integer> picks = new ArrayList<>();
        // Everything up to the last Pick is stripped, then each number left becomes a 0-based row:
        // Pick answers 2 and 3 gives [1, 2].
        Matcher m = Pattern.compile("\\d+").matcher(question(a).replaceAll(".*Pick", ""));
        while (m.find()) {
            picks.add(Integer.parseInt(m.group()) - 1);
        }
        return picks;
    }

    /** As many rows as the question wants, a wrong one first. */
    static List<Integer> wrongPicks(MainActivity a) {
        // Wrong rows come first, then right ones, cut to the number of right answers: with rows 0
        // to 3 and right [1, 2] the picks are [0, 3], and with right [1] just [0].
        List<Integer> right = rightPicks(a);
        List<Integer> picks = new ArrayList<>();
        for (int i = 0; i < rows(a).getChildCount(); i++) {
            if (!right.contains(i)) {
                picks.add(i);
            }
        }
        picks.addAll(right);
        return picks.subList(0, right.size());
    }

    static void next(MainActivity a) {
        view(a, R.id.nextButton).performClick();
        // Two seconds for the screen to check the answer and, when it is right, move on.
        App.idle(2);
    }

    /** Clicks the rows and "next"; a wrong answer stays on its question, showing the right rows. */
    static void pick(MainActivity a, boolean right) {
        // A right answer clicks every right row; a wrong one clicks as many rows as the question
        // wants, a wrong row first.
        for (int i : right ? rightPicks(a) : wrongPicks(a)) {
            rows(a).getChildAt(i).performClick();
        }
        next(a);
    }

    /** Answers one question and moves on. */
    static void answer(MainActivity a, boolean right) {
        pick(a, right);
        // After a wrong answer the screen stays on its question, so a second next moves on.
        if (!right) {
            next(a);
        }
    }

    /** Answers {@code count} questions, the first {@code right} of them right, and lets the result settle. */
    static void answerAll(MainActivity a, int right, int count) {
        for (int i = 0; i < count; i++) {
            answer(a, i < right);
        }
        // The extra time after the last answer lets the result screen open.
        App.idle(3);
    }

    @SuppressWarnings("unchecked")
    static List<TicketStatistic> savedStatistic(MainActivity a) {
        // Reads the statistic list as FileManager saved it, to check what a restart would load.
        return (List<TicketStatistic>) FileManager.loadObject(a, FileManager.STATISTIC, null);
    }
}
