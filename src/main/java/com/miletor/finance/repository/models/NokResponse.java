package com.miletor.finance.repository.models;

import java.util.List;

/**
 * Body of the chapters call.
 */
public class NokResponse {

    private List<ChapterResponse> chapters;

    public List<ChapterResponse> getChapters() {
        return chapters;
    }
}
