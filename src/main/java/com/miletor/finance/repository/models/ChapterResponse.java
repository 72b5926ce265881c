package com.miletor.finance.repository.models;

import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.Question;

import java.util.List;

/**
 * A chapter as the backend sends it, with its questions.
 */
public class ChapterResponse extends Chapter {

    private List<Question> questions;

    public List<Question> getQuestions() {
        return questions;
    }
}
