package com.miletor.finance.ui.quiz.view.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.ui.quiz.view.QuizFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One QuizFragment page per question. Page titles are the 1-based question numbers shown in the
 * tab strip.
 */
public class QuizPagerStateAdapter extends FragmentStatePagerAdapter {
    private List<QuestionEntity> questions = new ArrayList<>();

    public QuizPagerStateAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Keeps the caller's list by reference and rebuilds the pages.
     */
    public void updateData(List<QuestionEntity> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return QuizFragment.newInstance(questions.get(position));
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    /**
     * POSITION_NONE makes the pager recreate every page after updateData, so no page keeps a
     * question of the old list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position + 1);
    }
}
