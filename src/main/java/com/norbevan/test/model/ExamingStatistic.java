/*
 * Accumulates exam totals across runs. Each addData counts one exam and, if that exam passed, one
 * pass. Progress compares passes with the ticket count.
 */
package com.norbevan.test.model;

import com.norbevan.test.MainActivity;

import java.io.Serializable;

public class ExamingStatistic implements Serializable {
    private int passedExams;
    private int allExams;

    public int getExamProgress() {
        // Progress is measured against TICKETS_COUNT and capped at 100. For example, 12 passed
        // exams of 47 tickets give 25.
        return (int) Math.min(100, ((float) passedExams / (float) MainActivity.TICKETS_COUNT) * 100f);
    }

    public int getAllExams() {
        return allExams;
    }

    public void setAllExams(int allExams) {
        this.allExams = allExams;
    }

    public int getPassedExams() {
        return passedExams;
    }

    public void setPassedExams(int passedExams) {
        this.passedExams = passedExams;
    }

    public void addData(ExamingViewStateData viewStateData) {
        // Every call counts as one exam, so adding the same view state twice counts it twice.
        this.allExams++;
        // Pass or fail is taken from the view state's isPassed at the moment of the call.
        this.passedExams = viewStateData.isPassed() ? (this.passedExams + 1) : this.passedExams;
    }
}
