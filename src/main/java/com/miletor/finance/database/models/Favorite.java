package com.miletor.finance.database.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One row per question, keyed by questionId, so saving it again replaces the stored flag.
 */
@Entity
public class Favorite implements Serializable {

    @PrimaryKey
    private long questionId;

    @ColumnInfo
    private boolean favorite;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
