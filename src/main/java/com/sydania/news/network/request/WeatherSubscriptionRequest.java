package com.sydania.news.network.request;

import java.util.List;

/**
 * Request body for the severe weather preference call.
 */
public class WeatherSubscriptionRequest {
    public WeatherSubscriptionRequest(List<String> categories) {
    }
}
