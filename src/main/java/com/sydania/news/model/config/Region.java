package com.sydania.news.model.config;

import java.util.Objects;

/**
 * A region of the app; each has its own app config, read under its appId. Regions are equal when
 * their appIds are.
 */
public class Region {

    public String name;
    public String appId;
    public String logoUrl;

    @Override
    public boolean equals(Object o) {
        // Name and logo are ignored; two regions that both have a null appId are equal.
        return o instanceof Region && Objects.equals(appId, ((Region) o).appId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(appId);
    }
}
