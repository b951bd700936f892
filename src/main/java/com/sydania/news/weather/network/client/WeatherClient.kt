package com.sydania.news.weather.network.client

import com.sydania.news.network.client.WeatherServiceClient
import retrofit.Retrofit

/**
 * The client of the weather service, which also answers the city search (LocationApi).
 */
object WeatherClient {
    /**
     * Built on the object's first access, then shared by every caller.
     */
    val client: Retrofit = WeatherServiceClient.getClient()
}
