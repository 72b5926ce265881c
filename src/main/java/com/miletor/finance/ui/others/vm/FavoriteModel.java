/*
 * Pairs one chapter with its list of favorite questions, as built by FavoriteViewModel; both
 * values are set once in the constructor and only read afterwards.
 */
package com.miletor.finance.ui.others.vm;

import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.QuestionEntity;

import java.util.List;

public class FavoriteModel {

    private Chapter chapter;
    private List<QuestionEntity> questions;

    public FavoriteModel(Chapter chapter, List<QuestionEntity> questions) {
        this.chapter = chapter;
        this.questions = questions;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public List<QuestionEntity> getQuestions() {
        return questions;
    }
}
