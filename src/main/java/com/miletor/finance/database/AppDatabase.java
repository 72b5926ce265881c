package com.miletor.finance.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.miletor.finance.database.dao.QuestionsDao;
import com.miletor.finance.database.models.Answer;
import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.Favorite;
import com.miletor.finance.database.models.Question;
import com.miletor.finance.database.models.Statistic;

/**
 * The app's single Room database. init must run before getInstance, which NokApplication does in
 * onCreate. Queries are allowed on the main thread, where the app's DAO calls run.
 */
@Database(entities = {Chapter.class, Question.class, Answer.class, Favorite.class, Statistic.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract QuestionsDao questionsDao();

    public static void init(Context context) {
        instance = Room.databaseBuilder(context, AppDatabase.class, "nok_finance.db")
                .allowMainThreadQueries()
                .build();
    }

    public static AppDatabase getInstance() {
        return instance;
    }
}
