package com.sydania.news.model.config;

/**
 * The ids of the outside services the app config turns on; an empty id leaves that service off.
 */
public class ServiceConfig {

    public String facebookAppId;
    public String kruxConfigId;
    /**
     * Like the other ids, an empty value here leaves that service off.
     */
    public String revealKey;
}
