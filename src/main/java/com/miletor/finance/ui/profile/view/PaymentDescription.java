/*
 * Shows the payment description screen: a fixed-size list of sales points built from
 * SalesPoint.create(), plus a title and subtitle whose visibility follows the status of the
 * activity-scoped ProfileViewModel that ProfileFragment also drives. It logs a show event once the
 * view is set up.
 */
package com.miletor.finance.ui.profile.view;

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
import com.miletor.finance.ui.profile.models.SalesPoint;
import com.miletor.finance.ui.profile.view.adapters.SalesPointRecyclerViewAdapter;
import com.miletor.finance.ui.profile.vm.ProfileViewModel;

public class PaymentDescription extends Fragment {
    private RecyclerView.LayoutManager salesPointLayoutManager;
    private RecyclerView salesPointRecyclerView;
    private SalesPointRecyclerViewAdapter adapter;
    private ProfileViewModel profileViewModel;
    private TextView paymentDescTitle;
    private TextView paymentDescSubtitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.payment_description, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter receives the whole list at creation, and nothing in this class changes it
        // afterwards.
        adapter = new SalesPointRecyclerViewAdapter(SalesPoint.create());
        salesPointRecyclerView = view.findViewById(R.id.sales_point_recycler_view);
        // This declares that item changes never alter the list's own size, so the RecyclerView can
        // skip re-measuring itself.
        salesPointRecyclerView.setHasFixedSize(true);
        salesPointLayoutManager = new LinearLayoutManager(getContext());
        salesPointRecyclerView.setLayoutManager(salesPointLayoutManager);
        salesPointRecyclerView.setAdapter(adapter);

        paymentDescTitle = view.findViewById(R.id.payment_desc_title);
        paymentDescSubtitle = view.findViewById(R.id.payment_desc_subtitle);
        // The view model is scoped to the activity, so this is the same instance ProfileFragment
        // uses to load products and payment URLs.
        profileViewModel = new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);
        // Observing with the view lifecycle owner detaches the observer when this view is
        // destroyed, so a recreated view does not stack observers.
        profileViewModel.getState().observe(getViewLifecycleOwner(), state -> {
            switch (state.getStatus()) {
                // While a product or payment URL is loading or has just arrived, the title and
                // subtitle are hidden. Any other status shows them again.
                case PRODUCT_LOADING_START:
                case PAYMENT_LOADING_START:
                case PAYMENT_URL_SUCCESS:
                case PRODUCT_LOADING_SUCCESS:
                    paymentDescTitle.setVisibility(View.GONE);
                    paymentDescSubtitle.setVisibility(View.GONE);
                    break;
                default:
                    paymentDescTitle.setVisibility(View.VISIBLE);
                    paymentDescSubtitle.setVisibility(View.VISIBLE);
                    break;
            }
        });

        NokLogger.getInstance().send(requireActivity(), "Payment_Description_Show");
    }
}
