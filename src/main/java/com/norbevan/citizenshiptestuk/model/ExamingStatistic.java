/*
 * Keeps counts of exams taken and exams passed; addData records one finished exam from its
 * ExamingViewStateData and counts it as passed only when that exam's isPassed is true.
 */
package com.norbevan.citizenshiptestuk.model;

import com.norbevan.citizenshiptestuk.MainActivity;

import java.io.Serializable;

public class ExamingStatistic implements Serializable {

    private int allExams;
    private int passedExams;

    public int getExamProgress() {
        // The float cast avoids integer division and the result is capped at 100, so 3 passed
        // against a TICKETS_COUNT of 4 gives 75.
        return (int) Math.min(100f, (float)passedExams / MainActivity.TICKETS_COUNT * 100);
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

    public void addData(ExamingViewStateData previousData) {
        allExams++;
        passedExams = (previousData.isPassed()) ? passedExams + 1 : passedExams;
    }
}
