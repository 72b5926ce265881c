package com.miletor.finance.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.miletor.finance.database.models.QuestionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExamCreator {

    private static List<QuestionEntity> examQuestions;

    /**
     * Each time the source list changes, this picks a new random set of up to 80 questions and
     * replaces the shared static list.
     */
    public static LiveData<List<QuestionEntity>> getExamQuestions(LiveData<List<QuestionEntity>> allQuestions) {
        return Transformations.map(allQuestions, questions -> {
            Random random = new Random();
            examQuestions = new ArrayList<>();
            int num = 0;
            int i = 0;

            // Up to 80 distinct questions with answers: a smaller bank gives all of them, and a
            // bank without any gives none.
            long withAnswers = questions.stream().filter(question -> question.getAnswers().size() > 0).count();
            while (num != 80 && num < withAnswers) {
                i = random.nextInt(questions.size());
                if (!isQuestionInExam(questions.get(i).getQuestion().getId()) && questions.get(i).getAnswers().size() > 0) {
                    examQuestions.add(questions.get(i));
                    num++;
                }
            }

            return examQuestions;
        });
    }


    private static Boolean isQuestionInExam(long questionId) {
        if (examQuestions != null) {
            for (int i = 0; i < examQuestions.size(); i++) {
                if (examQuestions.get(i).getQuestion().getId() == questionId) {
                    return true;
                }
            }
        }
        return false;
    }

}
