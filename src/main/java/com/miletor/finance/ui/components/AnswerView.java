/*
 * A custom view that inflates answer_component into itself, reads the integer "type" attribute
 * from its XML (0 when unset), and paints the inner container's background to match. setText and
 * setType can change the text and the state after construction.
 */
package com.miletor.finance.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miletor.finance.R;

/**
 * One answer of a question: its text on a background that shows the answer's state. The type
 * values follow the order of AnswerSelectionType: unselected 0, selected 1, success 2, failed 3.
 */
public class AnswerView extends RelativeLayout {
    private final RelativeLayout answerContainer;
    private final TextView answerText;

    public AnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The attributes are resolved through the theme with no default style, so only values
        // written on the view's XML tag take effect.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.Answer,
                0, 0
        );

        int type;
        // The finally block recycles the TypedArray even if reading fails, so it is not leaked.
        try {
            type = styledAttributes.getInt(R.styleable.Answer_type, 0);
        } finally {
            styledAttributes.recycle();
        }

        // Inflating must come before the lookups below, or both fields would be null and setType
        // would throw.
        LayoutInflater.from(context).inflate(R.layout.answer_component, this);

        answerContainer = findViewById(R.id.answer_container);
        answerText = findViewById(R.id.answer_text);
        setType(type);
    }

    public void setType(int type) {
        switch (type) {
            case 1:
                answerContainer.setBackgroundResource(R.drawable.answer_selected_background);
                break;
            case 2:
                answerContainer.setBackgroundResource(R.drawable.answer_success_background);
                break;
            case 3:
                answerContainer.setBackgroundResource(R.drawable.answer_failed_background);
                break;
            // Covers 0 and every value outside 1 to 3; for example, a type of 7 shows the
            // unselected background.
            default:
                answerContainer.setBackgroundResource(R.drawable.answer_unselected_background);
                break;
        }
    }

    public void setText(CharSequence text) {
        answerText.setText(text);
    }
}
