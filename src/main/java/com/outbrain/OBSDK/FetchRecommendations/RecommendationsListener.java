package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

/**
 * Receives the result of a recommendations fetch, on the main thread.
 */
public interface RecommendationsListener {

    void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response);

    /**
     * Also called for JSON and network errors, not only for HTTP failures.
     */
    void onOutbrainRecommendationsFailure(Exception exception);
}
