/*
 * Gates the start of an exam quiz on the signed-in user's paid status, with an optional clean-up
 * of favorites first. A click on the button runs startExam, which does one of three things: shows
 * a not-paid dialog, shows a dialog offering to clear favorites, or goes straight to
 * startExamFragment. The favorites dialog ends in startExamFragment whichever button is pressed.
 * The view model comes from the activity scope, so it is shared with any fragment of that activity
 * that asks for the same class.
 */
package com.miletor.finance.ui.exam.view;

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
import androidx.preference.PreferenceManager;

import com.google.android.material.button.MaterialButton;
import com.miletor.finance.R;
import com.miletor.finance.database.models.Favorite;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.User;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.exam.vm.ExamFragmentViewModel;
import com.miletor.finance.ui.quiz.view.QuizActivity;

import java.util.List;

public class ExamFragment extends Fragment {
    private MaterialButton examStartedButton;
    private ExamFragmentViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exam_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the hosting activity rather than this fragment, so the instance outlives this
        // fragment's view and survives its recreation.
        viewModel = new ViewModelProvider(requireActivity()).get(ExamFragmentViewModel.class);

        examStartedButton = view.findViewById(R.id.exam_started_button);
        examStartedButton.setOnClickListener(v -> startExam());

        NokLogger.getInstance().send(requireActivity(), "Exam_Screen_Show");
    }

    /**
     * Runs on each click. It logs first, then checks payment, then favorites, then launches. A
     * null user is handled exactly like an unpaid one.
     */
    private void startExam() {
        NokLogger.getInstance().send(requireActivity(), "Click_Exam_Button");

        User user = CurrentUser.getCurrentUser(requireContext());
        if (user == null || !user.isPaid()) {
            NokLogger.getInstance().send(requireActivity(), "Alert_Dialog_Exam_Not_Paid_Show");
            AlertDialog.Builder notPaidDialog = new AlertDialog.Builder(requireActivity());
            notPaidDialog.setTitle("Доступно в полной версии приложения");
            notPaidDialog.setMessage("Подробности оплаты в профиле");
            notPaidDialog.setPositiveButton("Понятно", (dialogInterface, i) -> {
            });
            // A dialog shown on an activity that is already finishing would attach to a window
            // that is going away, so the dialog is shown only while the activity is still alive.
            if (!requireActivity().isFinishing()) {
                notPaidDialog.show();
            }
            return;
        }

        // The favorites prompt appears only when this flag is true and the favorites list is
        // non-empty. A false flag, a null list or an empty list all fall through to the launch.
        boolean addedToFavorite = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getBoolean("pref_added_to_favorite", false);
        if (addedToFavorite) {
            List<Favorite> favoriteList = viewModel.getFavorites();
            if (favoriteList != null && favoriteList.size() > 0) {
                clearFavoritesAlertDialog("Очистить избранное перед началом экзамена?");
                return;
            }
        }

        startExamFragment();
    }

    /**
     * Both buttons lead to startExamFragment. "Yes" calls clearFavorites before the launch, so the
     * quiz starts after favorites have been cleared.
     */
    private void clearFavoritesAlertDialog(String title) {
        NokLogger.getInstance().send(requireActivity(), "Alert_Dialog_Exam_Clear_Favorites_Show");
        AlertDialog.Builder messageDialog = new AlertDialog.Builder(requireActivity());
        messageDialog.setTitle(title);
        messageDialog.setMessage("По окончании экзамена все неверные ответы попадут в избранное, можно будет найти их там");
        messageDialog.setNegativeButton("Нет", (dialogInterface, i)
                -> startExamFragment());
        messageDialog.setPositiveButton("Да", (dialogInterface, i) -> {
            viewModel.clearFavorites();
            startExamFragment();
        });
        messageDialog.show();
    }

    /**
     * Passes "exam" under the "quiz_type" key, the same extra that ExamFailedFragment sends for a
     * retry.
     */
    private void startExamFragment() {
        Intent intent = new Intent(getContext(), QuizActivity.class);
        intent.putExtra("quiz_type","exam");
        startActivity(intent);
    }
}
