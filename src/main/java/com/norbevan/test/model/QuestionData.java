/*
 * Holds one question: its text, optional help text, answer options, the indices counted as right
 * and an asset name for an optional image. Identity is the pair of ticket number and question
 * number, which equals compares; these two numbers are the only fields with setters, and
 * TicketData.setupIndex rewrites them. getImage loads the picture from the app assets on every
 * call, while isRight and getAnswerLength read the stored right-answer list.
 */
package com.norbevan.test.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

public class QuestionData implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int ticketNumber;
    protected int questionNumber;
    protected List<Integer> rightAnswers;
    protected String content;
    protected String help;
    protected String imageContent;
    protected String mark;
    protected List<String> answerOptions;

    public QuestionData(int ticketNumber, int questionNumber, List<Integer> rightAnswers, String content, String help, String imageContent, List<String> answerOptions) {
        this.ticketNumber = ticketNumber;
        this.questionNumber = questionNumber;
        this.rightAnswers = rightAnswers;
        this.answerOptions = answerOptions;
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
     * Tries the asset named imageContent plus ".png" first and, if opening or decoding throws, the
     * same name plus ".jpg": "q12" is tried as "q12.png", then "q12.jpg". Returns null when the
     * name is null or empty, or when both attempts fail. BitmapFactory.decodeStream returns null
     * rather than throwing on data it cannot decode, so a readable but undecodable .png yields
     * null without trying .jpg.
     */
    public Bitmap getImage(Context context) {
        if (imageContent != null && !imageContent.isEmpty()) {
            try (InputStream inputStream = context.getAssets().open(imageContent + ".png")) {
                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception ex) {
                try (InputStream inputStream = context.getAssets().open(imageContent + ".jpg")) {

                    return BitmapFactory.decodeStream(inputStream);
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        return null;
    }

    public String getHelp() {
        return help;
    }

    /**
     * Counts the right answers, not the options: a question with right indices [0, 2] returns 2.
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
        String s = ticketNumber + " " + questionNumber + " " + rightAnswers + "\n";
        s += content + "\n";
        s += help + "\n";
        for (String answer : answerOptions) {
            s += answer + "\n";
        }
        return s;
    }

    /**
     * Two questions are equal when their ticket and question numbers match, whatever their text;
     * TicketData's duplicate check, indexOf and remove all rely on this.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof QuestionData)) {
            return false;
        }
        QuestionData question = (QuestionData) obj;
        return ticketNumber == question.getTicketNumber() && questionNumber == question.getQuestionNumber();

    }

    /**
     * The argument is boxed, so contains matches by value against the stored Integer list.
     */
    public boolean isRight(Integer answer) {
        return rightAnswers.contains(answer);
    }

    public void setTicketNumber(int ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    /**
     * Null help and empty help both count as no help.
     */
    public boolean isHasHelp() {
        return help != null && !help.isEmpty();
    }

    public String getImageContent() {
        return imageContent;
    }
}
