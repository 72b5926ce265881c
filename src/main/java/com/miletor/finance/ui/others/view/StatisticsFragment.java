/*
 * Shows exam statistics: it inflates the layout, binds four count views and a list, then observes
 * the statistics LiveData of a StatisticsViewModel scoped to the activity. Each emitted list goes
 * through calculateStatistics, which derives the started, finished, successful and mean-duration
 * figures. It writes those figures with setUpStatistics and passes the finished exams to a new
 * adapter with setUpStatisticsList. A screen-show event is sent through NokLogger each time the
 * view is created.
 */
package com.miletor.finance.ui.others.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.database.models.Statistic;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.others.adapters.StatisticRecyclerViewAdapter;
import com.miletor.finance.ui.others.vm.StatisticsViewModel;
import com.miletor.finance.utils.StringService;

import java.util.List;
import java.util.stream.Collectors;

public class StatisticsFragment extends Fragment {

    private TextView statisticAllStartedCount;
    private TextView statisticAllFinishedCount;
    private TextView statisticMeanTimeCount;
    private TextView statisticSuccessCount;

    private RecyclerView statisticRecyclerView;
    private RecyclerView.LayoutManager statisticLayoutManager;
    private StatisticRecyclerViewAdapter adapter;

    private StatisticsViewModel viewModel;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.statistics_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statisticAllStartedCount = view.findViewById(R.id.statistic_all_started_count);
        statisticAllFinishedCount = view.findViewById(R.id.statistic_all_finished_count);
        statisticMeanTimeCount = view.findViewById(R.id.statistic_mean_time_count);
        statisticSuccessCount = view.findViewById(R.id.statistic_success_count);

        statisticRecyclerView = view.findViewById(R.id.statistic_recycler_view);
        statisticRecyclerView.setHasFixedSize(true);
        statisticLayoutManager = new LinearLayoutManager(getContext());
        statisticRecyclerView.setLayoutManager(statisticLayoutManager);

        // The ViewModel is scoped to the activity, so other fragments of the same activity that
        // request StatisticsViewModel get this same instance.
        this.viewModel = new ViewModelProvider(requireActivity()).get(StatisticsViewModel.class);
        LiveData<List<Statistic>> statistics = viewModel.getAllStatistics();
        // The observer is bound to the view lifecycle, so updates stop when the view is destroyed
        // and a recreated view registers a new observer. Every emission recomputes all figures
        // from scratch.
        statistics.observe(getViewLifecycleOwner(), this::calculateStatistics);

        NokLogger.getInstance().send(requireActivity(), "Statistics_Screen_Show");
    }

    private void calculateStatistics(List<Statistic> statistics) {
        int allStarted = statistics.size();
        // An exam counts as finished only when its end time is positive; entries with an end time
        // of 0 or below are treated as unfinished.
        List<Statistic> examFinished = statistics.stream().filter(
                statistic -> statistic.getTimeEndExam() > 0
        ).collect(Collectors.toList());
        int allFinishedCount = examFinished.size();
        // Counts the finished exams whose right answers reach min_exam_success.
        List<Statistic> finishesSuccess = examFinished.stream().filter(
                statistic -> statistic.getRightQuestions() >= getResources().getInteger(R.integer.min_exam_success)
        ).collect(Collectors.toList());
        int  finishedSuccessCount = finishesSuccess.size();
        // The loop sums end minus start over exactly the entries the finished filter kept, so the
        // total matches allFinishedCount.
        long timeResult = 0;
        for (int i = 0; i < statistics.size(); i++) {
            if (statistics.get(i).getTimeEndExam() > 0) {
                Long timeEnd = statistics.get(i).getTimeEndExam();
                Long timeStart = statistics.get(i).getTimeStartExam();
                timeResult += timeEnd - timeStart;
            }
        }
        long meanTimeCountMills = 0;
        // This guard avoids dividing by zero when nothing is finished, in which case the mean
        // stays 0. The division truncates: durations of 60000 and 120001 sum to 180001, and 180001
        // / 2 gives 90000.
        if (allFinishedCount != 0) {
            meanTimeCountMills = timeResult / allFinishedCount;
        }

        setUpStatistics(allStarted, allFinishedCount, meanTimeCountMills, finishedSuccessCount);
        setUpStatisticsList(examFinished);
    }

    private void setUpStatisticsList(List<Statistic> statistics) {
        // A new adapter is built on every emission instead of updating the existing one.
        adapter = new StatisticRecyclerViewAdapter(statistics);
        statisticRecyclerView.setAdapter(adapter);
    }

    private void setUpStatistics(int allStarted, int allFinishedCount, long meanTimeCountMills, int finishedSuccessCount) {
        statisticAllStartedCount.setText(String.valueOf(allStarted));
        statisticAllFinishedCount.setText(String.valueOf(allFinishedCount));
        // Only the mean is formatted through StringService; the other three values are shown as
        // plain integers.
        statisticMeanTimeCount.setText(StringService.millisecondsToMinute(meanTimeCountMills));
        statisticSuccessCount.setText(String.valueOf(finishedSuccessCount));
    }
}
