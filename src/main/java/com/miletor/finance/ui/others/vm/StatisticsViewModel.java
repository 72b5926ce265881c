/*
 * Passes statistic reads, and the clearing of statistics and favorites, straight to a
 * LocalRepository that it creates itself.
 */
package com.miletor.finance.ui.others.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.miletor.finance.database.models.Statistic;
import com.miletor.finance.repository.localrepository.LocalContract;
import com.miletor.finance.repository.localrepository.LocalRepository;

import java.util.List;

public class StatisticsViewModel extends AndroidViewModel {

    private final LocalContract localRepository;

    public StatisticsViewModel(@NonNull Application application) {
        super(application);
        this.localRepository = new LocalRepository();
    }

    /**
     * Returns the repository's LiveData on each call without caching it here, so observers see
     * whatever the repository emits.
     */
    public LiveData<List<Statistic>> getAllStatistics() {
        return localRepository.getAllStatistics();
    }

    public void clearAllStatistics() {
        this.localRepository.clearAllStatistics();
    }

    public void clearFavorites(){
        this.localRepository.clearFavorites();
    }

}
