/*
 * Runs one quiz screen in one of three modes, study, exam or favorites, chosen by the quiz_type
 * extra. onCreate reads display preferences, links a ViewPager of question pages to a tab strip,
 * and hands the mode to QuizViewModel. The mode's observer then calls the matching init method,
 * which sets top-bar listeners, a page-change listener that drives the progress bar, and the
 * question source. In exam mode a per-second countdown runs, and time running out, cancel or back
 * leads through a dialog to statistics. Pages call setNextPage after an answer, and the pager
 * advances when the preference allows.
 */
package com.miletor.finance.ui.quiz.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miletor.finance.R;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.components.QuizTopBar;
import com.miletor.finance.ui.others.view.OthersActivity;
import com.miletor.finance.ui.quiz.view.adapters.QuizPagerStateAdapter;
import com.miletor.finance.ui.quiz.vm.QuizViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class QuizActivity extends AppCompatActivity {

    private QuizViewModel viewModel;
    private QuizPagerStateAdapter pagerAdapter;
    /**
     * From pref_next_question; when true, setNextPage moves the pager forward after each answer.
     */
    private boolean isNextQuestion;
    private ViewPager viewPager;
    private QuizTopBar quizTopBar;
    private TabLayout tabLayout;

    /**
     * Exam length in seconds: 7200 seconds is two hours, and the countdown shows this value first.
     */
    private final long allTime = 7200L;
    /**
     * Both times are wall-clock milliseconds from Date.getTime, and both are passed to
     * calculateStatistic.
     */
    private long timeStartExam = 0L;
    private long timeEndExam = 0L;

    private Observable<Long> observable;
    private DisposableObserver<Long> observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        // Compared with equals in the DataSetObserver and the type observer below, so the extra
        // must be present.
        final String quizType = getIntent().getStringExtra("quiz_type");

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        isNextQuestion = pref.getBoolean("pref_next_question", false);
        boolean isNumberQuestion = pref.getBoolean("pref_number_question", false);

        viewPager = findViewById(R.id.quiz_pager_view);
        quizTopBar = findViewById(R.id.quiz_top_bar);
        tabLayout = findViewById(R.id.new_tab_layout);
        pagerAdapter = new QuizPagerStateAdapter(getSupportFragmentManager());
        // The tabs follow the pager's pages; pref_number_question only decides whether the strip
        // is shown.
        tabLayout.setupWithViewPager(viewPager);

        if (isNumberQuestion) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setAdapter(pagerAdapter);
        // Runs when the adapter reports new data. This happens only after the init methods below,
        // so viewModel is already assigned by then. Study jumps without animation to the
        // passed-question count. Favorites recompute progress and the star for the page the pager
        // kept.
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (quizType.equals("study")) {
                    // Study stores position + 1 on each page change. So having shown index 2 saves
                    // 3, and a rebuild opens index 3.
                    viewPager.setCurrentItem(viewModel.getPassedQuestions(), false);
                } else if (quizType.equals("favorites")) {
                    if (pagerAdapter.getCount() > 0) {
                        // After new data the pager keeps its page, clamped to the new count. Page
                        // 0 of 4 favorites is 25%. The count > 0 check keeps the division away
                        // from zero.
                        int position = viewPager.getCurrentItem();
                        float percentage = (float) (position + 1) / pagerAdapter.getCount() * 100;
                        quizTopBar.setProgress((int) percentage);

                        quizTopBar.setSelected(viewModel.isFavoriteQuestion(position));
                    }
                }
            }
        });
        // Scoped to this activity, so each QuizFragment obtaining the model through
        // requireActivity() shares this instance, along with its answers and favorites.
        viewModel = new ViewModelProvider(this).get(QuizViewModel.class);
        viewModel.setQuizTypeLiveData(quizType);
        // The observer runs once the activity is started and calls the init method for the
        // delivered type.
        viewModel.getQuizTypeLiveData().observe(this, type -> {
            if (type.equals("study")) {
                initStudyQuiz();
            } else if (quizType.equals("exam")) {
                initExamQuiz();
            } else if (quizType.equals("favorites")) {
                initFavoriteQuiz();
            }
        });
    }

    public void initFavoriteQuiz() {
        // A missing chapter_id reads as 0.
        long chapterId = getIntent().getLongExtra("chapter_id", 0);

        quizTopBar.setExam(false);
        quizTopBar.setOnClickCancelListener(v -> finish());
        // changeFavorite returns the new favorite state of that page, and it is shown directly as
        // the star's selection.
        quizTopBar.setOnClickRightImageListener(v -> {
            //определяем, на каком вопросе находимся в данный момент, и передаём его индекс
            int index = viewPager.getCurrentItem();

            quizTopBar.setSelected(viewModel.changeFavorite(index));
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The count check avoids a zero divisor. With 8 favorites, selecting index 2 gives
                // 3 / 8 * 100 = 37.5, shown as 37.
                if (pagerAdapter.getCount() > 0) {
                    float percentage = (float) (position + 1) / pagerAdapter.getCount() * 100;
                    quizTopBar.setProgress((int) percentage);

                    quizTopBar.setSelected(viewModel.isFavoriteQuestion(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Each emission replaces all pages, and an empty list, first or later, closes the screen.
        viewModel.getAllFavoritesByChapterIdLiveData(chapterId).observe(this, list -> {
            pagerAdapter.updateData(list);
            if (list.size() == 0) {
                finish();
            }
        });

        NokLogger.getInstance().send(this, "Favorites_Screen_Show");
    }

    public void initStudyQuiz() {
        long chapterId = getIntent().getLongExtra("chapter_id", 0);
        viewModel.setChapter(chapterId);

        quizTopBar.setExam(false);
        quizTopBar.setOnClickCancelListener(v -> finish());
        quizTopBar.setOnClickRightImageListener(v -> {
            //определяем, на каком вопросе находимся в данный момент, и передаём его индекс
            int index = viewPager.getCurrentItem();
            quizTopBar.setSelected(viewModel.changeFavorite(index));
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                int index = position + 1;
                // Progress counts the shown page itself: index 9 of 20 questions gives 10 / 20 *
                // 100 = 50.
                float percentage = (float) index / pagerAdapter.getCount() * 100;
                quizTopBar.setProgress((int) percentage);
                quizTopBar.setSelected(viewModel.isFavoriteQuestion(position));
                // Saves the one-based number of the page shown; the DataSetObserver later uses it
                // as a zero-based page index.
                viewModel.setPassedQuestions(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Study questions are read once from the view model, not observed. runStudyTime starts the
        // study timer that onStop stops and onRestart resumes.
        pagerAdapter.updateData(viewModel.getStudyQuestions());
        viewModel.runStudyTime();

        NokLogger.getInstance().send(this, "Study_Screen_Show");
    }

    public void initExamQuiz() {
        quizTopBar.setExam(true);
        quizTopBar.setOnClickCancelListener(v -> {
            // Cancel always asks for confirmation; which dialog appears depends on whether every
            // exam question has an answer.
            if (!viewModel.allExamQuestionsSelected()) {
                createStopEarlyAlertDialog("Предупреждение!");
            } else {
                createAllQuestionsSelectedAlertDialog("Предупреждение!");
            }
        });

        // Start of the exam in wall-clock milliseconds, paired with timeEndExam in
        // calculateStatistic.
        timeStartExam = new Date().getTime();

        // intervalRange emits 0 through 7200, the first at once and then one per second. The bar
        // therefore shows 7200 down to 0, and onComplete follows the final 0. Ticks are observed
        // on the main thread because they update views.
        observable = Observable.intervalRange(0, (allTime + 1), 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());

        observer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long secondsPassed) {
                quizTopBar.setTime(allTime - secondsPassed);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // Reached only after the full count has been emitted.
                createOutOfTimeAlertDialog("Время закончилось!");
            }
        };

        observable.subscribe(observer);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Progress uses the same one-based page count as the other modes.
                float percentage = (float) (position + 1) / pagerAdapter.getCount() * 100;
                quizTopBar.setProgress((int) percentage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Exam pages come from LiveData, and each emission replaces the adapter's data.
        viewModel.getExamLiveData().observe(this, list -> {
            pagerAdapter.updateData(list);
        });

        NokLogger.getInstance().send(this, "Exam_Screen_Show");
    }

    private void createOutOfTimeAlertDialog(String typeDialog) {
        NokLogger.getInstance().send(this, "Alert_Dialog_OutOfTime_Show");

        // The end time is taken when the dialog appears, not when the user confirms. The dialog
        // cannot be cancelled, so its one button is the only way out.
        timeEndExam = new Date().getTime();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(typeDialog);
        alertDialogBuilder.setMessage("Перейти к результатам");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Да", (dialog, which) -> startFinishExamFragment(viewModel.calculateStatistic(timeStartExam, timeEndExam, true)));
        // Skipping the dialog while the activity is finishing avoids adding a window to a closing
        // screen.
        if (!isFinishing()) alertDialogBuilder.show();
    }

    private void createStopEarlyAlertDialog(String typeDialog) {
        NokLogger.getInstance().send(this, "Alert_Dialog_StopEarly_Show");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(typeDialog);
        alertDialogBuilder.setMessage("Вы ответили не на все вопросы. Вы действительно хотите прервать экзамен?");
        alertDialogBuilder.setNegativeButton("Нет", (dialog, id) -> { });
        alertDialogBuilder.setPositiveButton("Да", (dialog, id) -> {
            // Statistics are computed with the flag false, and no results screen follows; the
            // activity just closes.
            viewModel.calculateStatistic(timeStartExam, timeEndExam, false);
            finish();
        });
        if (!isFinishing()) alertDialogBuilder.show();
    }

    private void createAllQuestionsSelectedAlertDialog(String typeDialog) {
        NokLogger.getInstance().send(this, "Alert_Dialog_AllQuestionsSelected_Show");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(typeDialog);
        alertDialogBuilder.setMessage("Вы действительно хотите закончить экзамен досрочно?");
        alertDialogBuilder.setNegativeButton("Нет", (dialog, id) -> { });
        alertDialogBuilder.setPositiveButton("Да", (dialog, id) -> {
            // Here the end time is taken at the moment of confirmation.
            timeEndExam = new Date().getTime();
            startFinishExamFragment(viewModel.calculateStatistic(timeStartExam, timeEndExam, true));
        });
        if (!isFinishing()) alertDialogBuilder.show();
    }

    private void startFinishExamFragment(int rightAnswers) {
        // Fewer right answers than the min_exam_success integer resource selects exam_failed; an
        // equal or higher count selects exam_success.
        String selectedPreference = rightAnswers < getResources().getInteger(R.integer.min_exam_success) ? "exam_failed" : "exam_success";
        Intent intent = new Intent(this, OthersActivity.class);
        intent.putExtra("preference", selectedPreference);
        intent.putExtra("rightQuestions", rightAnswers);
        startActivity(intent);
        // Finishing removes the quiz from the back stack, so back from the results does not return
        // to the exam.
        finish();
    }

    public void setNextPage() {
        if (isNextQuestion) {
            // getItem(1) is the next index. ViewPager clamps it to the last page, so answering the
            // final question stays put.
            viewPager.setCurrentItem(getItem(1), true);
        }
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onBackPressed() {
        if (viewModel != null) {
            // In exam mode, back shows the same confirmation dialogs as the cancel button; other
            // modes just close.
            if (viewModel.getQuizTypeLiveData() != null && viewModel.getQuizTypeLiveData().getValue() != null && viewModel.getQuizTypeLiveData().getValue().equals("exam")) {
                if (!viewModel.allExamQuestionsSelected()) {
                    createStopEarlyAlertDialog("Предупреждение!");
                } else {
                    createAllQuestionsSelectedAlertDialog("Предупреждение!");
                }
            } else {
                finish();
            }
        }
    }

    /**
     * onStop has stored the study time so far, so the count starts again here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        viewModel.runStudyTime();
    }

    @Override
    protected void onStop() {
        // Stops the study timer in every mode, whenever the activity leaves the foreground.
        super.onStop();

        if (viewModel != null) {
            viewModel.stopStudyTime();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (observer != null) {
            // The countdown runs on while the exam is in the background and stops only with the
            // screen; a dialog shown meanwhile appears on return.
            observer.dispose();
        }
    }
}
