/*
 * Body of the weather preference PATCH, which Gson writes as {"categories":[...]} using the field
 * name as the key.
 */
package com.sydania.news.network.request;

import java.util.List;

public class WeatherSubscriptionRequest {
    private final List<String> categories;

    public WeatherSubscriptionRequest(List<String> categories) {
        this.categories = categories;
    }
}
