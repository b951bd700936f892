package app.model;

import app.url.WidgetRequest;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

/**
 *
 * A widget request's answer: {"response": {"content": {"text": tracking token}, "settings": {...}, "documents": [...]}}
 *
 */
public class ApiResponse {

    /** Set after parsing; never part of the answer. */
    private transient WidgetRequest request;
    /**
     * Filled by Gson from the "response" key; null when the answer lacks that key.
     */
    private OBRecommendationsResponse response;

    public WidgetRequest getRequest() {
        return request;
    }

    public void setRequest(WidgetRequest request) {
        this.request = request;
    }

    public OBRecommendationsResponse getResponse() {
        return response;
    }
}
