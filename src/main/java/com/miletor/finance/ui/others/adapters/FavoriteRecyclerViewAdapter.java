/*
 * Lists favorites grouped by chapter, one row per chapter, showing the chapter number and how many
 * of its questions are saved against the chapter's total. Rows report taps by position to an
 * EventListener supplied by the owner, which maps that position back to its own data.
 */
package com.miletor.finance.ui.others.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.ui.others.vm.FavoriteModel;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecyclerViewAdapter extends RecyclerView.Adapter<FavoriteRecyclerViewAdapter.ViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before the first updateData call.
     */
    private List<FavoriteModel> favoriteModel = new ArrayList<>();
    EventListener listener;

    public FavoriteRecyclerViewAdapter(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row. The list passed in is used directly, so
     * it must not be null, or getItemCount will fail.
     */
    public void updateData(List<FavoriteModel> favoriteModel) {
        this.favoriteModel = favoriteModel;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_recycler_element, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The listener is attached once per created holder and reads the holder's position at
        // click time, so a recycled row reports its new position. Taps that come back as
        // NO_POSITION during layout changes are dropped.
        view.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onEvent(position);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Chapter chapter = favoriteModel.get(position).getChapter();
        List<?> questions = favoriteModel.get(position).getQuestions();

        holder.favoriteTitleText.setText("Глава " + chapter.getId());
        // Example: 3 saved questions in a chapter of 20 shows "3 / 20".
        holder.favoriteSubtitleText.setText(questions.size() + " / " + chapter.getTotalQuestions());
    }

    @Override
    public int getItemCount() {
        return favoriteModel.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView favoriteTitleText;
        private final TextView favoriteSubtitleText;

        private ViewHolder(View itemView) {
            super(itemView);
            favoriteTitleText = itemView.findViewById(R.id.favorite_title_text);
            favoriteSubtitleText = itemView.findViewById(R.id.favorite_subtitle_text);
        }
    }

    public interface EventListener {
        void onEvent(int position);
    }
}
