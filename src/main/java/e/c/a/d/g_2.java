package e.c.a.d;

/**
 * Receives the result of a recommendations fetch, on the main thread.
 */
public interface g_2 {

    void onOutbrainRecommendationsSuccess(e.c.a.c.g_2 response);

    void onOutbrainRecommendationsFailure(Exception exception);
}
