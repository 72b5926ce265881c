/*
 * Shows search result rows, each with a question title whose first case-insensitive match of the
 * search text is set in bold, and the title of that question's correct answer below it. updateData
 * replaces the held rows and the query together and redraws every row, and onBindViewHolder reads
 * both each time a row is bound.
 */
package com.miletor.finance.ui.search.view.adapters;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miletor.finance.R;
import com.miletor.finance.database.models.QuestionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SearchRecyclerViewAdapter.ViewHolder> {

    /**
     * The adapter's own list: updateData copies the caller's elements into it, so later adds or
     * removes on the caller's list do not reach the adapter.
     */
    private final List<QuestionEntity> questions = new ArrayList<>();
    /**
     * Starts as an empty string, so rows bound before the first updateData still have a non-null
     * query to highlight.
     */
    private String sentence = "";

    public void updateData(List<QuestionEntity> questions, String searchQuery) {
        this.questions.clear();
        this.questions.addAll(questions);
        this.sentence = searchQuery;
        this.notifyDataSetChanged();
    }

    public SearchRecyclerViewAdapter() {
    }

    @NonNull
    @Override
    public SearchRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.search_recycler_element, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.questionTitleText.setText(setSubstringTypeface(questions.get(position).getQuestion().getTitle(), sentence));
        if (questions.get(position).getCorrectAnswer() != null) {
            holder.correctAnswerText.setText(questions.get(position).getCorrectAnswer().getTitle());
        } else {
            // Questions without a correct answer show a fixed placeholder text instead of an empty
            // line.
            holder.correctAnswerText.setText("Нет ответа");
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    private SpannableString setSubstringTypeface(String s, String substring) {
        // Both sides are lowercased with Locale.ROOT, so the match ignores case the same way under
        // every device locale. For "What is a bond" and query "BOND", the index is 10 and bold
        // covers 10 up to 14, with the end excluded. A miss gives -1 and the text comes back
        // without a span. An empty query gives index 0 and a zero-length span, so nothing shows in
        // bold.
        int spanBegin = s.toLowerCase(Locale.ROOT).indexOf(substring.toLowerCase(Locale.ROOT));
        int spanEnd = spanBegin + substring.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        if (spanBegin >= 0) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), spanBegin, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return new SpannableString(ssb);
    }

    /**
     * Holds the two text views found once per inflated row, so binding does not search the row
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView questionTitleText;
        private final TextView correctAnswerText;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            questionTitleText = itemView.findViewById(R.id.question_title_text);
            correctAnswerText = itemView.findViewById(R.id.correct_answer_text);
        }
    }


}
