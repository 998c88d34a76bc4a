/*
 * Accumulates exam results for one ticket number: attempts, questions answered, right answers, the
 * best result as a percentage and the time of the last attempt. update folds in one finished exam
 * from an ExamingViewStateData. The remaining methods read these totals back: isDone turns the
 * best percentage into a count of answers and compares it with MainActivity.PASSED_VALUE, and
 * getLastAttempInText turns the stored time into Russian text.
 */
package com.norbevan.test.model;

import com.norbevan.test.MainActivity;

import java.io.Serializable;

public class TicketStatistic implements Serializable {

    private static final long serialVersionUID = 1L;

    private int number;

    private int bestResult;
    private int allAttemps;
    private int allAnswers;
    private int rightAnswers;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis; 0 means no attempt has
     * been made.
     */
    private long lastAttemp;

    public TicketStatistic(int number) {
        super();
        this.number = number;

        this.bestResult = 0;

        this.allAttemps = 0;
        this.allAnswers = 0;
        this.rightAnswers = 0;
        this.lastAttemp = 0;
    }

    /**
     * Sets only number and bestResult; the counters and lastAttemp keep Java's default of 0.
     */
    public TicketStatistic(int number, int bestResult) {
        super();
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
     * Every attempt counts EXAM_SIZE questions: 18 right of 24 gives (18 / 24) * 100 = 75 percent.
     */
    public void update(ExamingViewStateData examingViewStateData) {
        allAttemps++;
        lastAttemp = System.currentTimeMillis();
        allAnswers += MainActivity.EXAM_SIZE;
        int newRightAnswers = examingViewStateData.getAmountRightAnswers();
        rightAnswers += newRightAnswers;
        // The float division keeps the ratio from truncating to 0, and the final cast truncates
        // the percentage: 17 of 24 gives 70.83, which is stored as 70.
        int newRightResult = (int) ((newRightAnswers / (float) MainActivity.EXAM_SIZE) * 100.0F);
        // Keeps the highest percentage seen; a weaker attempt still adds to the attempt and answer
        // totals.
        bestResult = Math.max(newRightResult, bestResult);
    }

    /**
     * Reports the largest whole unit of elapsed time. For example, 90000 seconds is 1500 minutes,
     * 25 hours, 1 day and 0 weeks, so the result is 1 day. Anything under a minute gives the fixed
     * just-now text, and 0 gives the never text.
     */
    public String getLastAttempInText() {
        if (lastAttemp == 0) {
            return "Никогда";
        }
        long diff = System.currentTimeMillis() - lastAttemp;
        diff /= 1000;
        int sec = (int) (diff);
        int min = sec / 60;
        int hour = min / 60;
        int day = hour / 24;
        int week = day / 7;
        if (week > 0) {
            return week + " " + getTimeText(week, "неделю", "недели", "недель") + " назад";
        } else if(day > 0) {
            return day + " " + getTimeText(day, "день", "дня", "дней") + " назад";
        } else if(hour > 0) {
            return hour + " " + getTimeText(hour, "час", "часа", "часов") + " назад";
        } else if(min > 0) {
            return min + " " + getTimeText(min, "минуту", "минуты", "минут") + " назад";
        } else {
            return "Только что";
        }
    }

    /**
     * 1 минуту
     * 2 минуты
     * 10 минут
     * 0 часов
     * 1 час
     * 2 часа
     * 5 часов
     * 0 дней
     * 1 день
     * 2 дня
     * 7 дней
     */
    private String getTimeText(int time, String form1, String form2, String form3) {
        // Russian plural: 1, 21, 31... take the first form, 2..4, 22..24... the second, the rest
        // (11..14 too) the third.
        if(time % 10 == 1 && time % 100 != 11) {
            return form1;
        } else if(time % 10 >= 2 && time % 10 <= 4 && (time % 100 < 12 || time % 100 > 14)) {
            return form2;
        } else {
            return form3;
        }
    }

    /**
     * Because getBestResultAnswers truncates, the pass check compares whole answers, not
     * percentages.
     */
    public boolean isDone() {
        return getBestResultAnswers() >= MainActivity.PASSED_VALUE;
    }

    /**
     * An attempt with zero right answers leaves bestResult at 0, so that ticket still counts as
     * not started.
     */
    public boolean isStarted() {
        return bestResult > 0;
    }

    public int getBestResultAnswers() {
        // Truncates: 75 percent of an exam of 24 gives 18; 74 percent gives 17.
        return (int) ((bestResult / 100f) * MainActivity.EXAM_SIZE);
    }
}
