/*
 * Serializable pair that identifies one question by its ticket number and question number. Both
 * fields are set only in the constructor, and this class has no setters.
 */
package com.norbevan.test.model;

import java.io.Serializable;

public class ExeptionQuestion implements Serializable {

    protected int exeptionTicketNumber;
    protected int exeptionQuestionNumber;

    public ExeptionQuestion(int exeptionTicketNumber, int exeptionQuestionNumber) {
        this.exeptionTicketNumber = exeptionTicketNumber;
        this.exeptionQuestionNumber = exeptionQuestionNumber;
    }

    public int getExeptionQuestionNumber() {
        return exeptionQuestionNumber;
    }

    public int getExeptionTicketNumber() {
        return exeptionTicketNumber;
    }
}
