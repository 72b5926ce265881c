package com.miletor.finance.database.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Room entity that Gson also fills from JSON. The text comes in Czech and Russian; the quiz shows
 * the Russian one.
 */
@Entity
public class Question implements Serializable {

    @PrimaryKey
    private long id;

    @ColumnInfo
    @SerializedName("chapter_id")
    private long chapterId;

    @ColumnInfo
    private String czech;

    @ColumnInfo
    private String russian;

    /**
     * May be null; QuizFragment then shows no solution.
     */
    @ColumnInfo
    private String solution;

    /**
     * Only carries the answers from JSON; Room keeps them in their own table.
     */
    @Ignore
    private List<Answer> answers;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getCzech() {
        return czech;
    }

    public void setCzech(String czech) {
        this.czech = czech;
    }

    public String getRussian() {
        return russian;
    }

    public void setRussian(String russian) {
        this.russian = russian;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getTitle() {
        return russian;
    }

    public List<Answer> getAnswers() {
        return answers;
    }
}
