/*
 * Robolectric tests of the chapter list on the main screen, the quiz screen in study and
 * favourites modes, and the favourites list, checking both what the views show and what
 * LocalRepository stores afterwards. Before every test, TestSupport resets state and signs in a
 * new user with synced data. The helpers find list rows, read texts, open QuizActivity for chapter
 * 1 with a given quiz type, and get the view of the pager's current page. A typical test seeds the
 * repository, builds an activity, clicks, lets the looper run with TestSupport.idle or polls with
 * TestSupport.await, then reads the repository again.
 */
package com.miletor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.repository.localrepository.LocalRepository;
import com.miletor.finance.ui.MainActivity;
import com.miletor.finance.ui.others.view.OthersActivity;
import com.miletor.finance.ui.quiz.view.QuizActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chapters, study and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own LocalRepository
     * object, while the stored data is cleared by reset.
     */
    private final LocalRepository repository = new LocalRepository();

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
        TestSupport.signedInWithData("learn" + System.nanoTime() + "@test.ru");
    }

    private static View row(View root, int listId, int position) throws InterruptedException {
        // Hands the list found by listId to TestSupport.row, which returns the row view at that
        // position.
        return TestSupport.row(root.findViewById(listId), position);
    }

    private static View root(Activity activity) {
        // The decor view is the root of the whole window, so ids inside fragments and included
        // layouts can be found from it.
        return activity.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ActivityController<QuizActivity> quiz(String type) {
        // Every quiz in these tests is opened for chapter 1; only the quiz type changes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("quiz_type", type).putExtra("chapter_id", 1L);
        // setup drives the activity through create, start and resume, and idle then lets queued
        // work finish before the pager is read.
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        TestSupport.idle();
        return controller;
    }

    private static ViewPager pager(QuizActivity quiz) {
        return quiz.findViewById(R.id.quiz_pager_view);
    }

    private static View page(QuizActivity quiz) {
        ViewPager pager = pager(quiz);
        // Asks the adapter for the fragment at the current index and takes its view; the cast
        // expects the pager's items to be Fragments.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static int answerBackground(View page, int position) throws InterruptedException {
        View answer = row(page, R.id.answers_recycler_view, position).findViewById(R.id.answer_container);
        // getCreatedFromResId gives the drawable resource the background was made from, so tests
        // can compare it with R.drawable ids.
        return shadowOf(answer.getBackground()).getCreatedFromResId();
    }

    @Test
    public void chaptersShowProgressAndOpenOnlyChapterOneToUnpaid() throws Exception {
        // Chapter 1 is seeded with 3 passed questions and 125_000 of time, which is 2 minutes 5
        // seconds in milliseconds; the row shows "00ч 02мин", so the leftover seconds are dropped.
        repository.setPassedQuestions(1L, 3);
        repository.updateTimeSpent(1L, 125_000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View first = row(root(main), R.id.chapters_recycler_view, 0);
        assertEquals("Глава 1. Простые проценты", text(first, R.id.chapter_title));
        assertEquals("Пройдено вопросов 3 из 21", text(first, R.id.chapter_progress_count));
        assertEquals("00ч 02мин изучено", text(first, R.id.chapter_progress_time));
        // For an unpaid user the second chapter's buttons are hidden; the paid case is checked
        // after TestSupport.paid below.
        assertEquals(View.GONE, row(root(main), R.id.chapters_recycler_view, 1).findViewById(R.id.chapter_toggle_group).getVisibility());

        first.findViewById(R.id.chapter_button_study).performClick();
        Intent study = shadowOf(main).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("study", study.getStringExtra("quiz_type"));
        assertEquals(1L, study.getLongExtra("chapter_id", 0));

        TestSupport.paid();
        // A new MainActivity is built so that the list is bound again after the user became paid.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View second = row(root(main), R.id.chapters_recycler_view, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.chapter_toggle_group).getVisibility());
    }

    @Test
    public void studyMarksAnswersOnceAndStoresReachedQuestionAndTime() throws Exception {
        QuestionEntity first = repository.getQuestionsByChapterId(1).get(0);
        int right = first.getAnswers().indexOf(first.getCorrectAnswer());
        // Any index other than the right one will do: 0, unless the right answer is at 0, in which
        // case 1. The question must have at least two answers.
        int wrong = right == 0 ? 1 : 0;
        ActivityController<QuizActivity> controller = quiz("study");
        QuizActivity quiz = controller.get();
        assertEquals(View.GONE, quiz.findViewById(R.id.new_tab_layout).getVisibility());
        View page = page(quiz);
        assertEquals(first.getQuestion().getRussian(), text(page, R.id.qiz_question));

        // Clicking the wrong answer and then the right one leaves the marks of both, and with
        // default settings no solution appears and the pager stays on the first page.
        row(page, R.id.answers_recycler_view, wrong).performClick();
        row(page, R.id.answers_recycler_view, right).performClick();
        TestSupport.idle();
        assertEquals(R.drawable.answer_failed_background, answerBackground(page, wrong));
        assertEquals(R.drawable.answer_success_background, answerBackground(page, right));
        assertEquals(View.GONE, page.findViewById(R.id.solution_container).getVisibility());
        assertEquals(0, pager(quiz).getCurrentItem());

        // Moving to index 4 makes the fifth question the one reached, which is why 5 passed
        // questions are expected later.
        pager(quiz).setCurrentItem(4);
        // Sleeping 300 ms makes sure that at least 300 ms are on the clock when the stop stores
        // the time.
        Thread.sleep(300);
        // Another app comes in front: the time so far is stored, and counted once on leaving.
        controller.pause().stop();
        long before = repository.getChapterById(1L).getTimeSpent();
        assertTrue(before >= 300);
        // Back in front, the cancel icon finishes the activity, and destroy then ends the session.
        controller.restart().resume();
        quiz.findViewById(R.id.quiz_cancel_icon_container).performClick();
        assertTrue(quiz.isFinishing());
        controller.pause().stop().destroy();
        Chapter chapter = repository.getChapterById(1L);
        assertEquals(5, chapter.getPassedQuestions());
        // The time added after the stop must be smaller than the time stored at the stop; this
        // check would fail if the first stretch were added a second time.
        assertTrue(chapter.getTimeSpent() - before < before);
    }

    @Test
    public void studySettingsShowSolutionMoveOnAndNumberTabs() throws Exception {
        // commit writes at once, so the three switches are on before QuizActivity is created and
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_solution", true).putBoolean("pref_next_question", true)
                .putBoolean("pref_number_question", true).commit();
        QuizActivity quiz = quiz("study").get();
        TabLayout tabs = quiz.findViewById(R.id.new_tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Tab labels count from 1, so the tab at index 1 reads "2".
        assertEquals("2", tabs.getTabAt(1).getText().toString());
        View page = page(quiz);
        // Clicking answer 0 shows the solution and moves the pager on to index 1, whether or not
        // that answer is right.
        row(page, R.id.answers_recycler_view, 0).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.solution_container).getVisibility());
        assertEquals(repository.getQuestionsByChapterId(1).get(0).getQuestion().getSolution(), text(page, R.id.solution_text));
        assertEquals(1, pager(quiz).getCurrentItem());
    }

    @Test
    public void fullyPassedChapterAsksToStartAgain() throws Exception {
        // 21 is the full count of chapter 1, as the "3 из 21" text shows, so the chapter counts as
        // fully passed.
        repository.setPassedQuestions(1L, 21);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(root(main), R.id.chapters_recycler_view, 0)
                .findViewById(R.id.chapter_button_study).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Study is not opened before the dialog is answered.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Confirming resets the progress to 0 and then starts study, which opens at the first
        // question.
        assertEquals(0, repository.getPassedQuestions(1L));
        Intent study = shadowOf(main).getNextStartedActivity();
        assertEquals(0, pager(Robolectric.buildActivity(QuizActivity.class, study).setup().get()).getCurrentItem());
    }

    private static ActivityController<QuizActivity> favourites(OthersActivity others) throws Exception {
        // Clicking the first row of the favourites list should start a quiz of type "favorites".
        row(root(others), R.id.favorite_recycler_view, 0).performClick();
        Intent next = shadowOf(others).getNextStartedActivity();
        assertEquals("favorites", next.getStringExtra("quiz_type"));
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, next).setup();
        // The favourites are loaded after setup, so the helper polls until the pager has a page;
        // the lambda returns null to keep waiting.
        TestSupport.await(() -> pager(controller.get()).getAdapter().getCount() > 0 ? true : null);
        return controller;
    }

    private static OthersActivity favouriteList() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersActivity.class)
                .putExtra("preference", "favorite");
        OthersActivity others = Robolectric.buildActivity(OthersActivity.class, intent).setup().get();
        TestSupport.idle();
        return others;
    }

    @Test
    public void starredQuestionIsListedAndQuizzedInFavourites() throws Exception {
        QuizActivity study = quiz("study").get();
        // The star icon marks the current question, the top bar's selected state shows it, and the
        // repository stores question id 1.
        study.findViewById(R.id.quiz_right_image).performClick();
        assertTrue(study.findViewById(R.id.quiz_top_bar).isSelected());
        assertEquals(1L, repository.getFavorites().get(0).getQuestionId());

        OthersActivity others = favouriteList();
        View row = row(root(others), R.id.favorite_recycler_view, 0);
        assertEquals("Глава 1", text(row, R.id.favorite_title_text));
        // The subtitle counts one starred question out of the 21 in chapter 1.
        assertEquals("1 / 21", text(row, R.id.favorite_subtitle_text));

        QuizActivity quiz = favourites(others).get();
        assertEquals(1, pager(quiz).getAdapter().getCount());
        assertEquals(text(page(study), R.id.qiz_question), text(page(quiz), R.id.qiz_question));
        assertTrue(quiz.findViewById(R.id.quiz_top_bar).isSelected());
    }

    @Test
    public void unstarredQuestionLeavesFavourites() throws Exception {
        QuizActivity study = quiz("study").get();
        View star = study.findViewById(R.id.quiz_right_image);
        star.performClick();
        // Question 1 is starred, then on question 2 the star is clicked twice, on and off, so the
        // count stays at 1.
        pager(study).setCurrentItem(1);
        star.performClick();
        star.performClick();
        assertFalse(study.findViewById(R.id.quiz_top_bar).isSelected());
        View row = row(root(favouriteList()), R.id.favorite_recycler_view, 0);
        assertEquals("1 / 21", text(row, R.id.favorite_subtitle_text));

        QuizActivity quiz = favourites(favouriteList()).get();
        // Unstarring the only favourite inside the favourites quiz finishes the activity, and the
        // reopened list then shows its empty text.
        quiz.findViewById(R.id.quiz_right_image).performClick();
        TestSupport.await(() -> quiz.isFinishing() ? true : null);
        assertEquals(View.VISIBLE, favouriteList().findViewById(R.id.favorite_empty_text).getVisibility());
    }
}
