/*
 * Holds a lazily created singleton carrying the SDK settings; setSettings must be called before
 * setPartnerKey, which writes the partner key and version into those settings.
 */
package app.sdk;

import app.SdkException;
import app.model.SdkSettings;

/**
 *
 * Controls SDK state
 *
 */
public class SdkManager {

    private volatile SdkSettings settings;
    private static SdkManager instance;

    public static boolean initialized;

    private SdkManager(){

    }

    public static SdkManager getInstance(){
        if(instance == null) {
            instance = new SdkManager();
        }

        return instance;
    }

    /**
     *  Sets the SDK version
     */
    private void applyVersion(){
        // Writes into the settings object passed to setSettings, so that object must not be null
        // here.
        settings.version = "2.2.0";
    }

    public static String getVersion(){
        return "2.2.0";
    }

    public void setPartnerKey(String partnerKey){

        // The flag is static, so only the first successful call takes effect and later keys are
        // ignored.
        if(!initialized) {
            if((partnerKey != null) && !partnerKey.equals("")) {
                settings.partnerKey = partnerKey;
            }else {
                // A null or empty key throws before the flag is set, so a later call can still
                // succeed.
                throw new SdkException("Partner key must have a non-null value");
            }

            applyVersion();
            initialized = true;
        }
    }

    /**
     * allows the internal configuration to be set
     * @param settings
     */
    public void setSettings(SdkSettings settings) {
        this.settings = settings;
    }
}
