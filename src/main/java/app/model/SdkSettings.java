package app.model;

/**
 *
 * Internal configuration of the SDK
 *
 */
public class SdkSettings {

    public String version;
    public String partnerKey;
    public boolean testMode;

    /**
     * False unless set; the field is public, so any code may change it.
     */
    public boolean isTestMode() {
        return testMode;
    }
}
