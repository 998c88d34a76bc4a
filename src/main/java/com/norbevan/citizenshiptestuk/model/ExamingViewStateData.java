/*
 * Holds the progress of one exam over a ticket: one answer slot per question, a cursor on the
 * current question and the pass threshold. A screen stores an answer at the cursor with
 * setUserAnswer, then advances with nextQuestion until hasNext turns false. Slots left null count
 * as unanswered. The tallies and isPassed read the slots, and getQuestionState and
 * getQuestionStateColor map each slot to a drawable or colour resource.
 */
package com.norbevan.citizenshiptestuk.model;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamingViewStateData implements Serializable {

    private static final long serialVersionUID = 1L;
    private int ticketNumber;
    private UserAnswerData[] answers;
    private int currentQuestion = 0;
    private int passedValue;
    private State state;

    public enum State {
        QUESTION,
        INFORMATION
    }

    public ExamingViewStateData(int ticketNumber) {
        this(ticketNumber, MainActivity.EXAM_SIZE, MainActivity.PASSED_VALUE);
    }

    /**
     * examSize fixes the number of answer slots for the life of the object; the array is never
     * replaced or resized.
     */
    public ExamingViewStateData(int ticketNumber, int examSize, int passedValue) {
        this.answers = new UserAnswerData[examSize];

        state = State.QUESTION;

        this.ticketNumber = ticketNumber;
        this.passedValue = passedValue;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(int currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    /**
     * Moves the cursor on and reports whether it still points inside the answers array; after the
     * last question the cursor equals answers.length, and a later setUserAnswer would then throw
     * ArrayIndexOutOfBoundsException.
     */
    public boolean nextQuestion() {
        currentQuestion++;

        return hasNext();
    }

    public void setUserAnswer(UserAnswerData userAnswerData, int answerIndex) {
        // The answer goes into the slot at the cursor, replacing any answer already stored there.
        answers[currentQuestion] = userAnswerData;
    }

    public boolean hasNext() {
        return currentQuestion < answers.length;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Null slots are skipped, so with 20 slots and 15 answers of which 12 are right this returns
     * 12, getAmountAnswers returns 15 and getAmountErrors returns 3.
     */
    public int getAmountRightAnswers() {
        int rightCounter = 0;
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null && answers[i].isRight())
                rightCounter++;
        }
        return rightCounter;
    }

    public int getAmountAnswers() {
        int respondedCounter = 0;
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null)
                respondedCounter++;
        }
        return respondedCounter;
    }

    public int getAmountErrors() {
        int rightCounter = 0;
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null)
                rightCounter += (answers[i].isRight() ? 0 : 1);
        }
        return rightCounter;
    }

    public int getTottalAnswers() {
        return answers.length;
    }

    public int getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(int number) {
        this.ticketNumber = number;
    }

    /**
     * An empty slot shows as current only when it is the cursor position; an answered slot shows
     * right or error wherever the cursor is.
     */
    public int getQuestionState(int number) {
        if (answers[number] == null)
            return number == currentQuestion ? R.drawable.question_number_current : R.drawable.question_number_default;
        else
            return answers[number].isRight() ? R.drawable.question_number_right : R.drawable.question_number_error;
    }

    public int getQuestionStateColor(int number) {
        if (answers[number] == null)
            return currentQuestion == currentQuestion ? R.color.def : R.color.def;
        else
            return answers[number].isRight() ? R.color.right : R.color.error;
    }

    public List<QuestionData> getRightAnswersQuestiondata() {
        List<QuestionData> questionsData = new ArrayList<>();

        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null && answers[i].isRight())
                questionsData.add(answers[i].getQuestionData());
        }

        return questionsData;
    }

    /**
     * The threshold is inclusive, and unanswered questions count as not right.
     */
    public boolean isPassed() {
        return getAmountRightAnswers() >= passedValue;
    }
}
