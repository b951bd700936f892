package com.sydania.news.session;

public interface RecommendationListener {
    /**
     * Called with the url of the recommendation the user clicked.
     */
    void onRecommendationClicked(String url);
}
