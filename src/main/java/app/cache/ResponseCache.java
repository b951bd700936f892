/*
 * Keeps one text value per widget URL, taken from a response's content text, so later requests for
 * that URL can send it back.
 */
package app.cache;

import app.model.ApiResponse;
import app.url.WidgetRequest;

import java.util.HashMap;

/**
 *
 * Caches reponses so we can later use tracking token
 *
 */
public class ResponseCache {

    private final  HashMap<String, String> responses = new HashMap<>();

    public String getCachedResponse(WidgetRequest request) {
        // A request at index 0 never gets a cached value, even when one is stored for its URL.
        if (request.getIdx() == 0) {
            return null;
        }

        if (responses.containsKey(request.getUrl())) {
            return responses.get(request.getUrl());
        }

        return null;
    }

    public void storeResponse(ApiResponse apiResponse) {

        final WidgetRequest wr = apiResponse.getRequest();
        String trackingToken = apiResponse.getResponse().getContent().getText();

        // An existing entry is replaced only by an index 0 response, while the first response seen
        // for a URL is always stored.
        if (responses.containsKey(wr.getUrl())) {
            if(wr.getIdx()==0) {
                responses.put(wr.getUrl(), trackingToken);
            }
        }else {
            responses.put(wr.getUrl(), trackingToken);
        }
    }
}
