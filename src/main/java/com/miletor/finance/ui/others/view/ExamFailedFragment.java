/*
 * A result screen after a failed exam that offers three next steps: retry the exam, return to the
 * main screen with the exam tab value, or open the statistics list. Each button is wired once when
 * the view is created, and each launches a new activity with an extra that selects the target's
 * mode.
 */
package com.miletor.finance.ui.others.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.miletor.finance.R;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.MainActivity;
import com.miletor.finance.ui.quiz.view.QuizActivity;

public class ExamFailedFragment extends Fragment {
    private MaterialButton examFailedToStartButton;
    private MaterialButton examFailedToMainButton;
    private MaterialButton examFailedStatisticButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exam_failed_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are looked up before the init methods run, because those methods set
        // listeners on these fields.
        examFailedToStartButton = view.findViewById(R.id.exam_failed_to_start_button);
        examFailedToMainButton = view.findViewById(R.id.exam_failed_to_main_button);
        examFailedStatisticButton = view.findViewById(R.id.exam_failed_statistic_button);
        initStartButton();
        initMainButton();
        initStatisticsButton();

        NokLogger.getInstance().send(requireActivity(), "Exam_Failed_Screen_Show");
    }

    /**
     * Starts a fresh exam with the same "quiz_type" extra that ExamFragment uses. Unlike the other
     * two buttons, this one logs no event.
     */
    private void initStartButton() {
        examFailedToStartButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), QuizActivity.class);
            intent.putExtra("quiz_type","exam");
            startActivity(intent);
        });
    }

    private void initMainButton() {
        examFailedToMainButton.setOnClickListener(v -> {
            NokLogger.getInstance().send(requireActivity(), "Click_Main_Button_In_Exam_Failed");
            Intent intent = new Intent(getContext(), MainActivity.class);
            // Passes "exam_menu" under "bottom_navigation", the same value that
            // ExamSuccessFragment sends from its main button.
            intent.putExtra("bottom_navigation","exam_menu");
            startActivity(intent);
        });
    }

    private void initStatisticsButton() {
        examFailedStatisticButton.setOnClickListener(v -> {
            NokLogger.getInstance().send(requireActivity(), "Click_Exam_Success_In_Exam_Failed");
            Intent intent = new Intent(getContext(), OthersActivity.class);
            // "statistics" is one of the values OthersActivity matches, so this opens the
            // statistics list with the top bar visible.
            intent.putExtra("preference", "statistics");
            startActivity(intent);
        });
    }
}
