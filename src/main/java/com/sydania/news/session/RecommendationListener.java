package com.sydania.news.session;

public interface RecommendationListener {
    /**
     * Called with the title of the recommendation the user clicked.
     */
    void onRecommendationClicked(String title);
}
