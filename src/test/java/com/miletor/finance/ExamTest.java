/*
 * Robolectric tests for the exam flow, its success and failure screens, and the statistics screen.
 * Before each test, every request for RxJava's computation scheduler is routed to a TestScheduler,
 * so countdown time moves only when the test calls triggerActions or advanceTimeBy. The after hook
 * restores the real schedulers. Helpers open the exam tab, press the exam button, check and press
 * the latest dialog, answer a page right or wrong, and run the clock out. The tests then read the
 * result Intent, the saved Statistic, the favorites and the on-screen counts.
 */
package com.miletor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miletor.finance.database.models.Answer;
import com.miletor.finance.database.models.Question;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.database.models.Statistic;
import com.miletor.finance.repository.localrepository.LocalRepository;
import com.miletor.finance.ui.MainActivity;
import com.miletor.finance.ui.others.view.OthersActivity;
import com.miletor.finance.ui.quiz.view.QuizActivity;
import com.miletor.finance.ui.quiz.view.adapters.QuizPagerStateAdapter;
import com.miletor.finance.utils.ExamCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/**
 * The exam, its result screens and the statistics. The exam's countdown runs on
 * a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    private final TestScheduler clock = new TestScheduler();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
        // Any Rx code that asks for the computation scheduler gets clock, so the exam's timing
        // advances only under the test's control.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void realClock() {
        // Resets the plugin hooks so the next test starts with real schedulers.
        RxJavaPlugins.reset();
    }

    private MainActivity examTab() {
        // The "bottom_navigation" extra opens MainActivity directly on the exam tab.
        Intent intent = new Intent(app, MainActivity.class).putExtra("bottom_navigation", "exam_menu");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idle();
        return main;
    }

    private static void startExam(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_nav_host_fragment);
        // The primary navigation fragment is the destination shown in the nav host; its
        // exam_started_button is the one a user taps.
        host.getChildFragmentManager().getPrimaryNavigationFragment().requireView()
                .findViewById(R.id.exam_started_button).performClick();
        TestSupport.idle();
    }

    /**
     * The title is always asserted. A button value of 0 matches none of the DialogInterface button
     * constants (-1, -2 and -3), so the dialog is then only checked, not pressed.
     */
    private static void press(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        if (button != 0) {
            dialog.getButton(button).performClick();
            TestSupport.idle();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** QuizActivity as the exam button starts it, once its questions are drawn and the clock ticked. */
    private ActivityController<QuizActivity> exam(Intent intent) throws InterruptedException {
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.quiz_pager_view);
        // Waits until the pager has pages, meaning the exam's questions have been drawn.
        TestSupport.await(() -> pager.getAdapter().getCount() > 0 ? pager : null);
        // Runs whatever is due at the clock's current time without moving it forward, so the timer
        // shows its starting value.
        clock.triggerActions();
        TestSupport.idle();
        return controller;
    }

    private static QuestionEntity question(ViewPager pager, int page) {
        // getItem builds a new QuizFragment each time, so the question is read back from that
        // fragment's "question_key" argument rather than from the page on screen.
        Fragment fragment = ((QuizPagerStateAdapter) pager.getAdapter()).getItem(page);
        return (QuestionEntity) fragment.requireArguments().getSerializable("question_key");
    }

    /** Turns to the page and taps its right answer or the one after it. */
    private static void answer(QuizActivity quiz, int page, boolean right) {
        ViewPager pager = quiz.findViewById(R.id.quiz_pager_view);
        pager.setCurrentItem(page, false);
        TestSupport.idle();
        QuestionEntity question = question(pager, page);
        // This is the correct answer's index, plus one for a wrong tap. The modulo below wraps it:
        // with 4 answers and the correct one at index 3, the wrong tap goes to 4 % 4 = 0.
        int index = question.getAnswers().indexOf(question.getCorrectAnswer()) + (right ? 0 : 1);
        // The adapter resumes only the current page, so the first resumed fragment is the page
        // just turned to.
        Fragment shown = quiz.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isResumed).findFirst().get();
        RecyclerView answers = shown.requireView().findViewById(R.id.answers_recycler_view);
        answers.findViewHolderForAdapterPosition(index % question.getAnswers().size()).itemView.performClick();
    }

    private Intent timeRunsOut(QuizActivity quiz) {
        // Two hours runs out the "02ч 00мин" exam time, and the dialog's positive button then
        // starts the result screen.
        clock.advanceTimeBy(2, TimeUnit.HOURS);
        TestSupport.idle();
        press("Время закончилось!", DialogInterface.BUTTON_POSITIVE);
        return shadowOf(quiz).getNextStartedActivity();
    }

    @Test
    public void unpaidUserGetsFullVersionDialogAndNoExam() throws Exception {
        TestSupport.signedInWithData("free@test.ru");
        MainActivity main = examTab();
        startExam(main);
        press("Доступно в полной версии приложения", 0);
        // A free account sees only the full-version dialog, and no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void paidExamDrawsEightyCountsDownSavesStatisticAndFavoritesWrongAnswers() throws Exception {
        TestSupport.signedInWithData("exam@test.ru");
        TestSupport.paid();
        // With pref_added_to_favorite on, questions that are not answered right are saved as
        // favorites after the exam.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_added_to_favorite", true).commit();
        MainActivity main = examTab();
        startExam(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("exam", started.getStringExtra("quiz_type"));

        ActivityController<QuizActivity> controller = exam(started);
        QuizActivity quiz = controller.get();
        ViewPager pager = quiz.findViewById(R.id.quiz_pager_view);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ids.add(question(pager, i).getQuestion().getId());
        }
        assertEquals(80, pager.getAdapter().getCount());
        // 80 pages with 80 distinct ids means no question is drawn twice.
        assertEquals(80, ids.size());
        assertEquals("02ч 00мин", text(quiz, R.id.quiz_time_count));
        // After one second, 1:59:59 remains; whole minutes are shown, so the display reads "01ч
        // 59мин".
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        TestSupport.idle();
        assertEquals("01ч 59мин", text(quiz, R.id.quiz_time_count));

        answer(quiz, 0, true);
        answer(quiz, 1, false);
        // The clock runs on while the app is in the background.
        controller.pause().stop();
        controller.restart().start().resume();
        Intent result = timeRunsOut(quiz);
        assertEquals("exam_failed", result.getStringExtra("preference"));
        // Only page 0 was answered right; the wrong answer and the 78 untouched pages count as not
        // right.
        assertEquals(1, result.getIntExtra("rightQuestions", -1));

        LocalRepository repository = new LocalRepository();
        LiveData<List<Statistic>> statistics = repository.getAllStatistics();
        // An observer must be attached so the LiveData loads a value for await to see.
        statistics.observeForever(list -> { });
        Statistic statistic = TestSupport.await(statistics::getValue).get(0);
        assertEquals(80, statistic.getCountQuestions());
        assertEquals(1, statistic.getRightQuestions());
        assertTrue(statistic.getTimeEndExam() > 0);
        // 79 favorites: every question except the single right one.
        assertEquals(79, repository.getFavorites().size());

        startExam(main);
        // With favorites saved, the next start first asks to clear them; answering yes empties
        // them and starts the exam.
        press("Очистить избранное перед началом экзамена?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(repository.getFavorites().isEmpty());
        assertEquals("exam", shadowOf(main).getNextStartedActivity().getStringExtra("quiz_type"));
    }

    @Test
    public void examDrawsEachQuestionWithAnswersOnceWhateverItsId() throws Exception {
        List<QuestionEntity> all = new ArrayList<>();
        // Ids 1001 to 1084 give 84 questions. Those with an id divisible by 21 (1008, 1029, 1050
        // and 1071) have no answers, which leaves exactly 80 with answers.
        for (long id = 1001; id <= 1084; id++) {
            Question question = new Question();
            question.setId(id);
            QuestionEntity entity = new QuestionEntity();
            entity.setQuestion(question);
            entity.setAnswers(id % 21 == 0 ? Collections.emptyList() : Collections.singletonList(new Answer()));
            all.add(entity);
        }
        LiveData<List<QuestionEntity>> exam = ExamCreator.getExamQuestions(new MutableLiveData<>(all));
        exam.observeForever(list -> { });
        // The draw must include each of those 80 answered questions once.
        assertEquals(80, exam.getValue().stream().filter(entity -> !entity.getAnswers().isEmpty())
                .map(entity -> entity.getQuestion().getId()).distinct().count());

        // A bank with fewer than 80 such questions gives each of them once. The draw runs on a
        // daemon thread taken for the main one, so a draw that never ends fails the test.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        Future<Long> drawn = CompletableFuture.supplyAsync(() -> {
            // Ids 1001 to 1010 include 1008, which has no answers, so 9 distinct questions remain.
            LiveData<List<QuestionEntity>> small = ExamCreator.getExamQuestions(new MutableLiveData<>(all.subList(0, 10)));
            small.observeForever(list -> { });
            return small.getValue().stream().map(entity -> entity.getQuestion().getId()).distinct().count();
        });
        try {
            // Ten seconds bound the draw, so a draw that loops forever fails instead of hanging
            // the suite.
            assertEquals(9L, (long) drawn.get(10, TimeUnit.SECONDS));
        } finally {
            // Restoring the default delegate keeps the fake main-thread check from leaking into
            // later tests.
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
    }

    @Test
    public void passMarkOpensSuccessAndResultButtonsLeadOn() throws Exception {
        TestSupport.signedInWithData("pass@test.ru");
        // The exam is opened straight through QuizActivity with quiz_type "exam", without going
        // through the tab.
        QuizActivity quiz = exam(new Intent(app, QuizActivity.class).putExtra("quiz_type", "exam")).get();
        // Answering exactly the pass mark right must count as success, so the threshold is
        // inclusive.
        int pass = app.getResources().getInteger(R.integer.min_exam_success);
        for (int i = 0; i < pass; i++) {
            answer(quiz, i, true);
        }
        Intent result = timeRunsOut(quiz);
        assertEquals("exam_success", result.getStringExtra("preference"));
        // Once the result screen starts, the quiz finishes.
        assertTrue(quiz.isFinishing());

        OthersActivity success = Robolectric.buildActivity(OthersActivity.class, result).setup().get();
        assertEquals("Верных ответов: " + pass + " из 80", text(success, R.id.exam_success_progress_text));
        click(success, R.id.exam_success_to_main_button);
        // From success, the main button returns to the exam tab and the statistics button opens
        // the statistics screen.
        assertEquals("exam_menu", shadowOf(success).getNextStartedActivity().getStringExtra("bottom_navigation"));
        click(success, R.id.exam_success_statistic_button);
        assertEquals("statistics", shadowOf(success).getNextStartedActivity().getStringExtra("preference"));

        OthersActivity failed = Robolectric.buildActivity(OthersActivity.class,
                new Intent(app, OthersActivity.class).putExtra("preference", "exam_failed")).setup().get();
        click(failed, R.id.exam_failed_to_start_button);
        // From failure, the start button begins a new exam, and the other buttons lead to the exam
        // tab and to the statistics screen.
        assertEquals("exam", shadowOf(failed).getNextStartedActivity().getStringExtra("quiz_type"));
        click(failed, R.id.exam_failed_to_main_button);
        Intent main = shadowOf(failed).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("exam_menu", main.getStringExtra("bottom_navigation"));
        click(failed, R.id.exam_failed_statistic_button);
        assertEquals("statistics", shadowOf(failed).getNextStartedActivity().getStringExtra("preference"));
    }

    private static Statistic statistic(long duration, int right) {
        Statistic statistic = new Statistic();
        statistic.setTimeStartExam(1_000_000L);
        // A duration of 0 leaves timeEndExam at 0, which marks the exam as unfinished.
        statistic.setTimeEndExam(duration == 0 ? 0 : 1_000_000L + duration);
        statistic.setCountQuestions(80);
        statistic.setRightQuestions(right);
        return statistic;
    }

    @Test
    public void statisticsCountFinishedMeanTimeAndScoreAtPassMarkAsPassed() throws Exception {
        int pass = app.getResources().getInteger(R.integer.min_exam_success);
        LocalRepository repository = new LocalRepository();
        // The first exam took 60 s and reached the pass mark, the second took 180 s and fell one
        // short, and the third is unfinished.
        repository.addStatistic(statistic(60_000, pass));
        repository.addStatistic(statistic(180_000, pass - 1));
        repository.addStatistic(statistic(0, pass));
        OthersActivity others = Robolectric.buildActivity(OthersActivity.class,
                new Intent(app, OthersActivity.class).putExtra("preference", "statistics")).setup().get();
        // Waits until all three started exams are counted on screen.
        TestSupport.await(() -> text(others, R.id.statistic_all_started_count).equals("3") ? true : null);
        assertEquals("2", text(others, R.id.statistic_all_finished_count));
        // Only finished exams count: the mean of 60 s and 180 s is 120 s, shown as "00ч 02мин".
        // Passes are 1, because the unfinished exam at the pass mark is not counted.
        assertEquals("00ч 02мин", text(others, R.id.statistic_mean_time_count));
        assertEquals("1", text(others, R.id.statistic_success_count));

        RecyclerView list = others.findViewById(R.id.statistic_recycler_view);
        // The list holds only the two finished exams, in the order they were added.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView passed = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.statistic_subtitle_text);
        TextView failed = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.statistic_subtitle_text);
        assertEquals(pass + " / 80", passed.getText().toString());
        assertEquals(app.getColor(R.color.green), passed.getCurrentTextColor());
        // A score at the pass mark is shown in green, and the one below it in red.
        assertEquals(app.getColor(R.color.red), failed.getCurrentTextColor());
    }
}
