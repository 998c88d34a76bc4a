/*
 * Keeps one ticket's practice record: attempts, total and right answers, the best score as a
 * percentage and the time of the last attempt. update folds a finished ExamingViewStateData into
 * these fields, and the other methods derive display values from them, including a Russian
 * relative-time label and the pass status taken from the best score.
 */
package com.norbevan.citizenshiptestuk.model;

import com.norbevan.citizenshiptestuk.MainActivity;

import java.io.Serializable;

public class TicketStatistic implements Serializable {

    private static final long serialVersionUID = 1L;

    private int number;
    /**
     * Лучший результат
     * Число, показывающее результат ( % ) 0-100
     */
    private int bestResult;
    private int bestResultAnswers;
    private int allAttemps;
    private int allAnswers;
    private int rightAnswers;
    private long lastAttemp;

    public TicketStatistic(int number) {
        this.number = number;
        this.bestResult = 0;
        this.allAttemps = 0;
        this.allAnswers = 0;
        this.rightAnswers = 0;
        this.lastAttemp = 0;
    }

    /**
     * Leaves the counters and the last-attempt time at their default of zero.
     */
    public TicketStatistic(int number, int bestResult){
        this.number = number;
        this.bestResult = bestResult;
    }

    public int getBestResult() {
        return bestResult;
    }

    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAllAttemps() {
        return allAttemps;
    }

    public void setAllAttemps(int allAttemps) {
        this.allAttemps = allAttemps;
    }

    public int getAllAnswers() {
        return allAnswers;
    }

    public void setAllAnswers(int allAnswers) {
        this.allAnswers = allAnswers;
    }

    public int getRightAnswers() {
        return rightAnswers;
    }

    public void setRightAnswers(int rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public long getLastAttemp() {
        return lastAttemp;
    }

    public void setLastAttemp(long lastAttemp) {
        this.lastAttemp = lastAttemp;
    }

    /**
     * Each finished exam counts as one attempt stamped with the current time, and the best result
     * keeps the higher of the stored and the new percentage.
     */
    public void update(ExamingViewStateData examingViewStateData) {
        allAttemps++;
        lastAttemp = System.currentTimeMillis();
        // Adds a fixed 20 answers per attempt.
        allAnswers += 20;
        int ansRight = examingViewStateData.getAmountRightAnswers();
        rightAnswers += ansRight;
        // Integer division truncates: 17 right out of an exam size of 24 gives 1700 / 24 = 70.
        ansRight = (ansRight * 100) / MainActivity.EXAM_SIZE;
        bestResult = Math.max(ansRight, bestResult);
    }

    public String getLastAttempInText() {
        if (lastAttemp == 0)
            return "Никогда";

        // Elapsed whole seconds; each unit comes from this same total and the largest nonzero unit
        // is shown, so 90000 seconds gives hour 25 and day 1, and the label reads one day ago.
        int diff = (int)((System.currentTimeMillis() - lastAttemp) / 1000);

        int minute = diff / 60;
        int hour = diff / 3600;
        int day = hour / 24;
        int week = day / 7;

        String s = "";

        if (week > 0)
            s = week + " " + getTimeText(week, "неделю", "недели", "недель") + " назад";
        else if (day > 0)
            s = day + " " + getTimeText(day, "день", "дня", "дней") + " назад";
        else if (hour > 0)
            s = hour + " " + getTimeText(hour, "час", "часа", "часов") + " назад";
        else if (minute > 0)
            s = minute + " " + getTimeText(minute, "минуту", "минуты", "минут") + " назад";
        else
            s = "Только что";
        return s;
    }

    /**
     * Done when the best result, converted back to a count of answers, reaches PASSED_VALUE.
     */
    public boolean isDone() {
        return getBestResultAnswers() >= MainActivity.PASSED_VALUE;
    }

    /**
     * Attempts with no right answers keep bestResult at 0, so they never mark the ticket as
     * started.
     */
    public boolean isStarted() {
        return bestResult > 0;
    }

    /**
     * Converts the stored percentage back to a count of answers and truncates it: 75 percent of 24
     * gives 18.
     */
    public int getBestResultAnswers() {
        return (int)(bestResult / (float)100 * MainActivity.EXAM_SIZE);
    }

    private String getTimeText(int value, String text1, String text2, String text3) {
        // Russian plural forms: 1, 21, 31..., then 2 to 4, 22 to 24..., otherwise the rest
        // (11 to 14 too).
        if (value % 10 == 1 && value % 100 != 11)
            return text1;
        else if (value % 10 >= 2 && value % 10 <= 4 && (value % 100 < 12 || value % 100 > 14))
            return text2;
        else
            return text3;
    }
}
