/*
 * Immutable set of five strings. The constructor is package-private, so instances come from
 * TesseraConfigBuilder, which changes a value by copying a config and building a new one.
 */
package com.belronor.android.framework.map.config.inrix;

/**
 * Tessera config; made by {@link TesseraConfigBuilder}.
 */
public class TesseraConfig {
    private final String domain;
    private final String release;
    private final String culture;
    private final String memberId;
    private final String mapId;

    /**
     * No argument is checked; any of the five may be null.
     */
    TesseraConfig(String domain, String release, String culture, String memberId, String mapId) {
        this.domain = domain;
        this.release = release;
        this.culture = culture;
        this.memberId = memberId;
        this.mapId = mapId;
    }

    public String getDomain() {
        return domain;
    }

    public String getRelease() {
        return release;
    }

    public String getCulture() {
        return culture;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMapId() {
        return mapId;
    }
}
