/*
 * Describes a selling point with an id, a title, a subtitle and a drawable resource id for its
 * icon. The create method builds the fixed list of four entries in display order. The no-argument
 * constructor and the setters allow an instance to be filled in field by field.
 */
package com.miletor.finance.ui.profile.models;

import com.miletor.finance.R;

import java.util.ArrayList;
import java.util.List;

public class SalesPoint {
    private Long id;
    private String title;
    private String subTitle;
    /**
     * Holds an R.drawable resource id, not an image.
     */
    private Integer icon;

    public SalesPoint() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    public Integer getIcon() {
        return icon;
    }
    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public SalesPoint(Long id, String title, String subTitle, Integer icon) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
    }

    /**
     * Builds a new list on every call, so a caller can change it without affecting other callers.
     * Ids run from 1 to 4 in insertion order, and the texts are hard-coded Russian strings rather
     * than string resources.
     */
    public static List<SalesPoint> create() {
        List<SalesPoint> list = new ArrayList<>();
        list.add(
                new SalesPoint(
                        1L,
                        "Доступ ко всем главам",
                        "18 глав содержат 1997 вопросов и задач. Вопросы на 70% пересекаются с актуальными вопросами из ФСФР Базовый и 1.0",
                        R.drawable.sp_chapters_icon
                )
        );
        list.add(
                new SalesPoint(
                        2L,
                        "Режим экзамена",
                        "Попробуй силы в режиме экзамена: 2 часа времени и 80 случайных вопросов",
                        R.drawable.sp_exam_icon
                )
        );
        list.add(
                new SalesPoint(3L,
                        "Статистика",
                        "Наблюдай за прогрессом. Статистика покажет, когда ты будешь готов к реальному экзамену",
                        R.drawable.statistics_icon
                )
        );
        list.add(
                new SalesPoint(
                        4L,
                        "Обсуждение вопросов",
                        "Задавай вопросы коллегам по цеху, обсуждайте вопросы, предлагай свои решения задач",
                        R.drawable.chat_icon
                )
        );
        return list;
    }
}
