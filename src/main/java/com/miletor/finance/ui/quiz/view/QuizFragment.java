/*
 * Shows one question page. The question entity arrives as a serialized argument, its title is
 * shown, and its answers are listed through AnswerRecyclerViewAdapter. Choosing an answer reports
 * the choice to the activity-scoped QuizViewModel, may reveal the question's solution, refreshes
 * the list and asks QuizActivity to turn to the next page.
 */
package com.miletor.finance.ui.quiz.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.database.models.Answer;
import com.miletor.finance.database.models.AnswerSelectionType;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.ui.quiz.view.adapters.AnswerRecyclerViewAdapter;
import com.miletor.finance.ui.quiz.vm.QuizViewModel;

import java.util.List;

public class QuizFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the question and onCreateView reads it back.
     */
    private static final String QUESTION_KEY = "question_key";

    private QuestionEntity question;
    private TextView qizQuestion;
    private TextView emptyAnswers;
    private RecyclerView answerRecyclerView;
    private RecyclerView.LayoutManager answerLayoutManager;
    private QuizViewModel viewModel;
    private AnswerRecyclerViewAdapter adapter;
    private RelativeLayout solutionContainer;
    private TextView solutionText;
    private boolean prefSolution;

    public QuizFragment() {
    }

    /**
     * Passing the question through arguments lets the framework recreate the fragment, through the
     * empty constructor, with the same question.
     */
    public static QuizFragment newInstance(QuestionEntity question) {
        QuizFragment fragment = new QuizFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUESTION_KEY, question);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; the question is read here before
        // onViewCreated uses it.
        question = (QuestionEntity) getArguments().getSerializable(QUESTION_KEY);

        return inflater.inflate(R.layout.quiz_content_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once per view; pref_solution decides whether updateSolutionContainer may reveal the
        // solution.
        prefSolution = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getBoolean("pref_solution", false);

        // The activity scope yields the same QuizViewModel instance that QuizActivity uses.
        viewModel = new ViewModelProvider(requireActivity()).get(QuizViewModel.class);

        qizQuestion = view.findViewById(R.id.qiz_question);
        emptyAnswers = view.findViewById(R.id.empty_answers);
        answerRecyclerView = view.findViewById(R.id.answers_recycler_view);

        //Конфигурация списка
        answerRecyclerView.setHasFixedSize(true);
        // Answers are stacked vertically in a single column.
        answerLayoutManager = new LinearLayoutManager(getContext());
        answerRecyclerView.setLayoutManager(answerLayoutManager);

        //Загрузка данных
        qizQuestion.setText(question.getQuestion().getTitle());
        setupViewAdapter(question.getAnswers());
        // Looked up after the adapter is set. Only the selection callback uses them, and it runs
        // after onViewCreated has returned.
        solutionContainer = view.findViewById(R.id.solution_container);
        solutionText = view.findViewById(R.id.solution_text);
    }

    private void updateSolutionContainer() {
        if (prefSolution) {
            // Reveals the solution when any answer has selection SUCCESS and the question has a
            // non-null solution. Otherwise the container keeps the visibility it already has.
            for (int i = 0; i < question.getAnswers().size(); i++) {
                if (question.getQuestion().getSolution() != null) {
                    if (question.getAnswers().get(i).getSelection().equals(AnswerSelectionType.SUCCESS)) {
                        solutionContainer.setVisibility(View.VISIBLE);
                        solutionText.setText(question.getQuestion().getSolution());
                    }
                }
            }
        }
    }

    private void setupViewAdapter(List<Answer> answers) {
        // The view model is told first. The solution check and the list refresh then read the
        // question's answers, and only after that may the activity turn the page.
        adapter = new AnswerRecyclerViewAdapter(answers, selected -> {
            viewModel.updateAnswersSelected(selected, question);
            updateSolutionContainer();
            adapter.notifyDataSetChanged();

            // getActivity is null once the fragment is detached, and the cast requires
            // QuizActivity as host.
            QuizActivity activity = (QuizActivity) getActivity();
            if (activity != null) {
                activity.setNextPage();
            }
        });

        // An empty list shows the empty_answers text. Otherwise the text is INVISIBLE, which keeps
        // its space in the layout.
        if (answers.size() == 0) {
            emptyAnswers.setVisibility(View.VISIBLE);
        } else {
            emptyAnswers.setVisibility(View.INVISIBLE);
        }

        answerRecyclerView.setAdapter(adapter);
    }
}
