/*
 * A thin view model that forwards favorite reads and clears to a local repository it creates for
 * itself. Each call goes straight through with no caching here, so getFavorites returns whatever
 * the repository holds at call time.
 */
package com.miletor.finance.ui.exam.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.miletor.finance.database.models.Favorite;
import com.miletor.finance.repository.localrepository.LocalContract;
import com.miletor.finance.repository.localrepository.LocalRepository;

import java.util.List;

public class ExamFragmentViewModel extends AndroidViewModel {
    private final LocalContract localRepository = new LocalRepository();

    public ExamFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    public List<Favorite> getFavorites() {
        return localRepository.getFavorites();
    }

    public void clearFavorites() {
        localRepository.clearFavorites();
    }
}
