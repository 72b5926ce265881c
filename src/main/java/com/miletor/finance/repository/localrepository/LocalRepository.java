/*
 * Implements LocalContract over the singleton AppDatabase's QuestionsDao. Nearly every method
 * forwards one DAO call. updateTimeSpent reads a chapter, adds to its total and writes it back,
 * and updateFavorite chooses between insert and delete based on the favorite's flag.
 */
package com.miletor.finance.repository.localrepository;

import androidx.lifecycle.LiveData;

import com.miletor.finance.database.AppDatabase;
import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.Favorite;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.database.models.Statistic;

import java.util.List;

public class LocalRepository implements LocalContract {

    /**
     * Taken once in the constructor from AppDatabase.getInstance(), and every DAO call goes
     * through it.
     */
    private final AppDatabase database;

    public LocalRepository() {
        this.database = AppDatabase.getInstance();
    }

    @Override
    public LiveData<List<Chapter>> getChapters() {
        return database.questionsDao().getChapters();
    }

    @Override
    public List<Chapter> getAllChapters() {
        return database.questionsDao().getAllChapters();
    }

    /**
     * Goes through a REPLACE insert, so an existing chapter's stored progress is overwritten by
     * the values in the passed objects.
     */
    @Override
    public void saveChapters(List<Chapter> chapters) {
        database.questionsDao().updateAllChapters(chapters);
    }

    @Override
    public Chapter getChapterById(Long id) {
        return database.questionsDao().getChapterById(id);
    }

    @Override
    public LiveData<List<QuestionEntity>> getAllQuestions() {
        return database.questionsDao().getAllQuestions();
    }

    @Override
    public List<QuestionEntity> getQuestionsByChapterId(long chapterId) {
        return database.questionsDao().getQuestionsByChapterId(chapterId);
    }

    /**
     * Passed to the DAO's LIKE query untouched, e.g. "%loan%" to match a substring.
     */
    @Override
    public LiveData<List<QuestionEntity>> fetchQuestionsByQuery(String query) {
        return database.questionsDao().findQuestionsByQuery(query);
    }

    @Override
    public void saveQuestions(List<QuestionEntity> questions) {
        // Runs the DAO's clear-then-insert routine, so questions missing from the list are gone
        // afterwards.
        database.questionsDao().updateAllQuestions(questions);
    }

    @Override
    public void setPassedQuestions(Long chapterId, int questionPosition) {
        // Overwrites the chapter's passed count with the position given.
        database.questionsDao().setPassedQuestions(chapterId, questionPosition);
    }

    @Override
    public int getPassedQuestions(Long chapterId) {
        return database.questionsDao().getPassedQuestions(chapterId);
    }

    @Override
    public void clearAnswersSelected() {
        database.questionsDao().clearAnswersSelected();
    }

    @Override
    public void addStatistic(Statistic statistic) {
        database.questionsDao().addStatistic(statistic);
    }

    @Override
    public LiveData<List<Statistic>> getAllStatistics() {
        return database.questionsDao().getAllStatistics();
    }

    @Override
    public void clearAllStatistics() {
        database.questionsDao().clearAllStatistics();
    }

    /**
     * Read-modify-write: a chapter with 120 stored and a call with 30 ends up at 150.
     */
    @Override
    public void updateTimeSpent(Long chapterId, long timeSpent) {

        Chapter chapter = database.questionsDao().getChapterById(chapterId);
        chapter.setTimeSpent(chapter.getTimeSpent() + timeSpent);
        // @Update matches the row by the chapter's id and writes every column back.
        database.questionsDao().updateChapter(chapter);

    }

    //Favorites

    @Override
    public LiveData<List<QuestionEntity>> getAllFavorites() {
        return database.questionsDao().getAllFavorites();
    }

    @Override
    public LiveData<List<QuestionEntity>> getAllFavoritesByChapterIdLiveData(long chapterId) {
        return database.questionsDao().getAllFavoritesByChapterIdLiveData(chapterId);
    }

    @Override
    public List<Favorite> getFavorites() {
        return database.questionsDao().getFavorites();
    }

    @Override
    public void updateFavorite(Favorite favorite) {
        // REPLACE overwrites a favorite that already exists. An unstarred one is deleted, since
        // the favorite queries count every stored row.
        if (favorite.isFavorite()) {
            database.questionsDao().updateFavorite(favorite);
        } else {
            database.questionsDao().deleteFavorite(favorite);
        }
    }

    @Override
    public List<QuestionEntity> getAllFavoritesByChapterId(Long chapterId) {
        return database.questionsDao().getAllFavoritesByChapterId(chapterId);
    }

    @Override
    public void clearFavorites() {
        // Removes only favorites that point at questions currently stored.
        database.questionsDao().clearFavorites();
    }
}
