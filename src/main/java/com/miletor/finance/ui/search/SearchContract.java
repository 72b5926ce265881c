/*
 * Declares the view and presenter pair for search. The presenter holds the query sentence and the
 * results and runs searches, then calls back to the view to refresh it or show a toast or dialog.
 */
package com.miletor.finance.ui.search;

import com.miletor.finance.database.models.Question;

import java.util.List;

public interface SearchContract {

    interface ActivityView {
        void updateView();

        void showToast(String message);

        void showAlertDialog(String title, String message);
    }

    interface ActivityPresenter {
        void setView(ActivityView activityView);

        void search();

        List<Question> getQuestions();

        String getSentence();

        void setSentence(String sentence);
    }
}
