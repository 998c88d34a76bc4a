/*
 * Tests the rules the quiz screens rest on without driving them: TicketStatistic's best-share
 * bookkeeping, ExamingViewStateData's next-question search and pass check, the mistakes list kept
 * by MainActivity, and the result screens of quizzes not tied to one ticket. The answered helper
 * builds quiz states from real questions so each test names only counts, and savedMistakes is also
 * used by QuizScreensTest.
 */
package com.norbevan.test;

import static com.norbevan.test.QuizScreensTest.text;
import static com.norbevan.test.QuizScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.model.ExeptionQuestion;
import com.norbevan.test.model.FileManager;
import com.norbevan.test.model.QuestionData;
import com.norbevan.test.model.TicketStatistic;
import com.norbevan.test.model.UserAnswerData;
import com.norbevan.test.view.ExamingView;
import com.norbevan.test.view.MarathonExamViewFragment;
import com.norbevan.test.viewcontroller.ViewStateControllerBase.VIEW_STATE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules that the quiz screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    @Test
    public void ticketStatisticKeepsTheBestShareOfTwentyFourQuestions() {
        MainActivity a = App.start().get();
        TicketStatistic all = new TicketStatistic(0);
        // A full run and then a 6-of-24 run: the best stays 100, attempts 2, answers 24 + 24 = 48
        // and right answers 24 + 6 = 30.
        all.update(answered(a, 0, 24, 24, 24));
        assertEquals(100, all.getBestResult());
        assertEquals(24, all.getBestResultAnswers());
        all.update(answered(a, 0, 24, 24, 6));
        assertEquals(100, all.getBestResult());
        assertEquals(2, all.getAllAttemps());
        assertEquals(48, all.getAllAnswers());
        assertEquals(30, all.getRightAnswers());

        TicketStatistic passMark = new TicketStatistic(1);
        // 17 of 24 is 70.8% and is stored as 70, started but not done; 18 of 24 is exactly 75 and
        // counts as done.
        passMark.update(answered(a, 1, 24, 24, 17));
        assertEquals(70, passMark.getBestResult());
        assertTrue(passMark.isStarted());
        assertFalse(passMark.isDone());
        passMark.update(answered(a, 1, 24, 24, 18));
        assertEquals(75, passMark.getBestResult());
        assertTrue(passMark.isDone());
    }

    @Test
    public void stateDataFindsTheNextOpenQuestionAndPassesAtThePassMark() {
        MainActivity a = App.start().get();
        // Only questions 0 to 2 are answered, so from 1 the next open one is 3, and an open
        // question 10 finds itself.
        ExamingViewStateData data = answered(a, 0, 24, 3, 3);
        data.setCurrentQuestion(1);
        assertEquals(3, data.findNextIndex());
        data.setCurrentQuestion(10);
        assertEquals(10, data.findNextIndex());
        for (int i = 20; i < 24; i++) {
            data.setCurrentQuestion(i);
            data.setUserAnswer(new UserAnswerData(a.getQuestion(0, i).getRightAnswer(), a.getQuestion(0, i)), i);
        }
        // With 20 to 23 answered too, the search from 20 wraps past the end back to 3.
        data.setCurrentQuestion(20);
        assertEquals(3, data.findNextIndex());
        // A fully answered quiz has no open question and gives -1.
        assertEquals(-1, answered(a, 0, 24, 24, 0).findNextIndex());

        // Pinned cases: 18 right with four still open passes and 17 of 24 fails; in the
        // 100-question state with pass mark 75, 74 of 100 fails and 75 right with 25 open passes.
        ExamingViewStateData partly = answered(a, 0, 24, 20, 18);
        assertEquals(20, partly.getAmountAnswers());
        assertEquals(2, partly.getAmountErrors());
        assertTrue(partly.isPassed());
        assertFalse(answered(a, 0, 24, 24, 17).isPassed());
        assertFalse(answered(a, -2, 100, 100, 74).isPassed());
        assertTrue(answered(a, -2, 100, 75, 75).isPassed());
    }

    @Test
    public void mistakesKeepEachQuestionOnceNewestFirstAndLeaveWhenRemoved() throws Exception {
        MainActivity a = App.start().get();
        QuestionData first = a.getQuestion(0, 4);
        QuestionData second = a.getQuestion(7, 9);
        // The third question has ticket 0, question 4 like first, so it is not added although it
        // is another object; the list comes back newest first.
        a.addMyExeption(first);
        a.addMyExeption(second);
        a.addMyExeption(new QuestionData(0, 4, Arrays.asList(1), "same numbers", null, null, Arrays.asList("x", "y")));
        assertEquals(Arrays.asList(second, first), a.getExceptionsTicket().getQuestions());
        assertEquals(2, savedMistakes(a).size());
        // Removing keeps the rest in order and rewrites the saved file, whose one entry keeps
        // question number 4.
        a.removeMyEx\u0441eptions(Collections.singletonList(second));
        assertEquals(Collections.singletonList(first), a.getExceptionsTicket().getQuestions());
        List<ExeptionQuestion> saved = savedMistakes(a);
        assertEquals(1, saved.size());
        assertEquals(4, saved.get(0).getExeptionQuestionNumber());

        // Past 99 the oldest drops out, and the ticket still serializes to pass between screens.
        for (int i = 0; i < 100; i++) {
            // i / 24 and i % 24 walk tickets 1 to 5 in order, 100 new questions on top of the one
            // already kept.
            a.addMyExeption(a.getQuestion(1 + i / 24, i % 24));
        }
        assertEquals(99, a.getExceptionsTicket().getSize());
        // Writing to a throwaway stream throws if any object the ticket holds is not serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(a.getExceptionsTicket());
    }

    @Test
    public void resultsWithoutATicketOfferNoNextTicketAndReplayTheirQuiz() {
        MainActivity a = App.start().get();
        Object[][] cases = {{-1, VIEW_STATE.RESULT, ExamingView.class},
                {-2, VIEW_STATE.MARATHON_EXAM_RESULT, MarathonExamViewFragment.class}};
        for (Object[] c : cases) {
            // -1 is a 24-question state and -2 the 100-question one; size * 3 / 4 - 1 right (17 or
            // 74) is one short of passing.
            int ticket = (int) c[0];
            int size = ticket == -2 ? 100 : 24;
            a.setCommunicationValue("stateData", answered(a, ticket, size, size, size * 3 / 4 - 1));
            a.setState((VIEW_STATE) c[1]);
            App.idle(3);
            assertEquals("Failed", text(a, R.id.resultBorderTextView));
            // These results offer no next ticket, and replay reopens the quiz that produced them.
            assertEquals(View.GONE, view(a, R.id.nextTicketButton).getVisibility());
            App.click(a, R.id.replyButton);
            assertEquals(c[2], App.screen(a).getClass());
        }
        // No ticket statistic gets an attempt from these results.
        for (TicketStatistic s : a.getStatistic()) {
            assertEquals(0, s.getAllAttemps());
        }
    }

    /** A quiz state over {@code size} questions, the first {@code answered} answered, {@code right} of them right. */
    static ExamingViewStateData answered(MainActivity a, int ticket, int size, int answered, int right) {
        // Ticket -2 uses the constructor that takes a pass mark, 75; other tickets use the
        // two-argument one.
        ExamingViewStateData data = ticket == -2
                ? new ExamingViewStateData(ticket, size, 75) : new ExamingViewStateData(ticket, size);
        for (int i = 0; i < answered; i++) {
            // States without a ticket take questions from successive tickets: i = 30 gives ticket
            // 1, question 6.
            QuestionData q = a.getQuestion(ticket >= 0 ? ticket : i / 24, i % 24);
            List<Integer> pick = q.getRightAnswer();
            // From index right on, the lowest option that isRight rejects is picked alone, so the
            // answer is wrong even on two-answer questions.
            if (i >= right) {
                int wrong = 0;
                while (q.isRight(wrong)) {
                    wrong++;
                }
                pick = Collections.singletonList(wrong);
            }
            // Each answer is stored at index i with the current question set to i, and current
            // goes back to 0 at the end.
            data.setCurrentQuestion(i);
            data.setUserAnswer(new UserAnswerData(pick, q), i);
        }
        data.setCurrentQuestion(0);
        return data;
    }

    @SuppressWarnings("unchecked")
    static List<ExeptionQuestion> savedMistakes(MainActivity a) {
        // Reads the mistakes list as FileManager saved it, to check what a restart would load.
        return (List<ExeptionQuestion>) FileManager.loadObject(a, FileManager.EXEPTIONS, null);
    }
}
