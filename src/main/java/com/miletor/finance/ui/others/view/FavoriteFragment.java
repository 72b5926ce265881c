/*
 * Shows the user's favorites grouped by chapter and opens a favorites quiz for the chapter that
 * was tapped. The list comes from the activity-scoped view model's LiveData, observed for the
 * lifetime of this view. Each onResume asks the view model to refresh. The click handler reads the
 * same LiveData value that the observer last handed to the adapter, so tap positions index the
 * same list.
 */
package com.miletor.finance.ui.others.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.others.adapters.FavoriteRecyclerViewAdapter;
import com.miletor.finance.ui.others.vm.FavoriteModel;
import com.miletor.finance.ui.others.vm.FavoriteViewModel;
import com.miletor.finance.ui.quiz.view.QuizActivity;

public class FavoriteFragment extends Fragment {
    private TextView favoriteEmptyText;
    private RecyclerView favoriteRecyclerView;
    private RecyclerView.LayoutManager favoriteLayoutManager;
    private FavoriteRecyclerViewAdapter adapter;
    private FavoriteViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(FavoriteViewModel.class);

        favoriteEmptyText = view.findViewById(R.id.favorite_empty_text);
        favoriteRecyclerView = view.findViewById(R.id.favorite_recycler_view);
        favoriteRecyclerView.setHasFixedSize(true);
        favoriteLayoutManager = new LinearLayoutManager(getContext());
        favoriteRecyclerView.setLayoutManager(favoriteLayoutManager);
        // The guards drop a tap when the view model, the LiveData or its value is missing. They
        // also drop it when the position is past the end of the current list, which can happen if
        // the list shrank between binding and the tap.
        adapter = new FavoriteRecyclerViewAdapter(position -> {
            if (viewModel == null || viewModel.getFavoriteLiveData() == null ||
                    viewModel.getFavoriteLiveData().getValue() == null) return;
            if (viewModel.getFavoriteLiveData().getValue().size() <= position) return;

            FavoriteModel favoriteModel = viewModel.getFavoriteLiveData().getValue().get(position);

            Intent intent = new Intent(getContext(), QuizActivity.class);
            intent.putExtra("quiz_type", "favorites");
            // The quiz is selected only by "favorites" mode and this chapter id. No question list
            // is passed.
            intent.putExtra("chapter_id", favoriteModel.getChapter().getId());
            startActivity(intent);
        });
        favoriteRecyclerView.setAdapter(adapter);

        // Bound to the view lifecycle owner, so the observer is removed when the view is destroyed
        // and added again on the next onViewCreated. This avoids duplicate observers when the view
        // is recreated.
        viewModel.getFavoriteLiveData().observe(getViewLifecycleOwner(), favoriteModels -> {
            // The empty-state text shows only for an empty list. The adapter is updated either
            // way, so stale rows are cleared as well.
            if (favoriteModels.size() == 0)
                favoriteEmptyText.setVisibility(View.VISIBLE);
            else
                favoriteEmptyText.setVisibility(View.GONE);

            adapter.updateData(favoriteModels);
        });

        NokLogger.getInstance().send(requireActivity(), "Favorites_Screen_Show");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onViewCreated has set up the
        // observer.
        if (viewModel != null) {
            viewModel.refreshFavorites();
        }
    }
}
