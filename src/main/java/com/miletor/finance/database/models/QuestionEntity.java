package com.miletor.finance.database.models;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.io.Serializable;
import java.util.List;

/**
 * A question with its answers and its Favorite, which is null until the question is first starred.
 */
public class QuestionEntity implements Serializable {

    @Embedded
    private Question question;

    @Relation(parentColumn = "id", entityColumn = "questionId")
    private List<Answer> answers;

    @Relation(parentColumn = "id", entityColumn = "questionId")
    private Favorite favorite;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public Favorite getFavorite() {
        return favorite;
    }

    public void setFavorite(Favorite favorite) {
        this.favorite = favorite;
    }

    /**
     * The first correct answer, or null when the question has none.
     */
    public Answer getCorrectAnswer() {
        for (Answer answer : answers) {
            if (answer.isCorrect()) {
                return answer;
            }
        }
        return null;
    }

    /**
     * True once any answer has left UNSELECTED.
     */
    public boolean isQuestionSelected() {
        for (Answer answer : answers) {
            if (!answer.getSelection().equals(AnswerSelectionType.UNSELECTED)) {
                return true;
            }
        }
        return false;
    }
}
