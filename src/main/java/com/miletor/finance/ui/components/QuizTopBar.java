/*
 * Draws a quiz header with a progress bar and, on the right, either a timer in exam mode or a star
 * that reflects the selected state. The four values exam, selected, time and progress start from
 * XML attributes and change through setters, each of which requests a layout. onMeasure then
 * copies the current values into the child views. Click listeners for the cancel area and the
 * right image are set on those child views.
 */
package com.miletor.finance.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.miletor.finance.R;
import com.miletor.finance.utils.StringService;

public class QuizTopBar extends RelativeLayout {
    private final LinearProgressIndicator quizProgress;
    private final TextView quizTimeCount;

    private final RelativeLayout cancelContainer;
    private final ImageView quizRightImage;

    private boolean exam;
    private boolean selected;

    private int progress;
    private long time;

    public QuizTopBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Default style attribute and resource are 0, so only the given attributes and the theme
        // supply values, with the defaults below used otherwise.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.QuizTopBar,
                0, 0
        );

        // read and save styled attributes
        try {
            exam = styledAttributes.getBoolean(R.styleable.QuizTopBar_exam, false);
            selected = styledAttributes.getBoolean(R.styleable.QuizTopBar_selected, false);
            time = styledAttributes.getInt(R.styleable.QuizTopBar_time, 0);
            progress = styledAttributes.getInt(R.styleable.QuizTopBar_progress, 0);
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a read throws.
            styledAttributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this layout; it has to come before the findViewById calls, which
        // would otherwise return null.
        inflater.inflate(R.layout.quiz_top_bar_element, this);

        cancelContainer = findViewById(R.id.quiz_cancel_icon_container);
        quizRightImage = findViewById(R.id.quiz_right_image);
        quizTimeCount = findViewById(R.id.quiz_time_count);
        quizProgress = findViewById(R.id.quiz_progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child views are refreshed on every measure pass, so a state change becomes visible only
        // after requestLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        quizProgress.setProgress(progress);
        quizTimeCount.setText(StringService.secondsToStringFormat(time));

        if (exam) {
            quizTimeCount.setVisibility(VISIBLE);
            // Threshold is 15*60 = 900: a time of 900 gives green text and icon, 899 gives red.
            // Progress and the time text are set in both modes.
            if (time >= 15*60) {
                quizTimeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                quizRightImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_time_icon_green));
            } else {
                quizTimeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                quizRightImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_time_icon_red));
            }
        } else {
            quizTimeCount.setVisibility(GONE);
            // Selection only picks the star here; in exam mode the right image always shows a
            // clock icon.
            if (selected) {
                quizRightImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_star_icon_selected));
            } else {
                quizRightImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_star_icon));
            }
        }
    }

    public void setProgress(int newProgress) {
        progress = newProgress;
        // The indicator only takes the new value on the next measure pass.
        requestLayout();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setSelected(boolean newSelected) {
        selected = newSelected;
        invalidate();
        requestLayout();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setTime(long newTime) {
        // Only the exam branch of onMeasure colors the text and icon by this value; outside exam
        // mode the time view is hidden.
        time = newTime;
        invalidate();
        requestLayout();
    }

    public long getTime() {
        return time;
    }

    public void setExam(boolean newExam) {
        // Switching modes on the next measure shows or hides the time and swaps the right image
        // between clock and star.
        exam = newExam;
        invalidate();
        requestLayout();
    }

    public boolean isExam() {
        return exam;
    }

    public void setOnClickCancelListener(OnClickListener onClickListener) {
        // The listener goes on the cancel container, not on the bar itself, so taps elsewhere on
        // the bar are not delivered to it.
        cancelContainer.setOnClickListener(onClickListener);
    }

    public void setOnClickRightImageListener(OnClickListener onClickListener) {
        quizRightImage.setOnClickListener(onClickListener);
    }
}
