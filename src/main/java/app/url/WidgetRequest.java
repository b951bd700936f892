package app.url;

/**
 *
 * A request for one widget's recommendations on a page
 *
 */
public class WidgetRequest {

    private String url;
    private String widgetId;
    /** Position of the widget on the page; 0 is the first request of a page load. */
    private int idx;
    private String additionalData;
    private String mobileSubGroup;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * idx, additionalData and mobileSubGroup have no setters here, so a request built with the
     * setters keeps 0 and null for them.
     */
    public int getIdx() {
        return idx;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public String getMobileSubGroup() {
        return mobileSubGroup;
    }
}
