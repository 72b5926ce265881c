/*
 * Keeps the state of a quiz session in one of three modes, named by the strings "study",
 * "favorites" and "exam". Setting the mode also calls the repository's clearAnswersSelected, and
 * setChapter picks the chapter that study lists, passed counts and time tracking use. The question
 * lists returned by the getters are also cached in fields. Later calls read these fields by
 * position or value, so a list must be fetched before the methods that read it. Answer choices are
 * written straight onto the Answer objects, and exam results are stored as a Statistic when
 * calculateStatistic runs.
 */
package com.miletor.finance.ui.quiz.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.miletor.finance.database.models.Answer;
import com.miletor.finance.database.models.AnswerSelectionType;
import com.miletor.finance.database.models.Favorite;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.database.models.Statistic;
import com.miletor.finance.repository.localrepository.LocalContract;
import com.miletor.finance.repository.localrepository.LocalRepository;
import com.miletor.finance.utils.ExamCreator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class QuizViewModel extends AndroidViewModel {

    private final LocalContract localRepository = new LocalRepository();
    private final MutableLiveData<String> quizTypeLiveData = new MutableLiveData<>();
    /**
     * This is a plain list, not LiveData. It is replaced by getStudyQuestions and indexed by
     * position in study mode.
     */
    private List<QuestionEntity> studyLiveData = new ArrayList<>();
    /**
     * This is overwritten by each getExamLiveData call. allExamQuestionsSelected and
     * calculateStatistic read whichever exam was built last.
     */
    private LiveData<List<QuestionEntity>> examLiveData = new MutableLiveData<>();
    private LiveData<List<QuestionEntity>> favoritesLiveData = new MutableLiveData<>();
    private final LiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Long> chapterIdLiveData = new MutableLiveData<>();
    private final FirebaseAuth mAuth = FirebaseAuth.getInstance();
    /**
     * Holds epoch milliseconds set by runStudyTime. It stays 0 until that method is called.
     */
    private long startStudyTime;

    public QuizViewModel(@NonNull Application application) {
        super(application);
    }

    public void setQuizTypeLiveData(String quizType) {
        // The repository is told to clear selections on every mode change, even when the same mode
        // is set again.
        localRepository.clearAnswersSelected();
        quizTypeLiveData.setValue(quizType);
    }

    public MutableLiveData<String> getQuizTypeLiveData() {
        return quizTypeLiveData;
    }

    public void setChapter(long chapterId) {
        chapterIdLiveData.setValue(chapterId);
    }

    public List<QuestionEntity> getStudyQuestions() {
        // Without a chapter, this returns the previously cached list, which starts out empty.
        if (chapterIdLiveData.getValue() != null) {
            studyLiveData = localRepository.getQuestionsByChapterId(chapterIdLiveData.getValue());
        }

        return studyLiveData;
    }

    public LiveData<List<QuestionEntity>> getExamLiveData() {
        // Each call asks ExamCreator again over all questions and replaces the cached exam
        // reference.
        return examLiveData = ExamCreator.getExamQuestions(localRepository.getAllQuestions());
    }

    public LiveData<List<QuestionEntity>> getAllFavorites() {
        return favoritesLiveData = localRepository.getAllFavorites();
    }

    public LiveData<List<QuestionEntity>> getAllFavoritesByChapterIdLiveData(long chapterId) {
        // Both favorites getters overwrite the same field, so favorites-mode lookups use the list
        // fetched last.
        return favoritesLiveData = localRepository.getAllFavoritesByChapterIdLiveData(chapterId);
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * In study and favorites mode, only the first tap on a question counts. In exam mode, each tap
     * replaces the previous choice. A null mode or any other mode string changes nothing.
     */
    public void updateAnswersSelected(long answerIndex, QuestionEntity questionEntity) {
        String quizType = quizTypeLiveData.getValue();

        if (quizType != null) {
            List<Answer> answers = questionEntity.getAnswers();

            if (quizType.equals("study") || quizType.equals("favorites")) {
                // Suppose answers have ids 1, 2 and 3, the correct one is 2, and the user taps
                // index 0. Then id 1 becomes FAILED, id 2 becomes SUCCESS and id 3 is left as is.
                if (!answersSelected(answers)) {

                    // answerIndex is cast to int and must be a valid index into answers.
                    Answer selectedAnswer = answers.get((int) answerIndex);
                    Answer correctAnswer = questionEntity.getCorrectAnswer();

                    for (int i = 0; i < answers.size(); i++) {
                        // Answers are matched by id rather than by index, so the correct answer is
                        // found wherever it sits in the list.
                        if (answers.get(i).getId() == selectedAnswer.getId()) {
                            if (answers.get(i).getId() == correctAnswer.getId()) {
                                answers.get(i).setSelection(AnswerSelectionType.SUCCESS);
                            } else {
                                answers.get(i).setSelection(AnswerSelectionType.FAILED);
                            }
                        } else {
                            if (answers.get(i).getId() == correctAnswer.getId()) {
                                answers.get(i).setSelection(AnswerSelectionType.SUCCESS);
                            }
                        }
                    }
                }
            } else if (quizType.equals("exam")) {
                for (int i = 0; i < answers.size(); i++) {
                    if (i == answerIndex) {
                        answers.get(i).setSelection(AnswerSelectionType.SELECTED);
                    } else {
                        answers.get(i).setSelection(AnswerSelectionType.UNSELECTED);
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any answer has a state other than UNSELECTED, which means the
     * question was already answered.
     */
    private boolean answersSelected(List<Answer> answers) {
        for (int i = 0; i < answers.size(); i++) {
            if (!answers.get(i).getSelection().equals(AnswerSelectionType.UNSELECTED)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false at the first exam question that isQuestionSelected reports as unanswered. It
     * returns true when the exam list is null.
     */
    public boolean allExamQuestionsSelected() {
        List<QuestionEntity> questions = examLiveData.getValue();

        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                if (!questions.get(i).isQuestionSelected()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * In study mode this reads the list from getStudyQuestions. In favorites mode it reads the
     * current favorites value. Any other mode falls back to a new QuestionEntity. The result is
     * false when the question has no Favorite record.
     */
    public boolean isFavoriteQuestion(int questionPosition) {
        String quizType = quizTypeLiveData.getValue();
        QuestionEntity questionEntity = new QuestionEntity();

        if (quizType != null) {
            if (quizType.equals("study")) {
                questionEntity = studyLiveData.get(questionPosition);
            } else if (quizType.equals("favorites")) {
                // This relies on the favorites LiveData already holding a value.
                questionEntity = favoritesLiveData.getValue().get(questionPosition);
            }
        }

        return questionEntity.getFavorite() != null ? questionEntity.getFavorite().isFavorite() : false;
    }

    /**
     * Toggles the favorite flag and returns the new state. If no Favorite record exists, one is
     * created for the question's id and set to true.
     */
    public boolean changeFavorite(int questionPosition) {
        String quizType = quizTypeLiveData.getValue();
        QuestionEntity questionEntity = new QuestionEntity();

        if (quizType != null) {
            if (quizType.equals("study")) {
                questionEntity = studyLiveData.get(questionPosition);
            } else if (quizType.equals("favorites")) {
                questionEntity = favoritesLiveData.getValue().get(questionPosition);
            }
        }

        Favorite favorite = questionEntity.getFavorite();
        boolean isFavorite = false;
        if (favorite == null) {
            favorite = new Favorite();
            favorite.setQuestionId(questionEntity.getQuestion().getId());
        } else {
            isFavorite = favorite.isFavorite();
        }
        favorite.setFavorite(!isFavorite);

        // The entity is updated in memory as well as in the repository, so isFavoriteQuestion
        // reflects the toggle without reloading.
        questionEntity.setFavorite(favorite);
        localRepository.updateFavorite(favorite);

        return !isFavorite;
    }

    public void setPassedQuestions(int count) {
        Long chapterId = chapterIdLiveData.getValue();
        // Uses the chapter from setChapter; the value is passed on as it stands, even when null.
        localRepository.setPassedQuestions(chapterId, count);
    }

    public int getPassedQuestions() {
        Long chapterId = chapterIdLiveData.getValue();
        // Returns the stored count minus one; for example, a stored 5 gives 4.
        return localRepository.getPassedQuestions(chapterId) - 1;
    }

    public void runStudyTime() {
        startStudyTime = new Date().getTime();
    }

    /**
     * Only study mode records time. The span since runStudyTime is clamped at 0 so that a clock
     * change cannot store a negative duration.
     */
    public void stopStudyTime() {
        String quizType = quizTypeLiveData.getValue();
        if (quizType != null) {
            if (quizType.equals("study")) {
                long endStudyTime = new Date().getTime();
                Long chapterId = chapterIdLiveData.getValue();

                long timeSpent = endStudyTime - startStudyTime;

                if (timeSpent < 0) {
                    timeSpent = 0;
                }

                localRepository.updateTimeSpent(chapterId, timeSpent);
            }
        }
    }

    /**
     * Counts exam questions where some answer is both SELECTED and correct. For example, 10
     * questions with 7 such answers returns 7 and stores a Statistic of 10 questions and 7 right.
     * If no exam is loaded, it returns 0 and stores nothing.
     */
    public int calculateStatistic(long startTime, long endTime, boolean addToFavorite) {
        int countRightAnswers = 0;
        List<QuestionEntity> examQuestions = examLiveData.getValue();

        if (examQuestions != null) {
            for (QuestionEntity examQuestion : examQuestions) {
                if (examQuestion.getAnswers().stream()
                        .filter(answer -> answer.getSelection().equals(AnswerSelectionType.SELECTED) && answer.isCorrect())
                        .collect(Collectors.toList()).size() > 0) {
                    countRightAnswers++;
                } else {
                    if (addToFavorite) {
                        // Questions answered wrongly or left unanswered go to addToFavorite only
                        // when the caller asks for it.
                        addToFavorite(examQuestion);
                    }
                }
            }

            Statistic statistic = new Statistic();
            statistic.setTimeStartExam(startTime);
            statistic.setTimeEndExam(endTime);
            statistic.setCountQuestions(examQuestions.size());
            statistic.setRightQuestions(countRightAnswers);
            updateStatistic(statistic);
        }

        return countRightAnswers;
    }

    private void addToFavorite(QuestionEntity questionEntity) {
        // This is also gated by the "pref_added_to_favorite" preference, which defaults to false.
        if (PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean("pref_added_to_favorite", false)) {
            Favorite favorite = questionEntity.getFavorite();

            if (favorite == null) {
                favorite = new Favorite();
                favorite.setQuestionId(questionEntity.getQuestion().getId());
            }

            // Unlike changeFavorite, this always sets the flag to true, and it does not write the
            // Favorite back onto the entity.
            favorite.setFavorite(true);
            localRepository.updateFavorite(favorite);
        }
    }

    private void updateStatistic(Statistic statistic) {
        localRepository.addStatistic(statistic);
    }
}
