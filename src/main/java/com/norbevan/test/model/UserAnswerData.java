/*
 * Couples a user's chosen answer indices and an answer-option string with the QuestionData they
 * answer. isRight checks the choice against that question's right answers.
 */
package com.norbevan.test.model;

import com.norbevan.test.MainActivity;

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
     * Returns true for any answer while MainActivity is in screenshot mode. Otherwise each chosen
     * index must be a right one: with right answers [1, 3], a choice of [1] passes and [1, 2]
     * fails. An empty choice also passes.
     */
    public boolean isRight() {
        if(MainActivity.getInstance().isScreenShotMode()) {
            return true;
        } else {
            for (Integer number : answer) {
                if(!questionData.isRight(number)) {
                    return false;
                }
            }
            return true;
        }
    }

    public String getAnswerOption() {
        return answerOption;
    }

    public void setAnswerOption(String answerOption) {
        this.answerOption= answerOption;
    }

    public void setAnswer(List<Integer> answer) {
        this.answer = answer;
    }

    public QuestionData getQuestionData() {
        return questionData;
    }

    public void setQuestionData(QuestionData questionData) {
        this.questionData= questionData;
    }
}
