/*
 * Holds one ticket: its number and an ordered list of questions. The two addQuestion methods skip
 * any question already present, judged by QuestionData.equals on ticket and question numbers,
 * while addQuestions and setQuestions add or replace without that check. setupIndex renumbers
 * every question from its list position. Lookups by equality therefore match positions only after
 * it runs on the final list.
 */
package com.norbevan.test.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int number;
    private List<QuestionData> questions;
    /**
     * Size bound applied only by the positional addQuestion; appending through the other add
     * methods ignores it.
     */
    private static int MAX_TICKET_SIZE = 99;

    public TicketData(int number) {
        super();
        this.number = number;
        questions = new ArrayList<>();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<QuestionData> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionData> questions) {
        this.questions = questions;
    }

    /**
     * Returns true only when the question was appended; null input and an equal question already
     * in the list both return false.
     */
    public boolean addQuestion(QuestionData question) {
        if (question == null) {
            return false;
        }
        if (!questions.contains(question)) {
            questions.add(question);
            return true;
        }
        return false;
    }

    /**
     * position must be between 0 and the current size, or add throws IndexOutOfBoundsException.
     * After the insert, a list that has grown past the bound is cut back to it.
     */
    public boolean addQuestion(QuestionData question, int position) {
        if (!questions.contains(question)) {
            questions.add(position, question);
            if (questions.size() > MAX_TICKET_SIZE) {
                // Trimming keeps the first 99 in a new list and drops whatever was pushed past
                // the end.
                questions = new ArrayList<>(questions.subList(0, MAX_TICKET_SIZE));
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        String s = "";
        for (QuestionData question : questions) {
            s += question.toString() + "\n";
        }
        return s;
    }

    public QuestionData getQuestion(int position) {
        return questions.get(position);
    }

    public void removeQuestion(QuestionData question) {
        questions.remove(question);
    }

    public boolean isEmpty() {
        return questions.isEmpty();
    }

    public int getSize() {
        return questions.size();
    }

    public void addQuestions(List<QuestionData> questions) {
        this.questions.addAll(questions);
    }

    /**
     * Gives each question the ticket number minus one and its list index: in ticket 3, the
     * question at index 4 becomes ticket 2, question 4.
     */
    public void setupIndex() {
        for (int i = 0; i < questions.size(); i++) {
            QuestionData question = questions.get(i);
            question.setTicketNumber(number - 1);
            question.setQuestionNumber(i);
        }
    }

    /**
     * Returns -1 when absent; matching uses equals, so any question with the same two numbers is
     * found.
     */
    public int getQuestionIndex(QuestionData question) {
        return questions.indexOf(question);
    }
}
