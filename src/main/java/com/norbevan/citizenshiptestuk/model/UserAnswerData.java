/*
 * Pairs the option indices a user chose with the question they answer; isRight grades the choice
 * through that question.
 */
package com.norbevan.citizenshiptestuk.model;

import java.io.Serializable;
import java.util.List;

public class UserAnswerData implements Serializable {

    private List<Integer> answer;
    private String answerOption;
    private QuestionData questionData;

    public UserAnswerData(List<Integer> answer, QuestionData questionData) {
        this.answer = answer;
        setQuestionData(questionData);
    }

    /**
     * Right only if every chosen index is a correct one; choosing only some of the correct options
     * still counts as right, and so does an empty choice.
     */
    public boolean isRight() {
        for (Integer userAnswer : answer) {
            if (!questionData.isRight(userAnswer))
                return false;
        }
        return true;
    }

    public String getAnswerOption() {
        return answerOption;
    }

    public void setAnswerOption(String answerOption) {
        this.answerOption = answerOption;
    }

    public void setAnswer(List<Integer> answer) {
        this.answer = answer;
    }

    public QuestionData getQuestionData() {
        return questionData;
    }

    public void setQuestionData(QuestionData questionData) {
        this.questionData = questionData;
    }
}
