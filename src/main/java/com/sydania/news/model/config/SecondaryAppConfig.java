package com.sydania.news.model.config;

import java.util.List;

/**
 * A customer's additions to the app config (SecondaryConfigLoader); AppConfigManager merges them
 * into the parent config.
 */
public class SecondaryAppConfig {

    public boolean forceFtue;
    /**
     * Gson leaves any list the JSON does not hold as null.
     */
    public List<Section> sections;
    public List<LiveStreamEntry> liveStreams;
    public List<FtueCustomization> ftueCustomizations;
    public AppConfig.Customization customization;
}
