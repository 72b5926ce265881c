/*
 * Shows the chapter list and routes each chapter's two actions. The fragment takes the
 * activity-scoped ChaptersViewModel and rebuilds the list adapter every time the chapters LiveData
 * emits. A study tap opens QuizActivity directly. When every question of the chapter is already
 * passed, it first asks whether to reset progress. A discuss tap opens ChatActivity, and both
 * screens receive the chapter id as the chapter_id extra.
 */
package com.miletor.finance.ui.chapters.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.chapters.view.adapters.ChaptersRecyclerViewAdapter;
import com.miletor.finance.ui.chapters.vm.ChaptersViewModel;
import com.miletor.finance.ui.chat.view.ChatActivity;
import com.miletor.finance.ui.quiz.view.QuizActivity;

import java.util.HashMap;
import java.util.List;

public class ChaptersFragment extends Fragment {

    private ChaptersViewModel viewModel;
    private ChaptersRecyclerViewAdapter adapter;

    private RecyclerView chaptersRecyclerView;
    private RecyclerView.LayoutManager chaptersLayoutManager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chapters_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the same ViewModel and its chapter LiveData outlive this
        // fragment's view and are shared with other fragments of that activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ChaptersViewModel.class);

        chaptersRecyclerView = view.findViewById(R.id.chapters_recycler_view);

        // improve performance
        chaptersRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        chaptersLayoutManager = new LinearLayoutManager(getContext());
        chaptersRecyclerView.setLayoutManager(chaptersLayoutManager);

        // Observing with the view lifecycle owner stops updates once the view is destroyed; each
        // new list replaces the whole adapter rather than updating the old one.
        viewModel.getChapters().observe(getViewLifecycleOwner(), this::setupViewAdapter);
    }

    /**
     * The listener reads from the same list given to the adapter, so the positions it receives
     * index directly into it.
     */
    private void setupViewAdapter(final List<Chapter> chapters) {
        adapter = new ChaptersRecyclerViewAdapter(chapters, new ChaptersRecyclerViewAdapter.EventListener() {

            @Override
            public void onStudy(int position) {
                final Chapter chapter = chapters.get(position);
                // A chapter whose passed count equals its total is finished, so the user is asked
                // before the quiz starts again.
                if (chapter.getTotalQuestions() == chapter.getPassedQuestions()) {
                    createAlertDialog("Предупреждение!", chapter);
                } else {
                    startQuiz(chapter);
                }
            }

            @Override
            public void onDiscuss(int position) {
                final Chapter chapter = chapters.get(position);
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("chapter_id", chapter.getId());
                startActivity(intent);
            }
        });
        chaptersRecyclerView.setAdapter(adapter);
    }

    /**
     * Either button starts the quiz; only the positive one first zeroes the chapter's passed count
     * through the ViewModel.
     */
    private void createAlertDialog(String title, final Chapter chapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        builder.setMessage("Вы находитесь на последнем вопросе этой главы! Хотите начать сначала?");
        builder.setNegativeButton("Нет", (dialog, which) -> startQuiz(chapter));
        builder.setPositiveButton("Да", (dialog, which) -> {
            viewModel.setPassedQuestionsToZero(chapter.getId());
            startQuiz(chapter);
        });
        // The dialog is not shown when the activity is already finishing, since its window is
        // going away.
        if (!requireActivity().isFinishing()) {
            builder.show();
        }
    }

    private void startQuiz(final Chapter chapter) {
        // Logs an analytics event carrying the chapter id before launching; the double-brace
        // initializer builds the map as an anonymous HashMap subclass.
        NokLogger.getInstance().send(requireActivity(), "Click_Chapter_Position", new HashMap<String, String>() {{
            put("id", String.valueOf(chapter.getId()));
        }});
        Intent intent = new Intent(getContext(), QuizActivity.class);
        intent.putExtra("quiz_type", "study");
        intent.putExtra("chapter_id", chapter.getId());
        startActivity(intent);
    }
}
