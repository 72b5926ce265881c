/*
 * Room entity holding one row per exam result: start and end times and how many questions were
 * asked and answered right. QuestionsDao inserts rows with addStatistic, observes them with
 * getAllStatistics and wipes them with clearAllStatistics.
 */
package com.miletor.finance.database.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Statistic {

    /**
     * Boxed, so it may be null. Room generates it when a null id is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;

    /**
     * Boxed, so a row may hold null here if no start time was set before the insert.
     */
    @ColumnInfo
    private Long timeStartExam;

    @ColumnInfo
    private Long timeEndExam;

    /**
     * Nothing here checks that rightQuestions stays within countQuestions. A result of 18 right
     * out of 20 is stored as the two separate numbers.
     */
    @ColumnInfo
    private int countQuestions;

    @ColumnInfo
    private int rightQuestions;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimeStartExam() {
        return timeStartExam;
    }

    public void setTimeStartExam(Long timeStartExam) {
        this.timeStartExam = timeStartExam;
    }

    public Long getTimeEndExam() {
        return timeEndExam;
    }

    public void setTimeEndExam(Long timeEndExam) {
        this.timeEndExam = timeEndExam;
    }

    public int getCountQuestions() {
        return countQuestions;
    }

    public void setCountQuestions(int countQuestions) {
        this.countQuestions = countQuestions;
    }

    public int getRightQuestions() {
        return rightQuestions;
    }

    public void setRightQuestions(int rightQuestions) {
        this.rightQuestions = rightQuestions;
    }
}
