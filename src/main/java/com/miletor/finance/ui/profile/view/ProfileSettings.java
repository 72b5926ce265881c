/*
 * Builds a settings screen from the preferences XML and dispatches clicks by preference key.
 * Favorites and statistics open OthersActivity, share opens a chooser, and reviews start the Play
 * in-app review flow. The two reset entries ask for confirmation before clearing data through the
 * activity-scoped StatisticsViewModel. The review entry is removed once a stored flag says a
 * review flow has finished, and that flag is set when the flow completes. Each action first sends
 * an analytics event through NokLogger.
 */
package com.miletor.finance.ui.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.miletor.finance.R;
import com.miletor.finance.repository.shareddatasource.SharedRepository;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.others.view.OthersActivity;
import com.miletor.finance.ui.others.vm.StatisticsViewModel;

import java.util.HashMap;

public class ProfileSettings extends PreferenceFragmentCompat {
    private StatisticsViewModel viewModel;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is activity-scoped, so the clears in the dialogs act on the instance
        // shared within this activity.
        viewModel = new ViewModelProvider(requireActivity()).get(StatisticsViewModel.class);

        // The lookup and removal run on every view creation. A null result, which happens when the
        // key is absent from the XML, is skipped.
        if (SharedRepository.getLocalInAppReviews(requireActivity())) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            Preference sharedInAppReviews = getPreferenceManager().findPreference("pref_in_app_reviews");
            if (sharedInAppReviews != null) {
                preferenceScreen.removePreference(sharedInAppReviews);
            }
        }

        NokLogger.getInstance().send(requireActivity(), "Profile_Setting_Show");
    }

    /**
     * This only delegates to the default dialog handling.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        super.onDisplayPreferenceDialog(preference);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();

        // Keys not listed here do nothing extra, and every key still reaches the superclass call
        // below.
        switch (key) {
            case "pref_favorite":
                startFavoriteFragment();
                break;
            case "pref_statistics":
                startStatisticsFragment();
                break;
            case "pref_share":
                startSharedDialog();
                break;
            case "pref_in_app_reviews":
                createInAppReviews();
                break;
            case "pref_reset_statistic":
                createResetStatisticButtonAlertDialog("Сбросить статистику?");
                break;
            case "pref_clear_favorites":
                createFavoriteButtonAlertDialog("Очистить избранное?");
                break;
        }

        // Returning the superclass result keeps the default handling, such as a fragment or intent
        // declared on the preference.
        return super.onPreferenceTreeClick(preference);
    }

    private void startFavoriteFragment() {
        NokLogger.getInstance().send(requireActivity(), "Click_Favorite_Button");
        Intent intent = new Intent(getContext(), OthersActivity.class);
        // The value under preference is favorite here and statistics in the next method, and both
        // open the same activity.
        intent.putExtra("preference", "favorite");
        startActivity(intent);
    }


    private void startStatisticsFragment() {
        NokLogger.getInstance().send(requireActivity(), "Click_Statistics_Button");
        Intent fragmentIntent = new Intent(getContext(), OthersActivity.class);
        fragmentIntent.putExtra("preference", "statistics");
        startActivity(fragmentIntent);
    }

    private void startSharedDialog() {
        NokLogger.getInstance().send(requireActivity(), "Click_Shared_Button");
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text is the app_link string resource, offered through a system chooser titled
        // with the recommendation text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_link));

        startActivity(Intent.createChooser(sendIntent, "Порекомендуй тренажер друзьям и коллегам"));

    }

    private void createInAppReviews() {
        NokLogger.getInstance().send(requireActivity(), "Click_InAppReviews_Button");
        // The listeners may run after this fragment has left its activity, so they keep this one.
        Activity activity = requireActivity();
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Requesting and launching are two separate asynchronous steps, and the flow is launched
        // only if the request succeeded.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished; whatever the result, the review is marked as done.
                    SharedRepository.saveLocalInAppReviews(activity, true);
                    NokLogger.getInstance().send(activity, "InAppReviews_Finish");
                });
            } else {
                // There was some problem, log the error.
                if (task.getException() != null && task.getException().getLocalizedMessage() != null) {
                    // The double-brace block builds an anonymous HashMap subclass holding the
                    // error text and a fixed method tag.
                    NokLogger.getInstance().send(activity, "Error", new HashMap<String, String>() {{
                                put("errorText", task.getException().getLocalizedMessage());
                                put("method", "onActivityResult");
                            }}
                    );
                }
            }
        });
    }

    private void createResetStatisticButtonAlertDialog(String nameAlertDialog) {
        NokLogger.getInstance().send(requireActivity(), "Click_Reset_Statistics_Button");
        AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
        alert.setTitle(nameAlertDialog);
        alert.setMessage("Вы действительно хотите удалить все результаты экзаменов?");
        // The negative button only dismisses the dialog.
        alert.setNegativeButton("Нет", (dialog, which) -> {

        });
        alert.setPositiveButton("Да", (dialog, which) -> {
            // All exam results are cleared through the view model, then a short toast confirms it.
            viewModel.clearAllStatistics();

            Toast.makeText(getActivity(), "Результаты экзаменов удалены", Toast.LENGTH_SHORT).show();
        });
        alert.show();
    }

    private void createFavoriteButtonAlertDialog(String nameAlertDialog) {
        NokLogger.getInstance().send(requireActivity(), "Click_Clear_Favorites_Button");
        AlertDialog.Builder showAlert = new AlertDialog.Builder(requireActivity());
        showAlert.setTitle(nameAlertDialog);
        showAlert.setMessage("Вы действительно хотите удалить все вопросы из избранного?");
        showAlert.setNegativeButton("Нет", (dialog, which) -> {

        });
        showAlert.setPositiveButton("Да", (dialog, which) -> {
            // This follows the same pattern as the reset dialog, but clears favorites instead.
            viewModel.clearFavorites();

            Toast.makeText(getActivity(), "Вопросы удалены из избранного", Toast.LENGTH_SHORT).show();
        });
        showAlert.show();
    }

}
