/*
 * Groups the questions of one numbered ticket in an ordered list. Both addQuestion variants skip a
 * question that is already present by QuestionData.equals, and the indexed variant also trims the
 * list to MAX_TICKET_SIZE. setupIndex rewrites each question's ticket and question numbers from
 * the ticket number and list position, which also changes how the questions compare as equal.
 */
package com.norbevan.citizenshiptestuk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketData implements Serializable {

    private static final long serialVersionUID = 1L;

    private static int MAX_TICKET_SIZE = 99;

    private List<QuestionData> questions;
    private int number;

    public TicketData(int number) {
        this.number = number;
        this.questions = new ArrayList<>();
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

    public boolean addQuestion(QuestionData questionData) {
        if (!questions.contains(questionData)) {
            questions.add(questionData);
            return true;
        }
        return false;
    }

    public boolean addQuestion(QuestionData questionData, int index) {
        if (!questions.contains(questionData)) {
            questions.add(index, questionData);

            // After an insert at index, anything past 99 questions is dropped, so inserting at the
            // front pushes out the last one; the first 99 go to a new list.
            if (questions.size() > MAX_TICKET_SIZE)
                questions = new ArrayList<>(questions.subList(0, MAX_TICKET_SIZE));

            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        String s = "";
        for (QuestionData question : questions)
            s += question.toString() + "\n";

        return s;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getSize() - 1.
     */
    public QuestionData getQuestion(int position) {
        return questions.get(position);
    }

    public void removeQuestion(QuestionData q) {
        questions.remove(q);
    }

    public boolean isEmpty() {
        return questions.isEmpty();
    }

    public int getSize() {
        return questions.size();
    }

    /**
     * Appends without the duplicate check or the size cap that addQuestion applies.
     */
    public void addQuestions(List<QuestionData> questionData) {
        questions.addAll(questionData);
    }

    /**
     * Ticket numbers here start at 1 while the questions' ticket numbers start at 0, so ticket 3
     * stamps 2; question numbers become list positions 0, 1, 2 and on.
     */
    public void setupIndex() {
        for (int i = 0; i < questions.size(); i++) {
            QuestionData questionData = questions.get(i);
            questionData.setTicketNumber(number - 1);
            questionData.setQuestionNumber(i);
        }
    }

    /**
     * Matches through equals, so any question with the same ticket and question numbers is found;
     * returns -1 when absent.
     */
    public int getQuestionIndex(QuestionData questionData) {
        return questions.indexOf(questionData);
    }
}
