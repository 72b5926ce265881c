/*
 * A host activity that shows one of four screens (statistics, favorites, exam success or exam
 * failed), chosen by the "preference" string extra. onCreate reads the extra, sets up the top bar
 * for it, creates all four fragments, then commits a replace of the single container with the
 * matching fragment. The top bar is visible with a title for the two list screens and hidden for
 * the two result screens.
 */
package com.miletor.finance.ui.others.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.miletor.finance.R;

public class OthersActivity extends AppCompatActivity {
    private ExamSuccessFragment examSuccessFragment;
    private ExamFailedFragment examFailedFragment;
    private StatisticsFragment statisticsFragment;
    private FavoriteFragment favoriteFragment;
    private FragmentTransaction fragmentTransaction;
    private MaterialToolbar topAppBar;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.others_fragments_frame);
        appBarLayout = findViewById(R.id.app_bar_layout);
        topAppBar = findViewById(R.id.top_app_bar);
        // The toolbar's navigation icon only closes this activity, which returns to whatever
        // launched it.
        topAppBar.setNavigationOnClickListener(v -> finish());

        Intent intent = getIntent();
        String preference = intent.getStringExtra("preference");

        // The extra must be present, because both setTopBarTitle and startOtherFragment call
        // equals on it. A value that matches none of the four shows no fragment and leaves the app
        // bar as the layout defines it.
        setTopBarTitle(preference);

        statisticsFragment = new StatisticsFragment();
        favoriteFragment = new FavoriteFragment();
        examSuccessFragment = new ExamSuccessFragment();
        examFailedFragment = new ExamFailedFragment();

        startOtherFragment(preference);
    }

    private void setTopBarTitle(String preference) {
        if (preference.equals("statistics")) {
            appBarLayout.setVisibility(View.VISIBLE);
            topAppBar.setTitle("Статистика");
        }

        if (preference.equals("favorite")) {
            appBarLayout.setVisibility(View.VISIBLE);
            topAppBar.setTitle("Избранное");
        }

        if (preference.equals("exam_success") || preference.equals("exam_failed")) {
            appBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The checks are separate if statements, but the four values are distinct, so at most one
     * replace is committed.
     */
    private void startOtherFragment(String preference) {
        if (preference.equals("statistics")) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.others_fragment_include, statisticsFragment);
            fragmentTransaction.commit();
        }

        if (preference.equals("favorite")) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.others_fragment_include, favoriteFragment);
            fragmentTransaction.commit();
        }

        if (preference.equals("exam_success")) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.others_fragment_include, examSuccessFragment);
            fragmentTransaction.commit();
        }

        if (preference.equals("exam_failed")) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.others_fragment_include, examFailedFragment);
            fragmentTransaction.commit();
        }
    }
}
