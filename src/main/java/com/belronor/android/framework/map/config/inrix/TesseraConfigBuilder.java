/*
 * Mutable counterpart of TesseraConfig: it copies a base config's five values, lets any of them be
 * overwritten, and snapshots them into a new immutable config when built.
 */
package com.belronor.android.framework.map.config.inrix;

/**
 * Builds a Tessera config starting from the values of another one (or from none when null).
 */
public class TesseraConfigBuilder {
    private String domain;
    private String release;
    private String culture;
    private String memberId;
    private String mapId;

    public TesseraConfigBuilder(TesseraConfig base) {
        // With a null base all fields stay null, so any value never set comes out null from
        // build().
        if (base != null) {
            domain = base.getDomain();
            release = base.getRelease();
            culture = base.getCulture();
            memberId = base.getMemberId();
            mapId = base.getMapId();
        }
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    /**
     * Each call creates a fresh config, so the builder can be changed and built again without
     * affecting configs it built earlier.
     */
    public TesseraConfig build() {
        return new TesseraConfig(domain, release, culture, memberId, mapId);
    }
}
