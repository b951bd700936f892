package app.model;

import app.url.WidgetRequest;
import e.c.a.c.g_2;

/**
 *
 * A widget request's answer: {"response": {"content": {"text": tracking token}, "settings": {...}, "documents": [...]}}
 *
 */
public class ApiResponse {

    /** Set after parsing; never part of the answer. */
    private transient WidgetRequest request;
    private g_2 response;

    public WidgetRequest getRequest() {
        return request;
    }

    public void setRequest(WidgetRequest request) {
        this.request = request;
    }

    public g_2 getResponse() {
        return response;
    }
}
