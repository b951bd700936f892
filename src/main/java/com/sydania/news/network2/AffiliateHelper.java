/*
 * Builds request values tied to the configured affiliate: the affiliate host header used by the
 * platform calls, and a postal code suffixed with a US country tag.
 */
package com.sydania.news.network2;

import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.Customer;

public final class AffiliateHelper {

    /**
     * Starts from a template host and substitutes the customer's affiliate id for the placeholder.
     * For id abc the result is abc.platform.newsvendor.example. A missing customer or id returns
     * the template unchanged.
     */
    public static String getAffiliateHost() {
        String host = "affiliateId.platform.newsvendor.example";
        Customer customer = AppConfigManager.getInstance().getAppConfig().customer;
        if (customer != null) {
            String affiliateId = customer.getAffiliateId();
            if (affiliateId != null) {
                host = host.replace("affiliateId", affiliateId);
            }
        }
        return host;
    }

    /**
     * Appends :US, so 12345 becomes 12345:US. String concatenation turns null into null:US.
     */
    public static String getWsiPostalCodeFormat(String postalCode) {
        return postalCode + ":US";
    }
}
