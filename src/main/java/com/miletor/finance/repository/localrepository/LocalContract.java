/*
 * Local data operations for chapters, questions, statistics and favorites, which LocalRepository
 * implements by delegating to QuestionsDao. Methods returning LiveData are observed, while those
 * returning plain lists or values query when called. Whether those direct queries may run on the
 * main thread depends on how the database was built.
 */
package com.miletor.finance.repository.localrepository;

import androidx.lifecycle.LiveData;

import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.Favorite;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.database.models.Statistic;

import java.util.List;

public interface LocalContract {

    LiveData<List<Chapter>> getChapters();

    List<Chapter> getAllChapters();

    void saveChapters(List<Chapter> chapters);

    Chapter getChapterById(Long id);

    LiveData<List<QuestionEntity>> getAllQuestions();

    List<QuestionEntity> getQuestionsByChapterId(long chapterId);

    /**
     * The query reaches SQL LIKE unchanged, so wildcards are the caller's job.
     */
    LiveData<List<QuestionEntity>> fetchQuestionsByQuery(String query);

    /**
     * Replaces every stored question and answer with the given list.
     */
    void saveQuestions(List<QuestionEntity> questions);

    void setPassedQuestions(Long chapterId, int questionPosition);

    int getPassedQuestions(Long chapterId);

    /**
     * Deletes every question that has an answer marked selected or right.
     */
    void clearAnswersSelected();

    void addStatistic(Statistic statistic);

    LiveData<List<Statistic>> getAllStatistics();

    void clearAllStatistics();

    /**
     * Adds timeSpent to the chapter's stored total rather than setting it.
     */
    void updateTimeSpent(Long chapterId, long timeSpent);


    //Favorites

    LiveData<List<QuestionEntity>> getAllFavorites();

    LiveData<List<QuestionEntity>> getAllFavoritesByChapterIdLiveData(long chapterId);

    List<QuestionEntity> getAllFavoritesByChapterId(Long chapterId);

    List<Favorite> getFavorites();

    /**
     * Stores the favorite when it is starred and deletes it when it is not.
     */
    void updateFavorite(Favorite favorite);

    void clearFavorites();
}
