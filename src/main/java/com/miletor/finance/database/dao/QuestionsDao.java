/*
 * Room DAO over the chapter, question, answer, statistic and favorite tables. Queries that return
 * LiveData are meant to be observed, while those returning plain lists or values run directly when
 * called. updateAllQuestions is the only written method: it empties the question and answer tables
 * and then inserts each question with its answers. Favorite queries pick question rows whose id
 * appears as a questionId in favorite.
 */
package com.miletor.finance.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.miletor.finance.database.models.Answer;
import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.Favorite;
import com.miletor.finance.database.models.Question;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.database.models.Statistic;

import java.util.List;

/**
 * Declared as an abstract class rather than an interface so that updateAllQuestions can hold code
 * next to the queries Room generates.
 */
@Dao
public abstract class QuestionsDao {

    @Query("select * from chapter")
    public abstract LiveData<List<Chapter>> getChapters();

    @Query("select * from chapter")
    public abstract List<Chapter> getAllChapters();

    /**
     * REPLACE swaps any row with the same id for the one passed in. The stored passedQuestions and
     * timeSpent are overwritten by whatever the list's objects carry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateAllChapters(List<Chapter> chapters);


    /**
     * Room returns null when no chapter has this id.
     */
    @Query("select * from chapter where id = :id")
    public abstract Chapter getChapterById(long id);

    @Query("select * from question")
    public abstract LiveData<List<QuestionEntity>> getAllQuestions();

    @Query("select * from question where chapterId = :chapterId")
    public abstract List<QuestionEntity> getQuestionsByChapterId(long chapterId);

    /**
     * The argument goes into LIKE as given, so the caller must add wildcards: "%tax%" matches
     * either column containing "tax", while "tax" matches only an exact value.
     */
    @Query("select * from question where czech like :query or russian like :query")
    public abstract LiveData<List<QuestionEntity>> findQuestionsByQuery(String query);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateQuestion(Question question);

    /**
     * Plain insert with the default ABORT strategy, so an answer id already in the table makes the
     * call fail. updateAllQuestions clears the table first for that reason.
     */
    @Insert
    public abstract void updateAnswers(List<Answer> answers);

    @Query("delete from question")
    public abstract void clearAllQuestions();

    @Query("delete from answer")
    public abstract void clearAllAnswers();

    @Update
    public abstract void updateChapter(Chapter chapter);

    @Query("select passedQuestions from chapter where id = :chapterId")
    public abstract int getPassedQuestions(Long chapterId);

    /**
     * Stores the given position as the chapter's passed count, overwriting the old value rather
     * than adding to it.
     */
    @Query("update chapter set passedQuestions = :questionPosition where id = :chapterId")
    public abstract void  setPassedQuestions(Long chapterId, int questionPosition);

    /**
     * Order matters: both clears run before any insert, so re-inserting the same answer ids does
     * not collide with rows left from the last load. An empty list leaves both tables empty.
     */
    public void updateAllQuestions(List<QuestionEntity> questions) {
        clearAllQuestions();
        clearAllAnswers();
        for (int i = 0; i < questions.size(); i ++) {

            QuestionEntity question = questions.get(i);
            // Each QuestionEntity is split into its question row, which is replaced by id, and its
            // answer rows, which are inserted as a batch.
            updateQuestion(question.getQuestion());
            updateAnswers(question.getAnswers());

        }
    }

    /**
     * Deletes question rows, not answer rows. Any question with at least one answer marked
     * selected or right is removed, and its answers remain in the answer table.
     */
    @Query("delete from question " +
            "where id in (select questionId from answer where isSelected = 1 or isRight = 1)")
    public abstract void clearAnswersSelected();

    @Insert
    public abstract void addStatistic(Statistic statistic);

    @Query("select * from statistic")
    public abstract LiveData<List<Statistic>> getAllStatistics();

    @Query("delete from statistic")
    public abstract void clearAllStatistics();


    //Favorites

    @Query("select * from question " +
            "where id in (select questionId from favorite where questionId = question.id)")
    public abstract LiveData<List<QuestionEntity>> getAllFavorites();

    /**
     * The same favorite filter as getAllFavorites, narrowed to one chapter. The correlated
     * subquery returns the question's own id only when a favorite row points at it.
     */
    @Query("select * from question " +
            "where id in (select questionId from favorite where questionId = question.id) " +
            "and chapterId = :chapterId")
    public abstract LiveData<List<QuestionEntity>> getAllFavoritesByChapterIdLiveData(long chapterId);

    /**
     * Synchronous twin of the LiveData query above, taking a boxed chapter id.
     */
    @Query("select * from question " +
            "where id in (select questionId from favorite where questionId = question.id) " +
            "and chapterId = :chapterId")
    public abstract List<QuestionEntity> getAllFavoritesByChapterId(Long chapterId);

    @Query("select * from favorite")
    public abstract List<Favorite> getFavorites();

    /**
     * REPLACE makes repeated starring of the same favorite overwrite the row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateFavorite(Favorite favorite);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateFavoritesByList(List<Favorite> favorites);

    @Delete
    public abstract void deleteFavorite(Favorite favorite);

    /**
     * Only favorites whose questionId exists in the question table are deleted, so favorites for
     * questions not stored stay.
     */
    @Query("delete from favorite where questionId in (select id from question)")
    public abstract void clearFavorites();

}
