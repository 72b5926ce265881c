/*
 * Exposes the chapter list as LiveData obtained once from a LocalRepository at construction. It
 * also resets a chapter's passed-question count to 0 through the same repository.
 */
package com.miletor.finance.ui.chapters.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.repository.localrepository.LocalContract;
import com.miletor.finance.repository.localrepository.LocalRepository;

import java.util.List;

public class ChaptersViewModel extends ViewModel {

    private final LocalContract localRepository = new LocalRepository();
    private final LiveData<List<Chapter>> chapters;

    public ChaptersViewModel() {
        chapters = localRepository.getChapters();
    }

    public LiveData<List<Chapter>> getChapters() {
        return chapters;
    }

    public void setPassedQuestionsToZero(Long chapterId) {
        localRepository.setPassedQuestions(chapterId, 0);
    }
}
