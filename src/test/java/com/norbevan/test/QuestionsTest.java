/*
 * Checks the bundled question data that MainActivity loads and the rule by which UserAnswerData
 * judges an answer right. The activity is only created and started, not resumed, which is enough
 * for getTickets and getQuestion.
 */
package com.norbevan.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevan.test.model.QuestionData;
import com.norbevan.test.model.TicketData;
import com.norbevan.test.model.UserAnswerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();

    @Test
    public void loadingGives47TicketsOf24QuestionsWithTheirAnswers() {
        List<TicketData> tickets = activity.getTickets();
        assertEquals(47, tickets.size());
        boolean twoRightAnswers = false;
        for (int t = 0; t < tickets.size(); t++) {
            assertEquals(24, tickets.get(t).getSize());
            for (int q = 0; q < 24; q++) {
                QuestionData question = activity.getQuestion(t, q);
                assertEquals(t, question.getTicketNumber());
                assertEquals(q, question.getQuestionNumber());
                // Question texts begin with their 1-based ticket and question numbers, so an
                // off-by-one index fails here.
                assertTrue(question.getContent().startsWith("Ticket " + (t + 1) + ", question " + (q + 1) + "."));
                assertTrue(question.getAnswerOptions().size() >= 3);
                for (int right : question.getRightAnswer()) {
                    // Every right-answer index must point at an existing option.
                    assertTrue(right < question.getAnswerOptions().size());
                }
                // |= keeps the flag set once any question wants two answers, so the final check
                // proves at least one exists.
                twoRightAnswers |= question.getAnswerLength() == 2;
            }
        }
        assertTrue(twoRightAnswers);
    }

    @Test
    public void anAnswerIsRightOnlyWithTheRightPositions() {
        QuestionData single = activity.getQuestion(0, 0);
        QuestionData pair = activity.getQuestion(0, 5);
        assertEquals(1, single.getAnswerLength());
        assertEquals(2, pair.getAnswerLength());

        // Right needs every right position: one right pick plus one wrong pick on the two-answer
        // question is not right.
        assertTrue(new UserAnswerData(single.getRightAnswer(), single).isRight());
        assertTrue(new UserAnswerData(pair.getRightAnswer(), pair).isRight());
        assertFalse(new UserAnswerData(Arrays.asList(wrong(single)), single).isRight());
        assertFalse(new UserAnswerData(Arrays.asList(pair.getRightAnswer().get(0), wrong(pair)), pair).isRight());
    }

    /**
     * Returns the lowest option index that is not right; removeAll on Integer objects removes by
     * value, not by position.
     */
    private static int wrong(QuestionData question) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < question.getAnswerOptions().size(); i++) {
            positions.add(i);
        }
        positions.removeAll(question.getRightAnswer());
        return positions.get(0);
    }
}
