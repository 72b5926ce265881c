/*
 * Binds chapters to list rows showing title, a progress bar, a passed-of-total count and time
 * spent, and forwards button taps to an EventListener. A row's study and discuss toggle group is
 * shown only when the stored current user is paid, or for the chapter whose id is 1; otherwise it
 * is hidden. Taps pass the bound adapter position back, and the listener resolves it against its
 * own list.
 */
package com.miletor.finance.ui.chapters.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.miletor.finance.R;
import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.User;
import com.miletor.finance.utils.StringService;

import java.util.List;
import java.util.Locale;

public class ChaptersRecyclerViewAdapter extends RecyclerView.Adapter<ChaptersRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, as the constructor assigns it without copying; its size drives
     * getItemCount.
     */
    private List<Chapter> chapters;
    EventListener listener;

    public ChaptersRecyclerViewAdapter(List<Chapter> list, EventListener listener) {
        this.chapters = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChaptersRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chapter_recycler_element, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChaptersRecyclerViewAdapter.ViewHolder holder, final int position) {

        holder.chapterTitle.setText(chapters.get(position).getTitle());

        // Percentage from passed over total, computed in float so it does not truncate first: 3 of
        // 8 gives 37.5, shown as 37 after the int cast. With a total of 0 the float division
        // yields NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        final float PROGRESS_PERCENTAGE = (float) chapters.get(position).getPassedQuestions() / chapters.get(position).getTotalQuestions() * 100;

        holder.chapterProgress.setProgress((int) PROGRESS_PERCENTAGE);

        // Locale.US keeps the %d digits in ASCII whatever the device locale is; the text itself is
        // fixed Russian.
        final String PROGRESS_COUNT_DESC = String.format(Locale.US, "Пройдено вопросов %d из %d", chapters.get(position).getPassedQuestions(), chapters.get(position).getTotalQuestions());
        final String PROGRESS_TIME_DESC = String.format(Locale.US, "%s изучено", StringService.millisecondsToStringFormat(chapters.get(position).getTimeSpent()));

        holder.chapterProgressCount.setText(PROGRESS_COUNT_DESC);
        holder.chapterProgressTime.setText(PROGRESS_TIME_DESC);

        // The user is read again on every bind from the row's context; a null user counts as
        // unpaid.
        final User user = CurrentUser.getCurrentUser(holder.chapterTitle.getContext());

        // Free access is limited to chapter id 1: unpaid or absent users get the buttons hidden
        // for every other chapter.
        if ((user == null || !user.isPaid()) && chapters.get(position).getId() != 1) {
            holder.toggleGroup.setVisibility(View.GONE);
        } else {
            holder.toggleGroup.setVisibility(View.VISIBLE);
            holder.chapterButtonStudy.setOnClickListener(view -> {
                // Clearing the check returns the toggle group to unselected, so the buttons act as
                // one-shot actions rather than staying pressed.
                holder.toggleGroup.clearChecked();
                listener.onStudy(position);
            });

            holder.chapterButtonDiscuss.setOnClickListener(view -> {
                holder.toggleGroup.clearChecked();
                listener.onDiscuss(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Looks up each row view once at creation, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView chapterTitle;
        private final LinearProgressIndicator chapterProgress;
        private final TextView chapterProgressCount;
        private final TextView chapterProgressTime;
        private final MaterialButtonToggleGroup toggleGroup;
        private final MaterialButton chapterButtonStudy;
        private final MaterialButton chapterButtonDiscuss;

        private ViewHolder(View v) {
            super(v);
            chapterTitle = v.findViewById(R.id.chapter_title);
            chapterProgress = v.findViewById(R.id.chapter_progress);
            chapterProgressCount = v.findViewById(R.id.chapter_progress_count);
            chapterProgressTime = v.findViewById(R.id.chapter_progress_time);
            toggleGroup = v.findViewById(R.id.chapter_toggle_group);
            chapterButtonStudy = v.findViewById(R.id.chapter_button_study);
            chapterButtonDiscuss = v.findViewById(R.id.chapter_button_discuss);
        }
    }

    public interface EventListener {
        void onStudy(final int position);

        void onDiscuss(final int position);
    }

}
