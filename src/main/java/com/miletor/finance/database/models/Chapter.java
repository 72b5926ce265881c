/*
 * Room entity and Gson model for one chapter. id, title and total_questions are read from JSON,
 * while passedQuestions and timeSpent are progress columns that QuestionsDao and LocalRepository
 * update on the device.
 */
package com.miletor.finance.database.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * Room names the table after the class, and SQLite's case-insensitive table names let the DAO
 * query it as "chapter".
 */
@Entity
public class Chapter {

    @PrimaryKey
    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @ColumnInfo
    @SerializedName("total_questions")
    private long totalQuestions;

    @ColumnInfo
    private long passedQuestions;

    /**
     * Grows through LocalRepository.updateTimeSpent, which adds each new amount to the stored
     * total.
     */
    @ColumnInfo
    private long timeSpent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(long totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public long getPassedQuestions() {
        return passedQuestions;
    }

    public void setPassedQuestions(long passedQuestions) {
        this.passedQuestions = passedQuestions;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

}
