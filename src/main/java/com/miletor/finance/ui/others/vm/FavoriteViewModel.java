/*
 * Groups favorite questions by chapter and publishes them through LiveData as a list of
 * FavoriteModel. Nothing is emitted until refreshFavorites is called.
 */
package com.miletor.finance.ui.others.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.repository.localrepository.LocalContract;
import com.miletor.finance.repository.localrepository.LocalRepository;

import java.util.ArrayList;
import java.util.List;

public class FavoriteViewModel extends AndroidViewModel {

    private final LocalContract localRepository;

    private final MutableLiveData<List<FavoriteModel>> liveData = new MutableLiveData<>();

    public FavoriteViewModel(@NonNull Application application) {
        super(application);
        this.localRepository = new LocalRepository();
    }

    public LiveData<List<FavoriteModel>> getFavoriteLiveData() {
        return liveData;
    }

    /**
     * Runs on the calling thread and publishes with setValue, so it must be called from the main
     * thread. Chapters whose favorites are null or empty are skipped: with three chapters and
     * favorites only in the second, the list holds one entry. The order follows getAllChapters.
     */
    public void refreshFavorites() {
        List<FavoriteModel> favoriteModels = new ArrayList<>();
        List<Chapter> allChapters = localRepository.getAllChapters();
        for (int i = 0; i < allChapters.size(); i++) {
            List<QuestionEntity> questions = localRepository.getAllFavoritesByChapterId(allChapters.get(i).getId());
            if (questions != null && questions.size() > 0) {
                favoriteModels.add(new FavoriteModel(allChapters.get(i), questions));
            }
        }
        liveData.setValue(favoriteModels);
    }

}
