/*
 * Turns search text from the view into a live list of matching questions from the local
 * repository. Each query set by onSearchQuery or onFragmentReady goes through switchMap to a
 * repository fetch. When a new query arrives, switchMap drops the source of the previous query, so
 * observers get the list for the latest text.
 */
package com.miletor.finance.ui.search.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.repository.localrepository.LocalContract;
import com.miletor.finance.repository.localrepository.LocalRepository;

import java.util.List;

/**
 * Класс, дающий возможность взаимодействовать с View поиска и получать из локального
 * репозитория вопросы, соответствующие запросу, полученному из View.
 */
public class SearchViewModel extends ViewModel {

    public final LocalContract localRepository = new LocalRepository();
    private final MutableLiveData<String> searchFieldTextLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getSearchFieldTextLiveData() {
        return searchFieldTextLiveData;
    }

    public void onSearchQuery(String query) {
        searchFieldTextLiveData.setValue(query);
    }

    public LiveData<List<QuestionEntity>> getSearchQuestionsLiveData() {
        // Each call builds a new derived LiveData over the same query source, and nothing is
        // fetched until that LiveData is observed.
        return Transformations.switchMap(searchFieldTextLiveData, this::fetchQuestionsByQuery);
    }

    private LiveData<List<QuestionEntity>> fetchQuestionsByQuery(String query) {
        // Wraps the query in % signs on both sides, so "tax" is passed as "%tax%" and an empty
        // query as "%%".
        return localRepository.fetchQuestionsByQuery("%" + query + "%");
    }

    public void onFragmentReady() {
        String text;
        if (searchFieldTextLiveData.getValue() != null) {
            text = searchFieldTextLiveData.getValue();
        } else {
            text = "";
        }
        // The value is set again even when it is unchanged, which makes switchMap fetch once more.
        // A view that has just become ready then gets results for the current text, or for "" if
        // nothing has been typed yet.
        searchFieldTextLiveData.setValue(text);
    }
}
