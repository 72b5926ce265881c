/*
 * Shows a search screen with a text field and a list of matching questions, backed by a
 * SearchViewModel shared through the activity. Every edit to the field is sent to the ViewModel.
 * Its results LiveData feeds the adapter together with the current query text. The keyboard is
 * hidden when the field loses focus or the list is touched.
 */
package com.miletor.finance.ui.search.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.miletor.finance.R;
import com.miletor.finance.service.analytics.NokLogger;
import com.miletor.finance.ui.search.view.adapters.SearchRecyclerViewAdapter;
import com.miletor.finance.ui.search.vm.SearchViewModel;

public class SearchFragment extends Fragment {

    private SearchViewModel viewModel;
    private RecyclerView searchRecyclerView;
    private RecyclerView.LayoutManager searchLayoutManager;
    private SearchRecyclerViewAdapter adapter;
    private TextInputLayout searchTextField;
    private EditText editText;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ViewModel is scoped to the activity, so the query and results outlive this
        // fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);

        // Search text field
        {
            searchTextField = view.findViewById(R.id.search_text_field);
            editText = searchTextField.getEditText();

            // getEditText can return null. In that case editTextListener attaches no listeners and
            // the query is not restored.
            editTextListener();
        }

        // Recycler view
        {
            adapter = new SearchRecyclerViewAdapter();
            searchRecyclerView = view.findViewById(R.id.search_recycler_view);
            // The RecyclerView's own size does not depend on how many results the adapter holds.
            searchRecyclerView.setHasFixedSize(true);
            searchLayoutManager = new LinearLayoutManager(getContext());
            searchRecyclerView.setLayoutManager(searchLayoutManager);
            searchRecyclerView.setAdapter(adapter);
            searchRecyclerViewListener();
        }

        // Updates live data for recycler view data
        viewModel.getSearchQuestionsLiveData().observe(getViewLifecycleOwner(),
                questions -> {
                    // The adapter receives the current query text together with each new result
                    // list.
                    adapter.updateData(questions, viewModel.getSearchFieldTextLiveData().getValue());
                });

        // Called after the field, the list and the observer are all set up.
        viewModel.onFragmentReady();

        // Logger
        NokLogger.getInstance().send(requireActivity(), "Search_Screen_Show");
    }

    private void editTextListener() {
        if (editText != null) {

            // The saved query is restored before the TextWatcher is attached, so restoring it does
            // not send a new search.
            editText.setText(viewModel.getSearchFieldTextLiveData().getValue());

            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The full current text is sent after every edit, including when the field is
                    // cleared to empty.
                    viewModel.onSearchQuery(s.toString());
                }
            });
        }
    }

    private void searchRecyclerViewListener() {
        // A touch on the list hides the keyboard and clears the field's focus. Returning false
        // lets the same touch still reach the list for scrolling and taps.
        searchRecyclerView.setOnTouchListener((v, event) -> {
            hideKeyboard(v);

            if (editText != null) {
                editText.clearFocus();
            }

            return false;
        });
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm =
                (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the window token of the view passed in, with no extra
        // flags.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
