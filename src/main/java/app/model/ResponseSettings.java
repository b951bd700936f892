package app.model;

/**
 *
 * Settings sent with a response
 *
 */
public class ResponseSettings {

    /** Whether the response enables apv for its url. */
    private boolean apv;

    /**
     * Reads false when the settings omit apv.
     */
    public boolean isApv() {
        return apv;
    }
}
