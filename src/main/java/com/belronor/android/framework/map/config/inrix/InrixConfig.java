package com.belronor.android.framework.map.config.inrix;

import java.util.HashMap;
import java.util.Map;

/**
 * Inrix config: a domain, and a mobile token and vendor id per NAIP slot.
 */
public class InrixConfig {
    private String domain;
    /**
     * Keyed by NAIP slot; slots need not be contiguous, and an unset slot reads as null.
     */
    private final Map<Integer, String> mobileTokens = new HashMap<Integer, String>();
    private final Map<Integer, String> vendorIds = new HashMap<Integer, String>();

    /**
     * Copies the given config; null gives an empty one.
     */
    public InrixConfig(InrixConfig source) {
        // The maps are copied, so adding tokens or vendor ids to either config leaves the other
        // unchanged.
        if (source != null) {
            domain = source.domain;
            mobileTokens.putAll(source.mobileTokens);
            vendorIds.putAll(source.vendorIds);
        }
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getMobileToken(int index) {
        return mobileTokens.get(index);
    }

    public void setMobileToken(int index, String mobileToken) {
        mobileTokens.put(index, mobileToken);
    }

    public String getVendorId(int index) {
        return vendorIds.get(index);
    }

    public void setVendorId(int index, String vendorId) {
        vendorIds.put(index, vendorId);
    }
}
