package com.miletor.finance.database.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Room entity that Gson also fills from JSON. Correctness comes from the backend's is_correct.
 */
@Entity
public class Answer implements Serializable {

    @PrimaryKey
    private long id;

    @ColumnInfo
    @SerializedName("question_id")
    private long questionId;

    @ColumnInfo
    private String title;

    @ColumnInfo
    @SerializedName("is_correct")
    private boolean correct;

    /**
     * Columns read only by QuestionsDao.clearAnswersSelected. Nothing sets them and the backend
     * does not send them, so they stay 0 and that query deletes nothing.
     */
    @ColumnInfo
    private boolean isSelected;

    @ColumnInfo
    private boolean isRight;

    /**
     * The state shown in the quiz; it lives only in memory.
     */
    @Ignore
    private AnswerSelectionType selection = AnswerSelectionType.UNSELECTED;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public AnswerSelectionType getSelection() {
        return selection;
    }

    public void setSelection(AnswerSelectionType selection) {
        this.selection = selection;
    }
}
