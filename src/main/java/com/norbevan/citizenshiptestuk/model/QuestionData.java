/*
 * Holds one question: its ticket and question numbers, text, help, optional image asset name,
 * answer option texts and the indices of the correct options. Equality rests on the ticket and
 * question numbers alone, and list lookups such as TicketData's duplicate check go by that.
 * isRight checks one chosen index and accepts any index while MainActivity reports test mode.
 * getImage loads and scales the image from assets each time it is called.
 */
package com.norbevan.citizenshiptestuk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.Tools;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionData implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int ticketNumber;
    protected int questionNumber;
    protected String mark;
    /**
     * Zero-based positions in answerOptions, since getWrongAnswers compares them against option
     * indices.
     */
    protected List<Integer> rightAnswers;
    protected List<String> answerOptions;
    protected String content;
    protected String help;
    protected String imageContent;

    public QuestionData(int ticketNumber, int questionNumber, List<Integer> rightAnswers,
                        String content, String help,
                        String imageContent, List<String> answers) {
        this.ticketNumber = ticketNumber;
        this.questionNumber = questionNumber;
        this.rightAnswers = rightAnswers;
        this.answerOptions = answers;
        this.content = content;
        this.help = help;
        this.imageContent = imageContent;
        this.mark = mark;
    }

    public List<Integer> getRightAnswer() {
        return rightAnswers;
    }

    public String getContent() {
        return content;
    }

    /**
     * Reads images/ plus imageContent from assets and scales it with Tools against the screen
     * width; returns null when there is no image name or loading fails, so callers must handle
     * null.
     */
    public Bitmap getImage(Context context) {
        Bitmap image = null;
        if (imageContent != null && !imageContent.isEmpty()) {
            try (InputStream is = context.getAssets().open("images/" + imageContent)) {
                image = BitmapFactory.decodeStream(is);
                image = Tools.fitToBoundsUseMinimumLength(image, MainActivity.SCREEN_WIDTH * 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return image;
    }

    public String getHelp() {
        return help;
    }

    /**
     * Counts the correct options, not the options shown: a question with two correct indices gives
     * 2.
     */
    public int getAnswerLength() {
        return rightAnswers.size();
    }

    public List<String> getAnswerOptions() {
        return answerOptions;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getTicketNumber() {
        return ticketNumber;
    }

    public String getMark() {
        return mark;
    }

    @Override
    public String toString() {
        String s = "";

        s += ticketNumber + " " + questionNumber + " " + rightAnswers + "\n";
        s += content + "\n";
        s += help + "\n";
        for (String option : answerOptions)
            s += option + "\n";

        return s;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuestionData))
            return false;
        QuestionData q = (QuestionData)o;
        // Two questions with the same numbers are equal even when their texts differ, and
        // setTicketNumber and setQuestionNumber change this identity.
        return ticketNumber == q.getTicketNumber() && questionNumber == q.getQuestionNumber();
    }

    public boolean isRight(Integer answer) {
        return MainActivity.getInstance().isTestMode() ? true : rightAnswers.contains(answer);
    }

    public boolean isHasHelp() {
        return true;
    }

    public void setTicketNumber(int ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getImageContent() {
        return imageContent;
    }

    /**
     * Every option index not listed as right, in order: with 4 options and right answers [2] this
     * gives [0, 1, 3].
     */
    public List<Integer> getWrongAnswers() {
        List<Integer> wrongAnswers = new ArrayList<>();

        for (int i = 0; i < answerOptions.size(); i++) {
            if (!rightAnswers.contains(i))
                wrongAnswers.add(i);
        }

        return wrongAnswers;
    }
}
