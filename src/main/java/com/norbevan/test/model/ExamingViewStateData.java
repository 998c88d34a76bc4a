/*
 * Holds the state of one exam on one ticket. This is a fixed-size array of answers, the index of
 * the current question, and whether a question or the information screen is showing. Answers are
 * written at the current index. Counts and the pass check scan the whole array. getQuestionState
 * and getQuestionStateColor map each slot to drawable and colour resources. The class is
 * Serializable so the whole state can be written as one object.
 */
package com.norbevan.test.model;

import com.norbevan.test.MainActivity;
import com.norbevan.test.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamingViewStateData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum State {
        QUESTION, INFORMATION;
    }

    private int currentQuestion = 0;
    private UserAnswerData[] answers;
    private State state;
    private int size;
    private int ticketNumber;
    private int passedValue;
    private long time;

    public ExamingViewStateData(int ticketNumber) {
        // Size and pass mark default to MainActivity.EXAM_SIZE and MainActivity.PASSED_VALUE.
        this(ticketNumber, MainActivity.EXAM_SIZE);
    }

    public ExamingViewStateData(int ticketNumber, int size) {
        this(ticketNumber, size, MainActivity.PASSED_VALUE);
    }

    public ExamingViewStateData(int ticketNumber, int size, int passedValue) {
        // size sets both the array length and the bound used by findNextIndex. Nothing resizes
        // answers, so the two stay equal.
        answers = new UserAnswerData[size];
        state = State.QUESTION;
        this.size = size;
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
     * Advances first, then reports whether the new index is still in range. After the last
     * question it returns false and currentQuestion equals answers.length.
     */
    public boolean nextQuestion() {
        this.currentQuestion++;
        return hasNext();
    }

    public void setUserAnswer(UserAnswerData userAnswerData, int currentQuestion) {
        // The answer goes into the slot at the object's own current index. Once that index has run
        // past the array, the call does nothing.
        if (this.currentQuestion >= answers.length) {
            return;
        }
        answers[this.currentQuestion] = userAnswerData;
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

    public int getAmountRightAnswers() {
        int result = 0;
        for (int i = 0; i < answers.length; i++) {
            // Empty slots count as neither right nor wrong. With 20 slots holding 15 right, 3
            // wrong and 2 empty, the three counters give 15 right, 18 answers and 3 errors.
            result = answers[i] != null ? (answers[i].isRight() ? (result += 1) : result) : result;
        }
        return result;
    }

    public int getAmountAnswers() {
        int result = 0;
        for (int i = 0; i < answers.length; i++) {
            result = answers[i] != null ? (result += 1) : result;
        }
        return result;
    }

    public int getAmountErrors() {
        int result = 0;
        for (int i = 0; i < answers.length; i++) {
            result = answers[i] != null ? (answers[i].isRight() ? result : (result += 1)) : result;
        }
        return result;
    }

    public int getTotalAnswers() {
        return answers.length;
    }

    public int getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(int ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    /**
     * An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException. An empty slot shows the
     * current marker only when it is the current question.
     */
    public int getQuestionState(int i) {
        UserAnswerData data = answers[i];
        if (data == null) {
            return i == this.currentQuestion ? R.drawable.question_number_current : R.drawable.question_number_default;
        }
        return data.isRight() ? R.drawable.question_number_right : R.drawable.question_number_error;
    }

    public int getQuestionStateColor(int i) {
        UserAnswerData data = answers[i];
        // Unanswered slots get the neutral colour, whether or not they are current.
        if (data == null) {
            return R.color.def;
        }
        return data.isRight() ? R.color.right : R.color.error;
    }

    public List<QuestionData> getRightAnswersQuestiondata() {
        List<QuestionData> result = new ArrayList<QuestionData>();
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null && answers[i].isRight()) {
                result.add(answers[i].getQuestionData());
            }
        }
        return result;
    }

    /**
     * With a pass mark of 18, exactly 18 right answers pass and 17 fail.
     */
    public boolean isPassed() {
        return getAmountRightAnswers() >= passedValue;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Searches forward from the current question first, then wraps to the start. With size 20,
     * current 15 and only slot 3 empty, the first loop finds nothing and the second returns 3. It
     * returns -1 when every slot is answered.
     */
    public int findNextIndex() {
        for (int i = currentQuestion; i < this.size; i++) {
            if (answers[i] == null) {
                return i;
            }
        }
        for (int i = 0; i < this.size; i++) {
            if (answers[i] == null) {
                return i;
            }
        }
        return -1;
    }

    public boolean isQuestionHaveAnswer(Integer index) {
        // The Integer is unboxed, so a null index throws a NullPointerException.
        return answers[index] != null;
    }
}
