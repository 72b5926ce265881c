/*
 * A result screen after a passed exam. It shows the number of right answers both as a circular
 * progress value and as formatted text, and offers buttons back to the main screen or to the
 * statistics list. The score is read from the hosting activity's intent, not from fragment
 * arguments, so whatever launches the activity must put "rightQuestions" there.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.miletor.finance.R;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.MainActivity;

public class ExamSuccessFragment extends Fragment {
    private CircularProgressIndicator examSuccessProgressIndicator;
    private TextView examSuccessProgressText;
    private MaterialButton examSuccessToMainButton;
    private MaterialButton examSuccessStatisticButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exam_success_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing extra falls back to 0, so the indicator and the text then both show zero.
        int rightQuestions = requireActivity().getIntent()
                .getIntExtra("rightQuestions", 0);
        examSuccessProgressIndicator = view.findViewById(R.id.exam_success_progress_indicator);
        examSuccessProgressText = view.findViewById(R.id.exam_success_progress_text);
        initProgress(rightQuestions);
        initMainButton(view);
        initStatisticsButton(view);

        NokLogger.getInstance().send(requireActivity(), "Exam_Success_Screen_Show");
    }

    private void initProgress(int rightQuestions) {
        // The raw count is used directly as the progress value, so it is measured against the
        // indicator's configured maximum rather than treated as a percentage.
        examSuccessProgressIndicator.setProgress(rightQuestions);
        // The count fills the format argument of the success_result string.
        examSuccessProgressText.setText(getString(R.string.success_result, rightQuestions));
    }

    /**
     * The buttons are looked up here rather than in onViewCreated; the view passed in is the root
     * returned by onCreateView.
     */
    private void initMainButton(View view) {
        examSuccessToMainButton = view.findViewById(R.id.exam_success_to_main_button);
        examSuccessToMainButton.setOnClickListener(v -> {
            NokLogger.getInstance().send(requireActivity(), "Click_Main_Button_In_Exam_Success");
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("bottom_navigation","exam_menu");
            startActivity(intent);
        });
    }

    private void initStatisticsButton(View view) {
        examSuccessStatisticButton = view.findViewById(R.id.exam_success_statistic_button);
        examSuccessStatisticButton.setOnClickListener(v -> {
            NokLogger.getInstance().send(requireActivity(), "Click_Statistics_Button_In_Exam_Success");
            Intent intent = new Intent(getContext(), OthersActivity.class);
            intent.putExtra("preference", "statistics");
            startActivity(intent);
        });
    }
}
