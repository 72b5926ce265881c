/*
 * Shows a question's answers as a list and reports taps to an EventListener by their position in
 * that list. The answers list is held by reference, so changes made to those Answer objects
 * elsewhere appear here once the rows are rebound. Each row takes its text from the answer's title
 * and its look from the answer's selection state.
 */
package com.miletor.finance.ui.quiz.view.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.database.models.Answer;
import com.miletor.finance.ui.components.AnswerView;

import java.util.List;

public class AnswerRecyclerViewAdapter extends RecyclerView.Adapter<AnswerRecyclerViewAdapter.ViewHolder> {

    private final List<Answer> answers;
    private boolean isSelected;
    EventListener listener;

    public AnswerRecyclerViewAdapter(List<Answer> answers, EventListener listener) {
        this.answers = answers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to itself. Attaching it here as
        // well would fail.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_recycler_element,
                parent, false);

        ViewHolder holder = new ViewHolder(view);

        // Set click listener for view
        view.setOnClickListener(v -> {
            // Position is read at click time because holders are recycled across positions.
            // NO_POSITION means the item is being removed or the data changed before layout,
            // so that tap is dropped.
            int currentPosition = holder.getAdapterPosition();

            if (currentPosition != RecyclerView.NO_POSITION) {
                // The position given to the listener is an index into the answers list this
                // adapter was built with.
                listener.onEvent(currentPosition);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerRecyclerViewAdapter.ViewHolder holder, int position) {
        Answer answer = answers.get(position);
        holder.answer.setText(answers.get(position).getTitle());
        // AnswerView receives the enum ordinal, not the enum itself. Reordering the
        // AnswerSelectionType constants therefore changes which look each state gets.
        holder.answer.setType(answer.getSelection().ordinal());
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AnswerView answer;

        private ViewHolder(View itemView) {
            super(itemView);
            // The AnswerView is looked up once per holder, so binding does not search the view
            // tree again.
            answer = itemView.findViewById(R.id.answer_element);
        }
    }

    public interface EventListener {
        void onEvent(int position);
    }
}
