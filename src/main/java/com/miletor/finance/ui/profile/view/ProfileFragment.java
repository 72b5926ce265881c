/*
 * Shows the signed-in user's avatar and name, and picks what sits below them by paid status. Paid
 * users get a toggle group with chat and settings buttons, and ProfileSettings in the child
 * container. Other users get PaymentDescription, a payment button and an auth-state check. The
 * payment button follows ProfileViewModel's status and product LiveData: loading disables it, a
 * product supplies its label and click target, and a payment URL opens PaymentWebViewActivity.
 * Both view models are activity-scoped and must be fetched in onViewCreated before the init
 * methods that observe them run.
 */
package com.miletor.finance.ui.profile.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.miletor.finance.R;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.Status;
import com.miletor.finance.models.User;
import com.miletor.finance.repository.shareddatasource.SharedRepository;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.chat.view.ChatActivity;
import com.miletor.finance.ui.payment.view.PaymentWebViewActivity;
import com.miletor.finance.ui.profile.models.Product;
import com.miletor.finance.ui.profile.vm.ProfileViewModel;
import com.miletor.finance.ui.sign.vm.AuthViewModel;
import com.miletor.finance.ui.splash.view.SplashActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends Fragment {
    private AuthViewModel authViewModel;
    private ProfileViewModel profileViewModel;
    /**
     * This holds only the most recently built transaction, and each commit method overwrites it.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * New child instances are made on each view creation, and the commit methods place them into
     * the profile_fragment_include container.
     */
    private PaymentDescription paymentDescriptionFragment;
    private ProfileSettings profileSettingsFragment;
    private CircleImageView userAvatar;
    private TextView userName;
    private MaterialButton profileButtonPayment;
    private MaterialButton profileButtonDiscuss;
    private MaterialButton profileButtonSettings;
    private MaterialButtonToggleGroup profileToggleGroup;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userAvatar = view.findViewById(R.id.user_avatar);
        setAvatar();
        userName = view.findViewById(R.id.user_name);
        setName();
        profileButtonPayment = view.findViewById(R.id.profile_button_payment);
        paymentDescriptionFragment = new PaymentDescription();
        profileSettingsFragment = new ProfileSettings();
        // Both view models must be set here, before initProfileFragment and initButtonPayment
        // observe them.
        authViewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
        profileViewModel = new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);

        initToggleGroup(view);
        initProfileFragment();
        initButtonPayment();
    }

    /**
     * The group is shown only to paid users. For everyone else it is gone, and its buttons get no
     * listeners.
     */
    @SuppressLint("NonConstantResourceId")
    private void initToggleGroup(View view) {
        User user = CurrentUser.getCurrentUser(requireContext());
        profileToggleGroup = view.findViewById(R.id.profile_toggle_group);

        if (user != null && user.isPaid()) {
            profileToggleGroup.setVisibility(View.VISIBLE);
            profileButtonDiscuss = view.findViewById(R.id.profile_button_discuss);
            // Discuss opens the chat in a new activity, so the group is unchecked afterwards to
            // leave no button looking selected. Settings stays checked because it swaps the
            // visible child.
            profileButtonDiscuss.setOnClickListener(v -> {
                changeFragment(v);
                profileToggleGroup.clearChecked();
            });
            profileButtonSettings = view.findViewById(R.id.profile_button_settings);
            profileButtonSettings.setOnClickListener(this::changeFragment);
        } else {
            profileToggleGroup.setVisibility(View.GONE);
        }
    }

    private void initPaymentListener() {
        // Only the AUTH status is examined. The thank-you dialog appears when the stored paid flag
        // and the current user's paid flag differ. For example, true from the repository against
        // false from the user, or no user at all, triggers it; equal values do not.
        authViewModel.getAuthState().observe(getViewLifecycleOwner(), state -> {
            if (state.getStatus() == Status.AUTH) {
                Boolean isPaidFromRepo = SharedRepository.getLocalPaidStatus(requireActivity());
                User user = CurrentUser.getCurrentUser(requireContext());
                boolean isPaidFromCurrentUser = user != null && user.isPaid();
                if (isPaidFromCurrentUser != isPaidFromRepo) {
                    createPaymentSuccessDialog();
                }
            }
        });
    }

    private void createPaymentSuccessDialog() {
        NokLogger.getInstance().send(requireActivity(), "Alert_Dialog_Payment_Success_Show");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Спасибо за оплату");
        builder.setMessage("Сейчас обновится список вопросов, это займет немного времени, нужен устойчивый интернет");
        // The dialog cannot be cancelled, so Ok is the only way out, and it opens SplashActivity.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", (dialog, which) -> startSplashScreen());
        builder.show();
    }

    private void startSplashScreen() {
        Intent intent = new Intent(getContext(), SplashActivity.class);
        startActivity(intent);
    }

    /**
     * Paid users never see the button. For other users, two observers are registered and only then
     * is the product fetch started, so its status and result changes reach them.
     */
    private void initButtonPayment() {
        User user = CurrentUser.getCurrentUser(requireContext());
        if (user != null && user.isPaid()) {
            profileButtonPayment.setVisibility(View.GONE);
        } else {
            // Обрабатываем состояние загрузки цены и ссылки на оплату.
            profileViewModel.getState().observe(getViewLifecycleOwner(), state -> {
                // Every status makes the button visible, including the success ones.
                profileButtonPayment.setVisibility(View.VISIBLE);
                switch (state.getStatus()) {
                    case PRODUCT_LOADING_START:
                        profileButtonPayment.setEnabled(false);
                        profileButtonPayment.setText("Загрузка цены...");
                        break;
                    // The label and listener for this status come from the product observer below,
                    // not from this switch.
                    case PRODUCT_LOADING_SUCCESS:
                        break;
                    case PAYMENT_LOADING_START:
                        profileButtonPayment.setEnabled(false);
                        break;
                    // The URL is read from the view model rather than from the state. This status
                    // follows a click that called getPaymentUrl(product).
                    case PAYMENT_URL_SUCCESS:
                        profileButtonPayment.setEnabled(true);
                        startWebView(profileViewModel.getPaymentUrl());
                        break;
                    // Any other status falls back to the string resource label and a listener with
                    // no product, which opens a fixed page in an external app.
                    default:
                        profileButtonPayment.setEnabled(true);
                        profileButtonPayment.setText(R.string.go_to_the_payment);
                        paymentButtonListener(null);
                        break;
                }
            });

            // Обрабатываем получение цены и кнопки.
            profileViewModel.getProduct().observe(getViewLifecycleOwner(), product -> {
                // A null product, or one without a description, is ignored, leaving whatever the
                // status observer last set.
                if (product != null && product.getDescription() != null) {
                    profileButtonPayment.setEnabled(true);
                    profileButtonPayment.setText(product.getDescription());
                    paymentButtonListener(product);
                }
            });

            profileViewModel.initFetchProducts();
        }
    }

    /**
     * Each call replaces the previous click listener, so the last product delivered wins. With a
     * product, a click asks the view model for a payment URL, which comes back as
     * PAYMENT_URL_SUCCESS. Without a product, a click opens a fixed shop page via ACTION_VIEW.
     */
    private void paymentButtonListener(Product product) {
        profileButtonPayment.setOnClickListener(v -> {
            NokLogger.getInstance().send(requireActivity(), "Click_Payment_Button");
            if (product != null) {
                profileViewModel.getPaymentUrl(product);
            } else {
                startPaymentUrl("https://shop.example");
            }
        });
    }

    private void startWebView(String paymentUrl) {
        // Init intent
        Intent intent = new Intent(getContext(), PaymentWebViewActivity.class);
        intent.putExtra("payment_url", paymentUrl);

        // Start intent
        startActivity(intent);
    }

    private void startPaymentUrl(String paymentUrl) {
        // ACTION_VIEW lets the system pick an app that can open the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(paymentUrl));
        startActivity(intent);
    }

    private void setName() {
        User user = CurrentUser.getCurrentUser(requireContext());
        // The name falls back to the literal Student when there is no user, or when the name is
        // null or empty.
        if (user != null && user.getName() != null && !user.getName().equals("")) {
            userName.setText(user.getName());
        } else {
            userName.setText("Student");
        }
    }

    private void setAvatar() {
        User user = CurrentUser.getCurrentUser(requireContext());
        // An empty avatar string gets the bundled drawable, and any other value is handed to
        // Picasso. Without a user, the layout's own image stays.
        if (user != null && user.getAvatar() != null && user.getAvatar().equals("")) {
            userAvatar.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.avatar));
        } else if (user != null) {
            Picasso.get().load(user.getAvatar()).into(userAvatar);
        }
    }

    /**
     * Unpaid users also get the auth-state observer that can show the payment success dialog.
     */
    private void initProfileFragment() {
        User user = CurrentUser.getCurrentUser(requireContext());
        if (user != null && user.isPaid()) {
            commitProfileSettingsFragment();
        } else {
            commitPaymentDescriptionFragment();
            initPaymentListener();
        }
    }

    /**
     * Settings swaps the child fragment. Discuss leaves the child as it is and starts
     * ChatActivity.
     */
    private void changeFragment(View view) {
        if (view.getId() == R.id.profile_button_settings) {
            commitProfileSettingsFragment();
        } else if (view.getId() == R.id.profile_button_discuss) {
            startActivity(new Intent(getContext(), ChatActivity.class));
        }
    }

    /**
     * Both commits replace the same container of this fragment's own view, so the child fragments
     * and their back-stack entries go with it.
     */
    private void commitPaymentDescriptionFragment() {
        // addToBackStack records each replace so it can be popped later. Reordering lets the
        // manager optimise it together with other pending operations.
        fragmentTransaction = getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.profile_fragment_include, paymentDescriptionFragment)
                .addToBackStack(null)
                .setReorderingAllowed(true);
        fragmentTransaction.commit();
    }

    private void commitProfileSettingsFragment() {
        fragmentTransaction = getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.profile_fragment_include, profileSettingsFragment)
                .addToBackStack(null)
                .setReorderingAllowed(true);
        fragmentTransaction.commit();
    }

    /**
     * The token is refreshed each time the fragment resumes. The null check skips the call while
     * the view model is still unassigned.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (authViewModel != null) {
            authViewModel.initToken();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared view model is notified on every stop, with the same null check as in
        // onResume.
        if (profileViewModel != null) {
            profileViewModel.onStopFragment();
        }
    }

}
