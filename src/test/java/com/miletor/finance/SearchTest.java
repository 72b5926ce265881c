/*
 * Robolectric tests of the search tab of the main screen, run on the questions synced for a new
 * user. Typing into the search field filters the list; a Russian match is shown with the matched
 * part in bold next to the correct answer. Czech text finds the same Russian question without
 * styling, and text that matches nothing leaves the list empty.
 */
package com.miletor.finance;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.miletor.finance.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Search: the search tab of the main screen, on the backend stand-in's synced questions.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The full Russian text of the question that both test queries are expected to find.
     */
    private static final String TITLE = "Вклад 120 000 руб. размещён на 5 лет под 8% годовых по простой "
            + "процентной ставке. Какой доход в виде процентов получит вкладчик?";

    /**
     * Set by openSearch and read by search and text, so openSearch must run first.
     */
    private MainActivity main;

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
    }

    /** A user with synced questions taps the search tab of the main screen. */
    private void openSearch(String email) throws Exception {
        TestSupport.signedInWithData(email);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.main_bottom_navigation);
        navigation.findViewById(R.id.search_menu).performClick();
        TestSupport.idle();
    }

    /** Types the text and waits until the list shows the given number of questions. */
    private RecyclerView search(String text, int count) throws InterruptedException {
        ((TextInputLayout) main.findViewById(R.id.search_text_field)).getEditText().setText(text);
        RecyclerView list = main.findViewById(R.id.search_recycler_view);
        // Polls until the list has exactly count child views; a count of 0 waits for an empty
        // list.
        return TestSupport.await(() -> list.getChildCount() == count ? list : null);
    }

    private static TextView text(RecyclerView list, int id) {
        // Reads a view in the first row, the only one when a search gives a single result.
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void partOfQuestionIsListedBoldWithCorrectAnswer() throws Exception {
        openSearch("search@test.ru");
        RecyclerView list = search("размещён на 5 лет", 1);
        Spanned title = (Spanned) text(list, R.id.question_title_text).getText();
        assertEquals(TITLE, title.toString());
        StyleSpan[] spans = title.getSpans(0, title.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        // The query "размещён на 5 лет" has 17 characters and starts after "Вклад 120 000 руб. ",
        // which is 19 characters long, so the bold span runs from 19 to 36.
        assertEquals(19, title.getSpanStart(spans[0]));
        assertEquals(36, title.getSpanEnd(spans[0]));
        assertEquals("48 000 руб.", text(list, R.id.correct_answer_text).getText().toString());
    }

    @Test
    public void czechTextListsRussianTitleUnstyledAndNoMatchListsNothing() throws Exception {
        openSearch("czech@test.ru");
        // The Czech query finds the same question, but its title is shown in Russian with no bold
        // span.
        RecyclerView list = search("je uložen na 5 let", 1);
        Spanned title = (Spanned) text(list, R.id.question_title_text).getText();
        assertEquals(TITLE, title.toString());
        assertEquals(0, title.getSpans(0, title.length(), StyleSpan.class).length);

        search("нет такого вопроса", 0);
    }
}
