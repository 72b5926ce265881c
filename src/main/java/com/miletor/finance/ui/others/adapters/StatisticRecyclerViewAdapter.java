/*
 * Shows one row per finished exam from the list given at construction: the start date, the time
 * taken, and the score, colored against a pass threshold. Each row is derived from a single
 * Statistic when it is bound.
 */
package com.miletor.finance.ui.others.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.database.models.Statistic;
import com.miletor.finance.utils.StringService;

import java.util.List;

public class StatisticRecyclerViewAdapter extends RecyclerView.Adapter<StatisticRecyclerViewAdapter.ViewHolder> {
    /**
     * Kept as given. There is no update method, so showing a different list means creating a new
     * adapter.
     */
    private final List<Statistic> statistics;

    public StatisticRecyclerViewAdapter(List<Statistic> statistics) {
        this.statistics = statistics;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.statistics_recycler_element, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Statistic statistic = statistics.get(position);

        holder.statisticTitleText.setText("Дата: "
                + StringService.timestampToDateFormat(statistic.getTimeStartExam()));

        // The duration is end minus start, in the units of the stored timestamps. For example, a
        // start of 1000 and an end of 61000 give 60000, which is passed to the millisecond
        // formatter.
        long timeExam = statistic.getTimeEndExam() - statistic.getTimeStartExam();
        holder.statisticTitleDownText.setText("Время прохождения: "
                + StringService.millisecondsToStringFormat(timeExam));

        holder.statisticSubtitleText.setText(statistic.getRightQuestions()
                + " / " + statistic.getCountQuestions());

        // The pass mark comes from an integer resource. A score below it is red, and a score equal
        // to it or above is green; if the resource held 17, 16 right answers would show red and 17
        // green. The color is set in both branches because holders are recycled and would
        // otherwise keep the color of an earlier row.
        if (statistic.getRightQuestions() < holder.statisticSubtitleText.getContext().getResources().getInteger(R.integer.min_exam_success))
            holder.statisticSubtitleText.setTextColor(ContextCompat.getColor(
                    holder.statisticSubtitleText.getContext(), R.color.red));
        else
            holder.statisticSubtitleText.setTextColor(ContextCompat.getColor(
                    holder.statisticSubtitleText.getContext(), R.color.green));
    }

    @Override
    public int getItemCount() {
        return statistics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView statisticTitleText;
        private final TextView statisticTitleDownText;
        private final TextView statisticSubtitleText;

        private ViewHolder(View itemView) {
            super(itemView);
            statisticTitleText = itemView.findViewById(R.id.statistic_title_text);
            statisticTitleDownText = itemView.findViewById(R.id.statistic_title_down_text);
            statisticSubtitleText = itemView.findViewById(R.id.statistic_subtitle_text);
        }
    }
}
