package com.sydania.news.network.client;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.SimpleXmlConverterFactory;

/**
 * A static class to hold WDT request's client instances
 */
public class WdtClients {

    private static HashMap<String, Retrofit> clients = new HashMap<>();


    /**
     * Given the WDT API request type, return the request's base url string
     *
     * @param requestType alert or conditions
     * @return baseUrl to be used in an API request
     */
    private static String getBaseUrl(final String requestType) {

        // A null requestType throws from the switch on a String. Unknown types get an empty base
        // URL.
        switch (requestType) {
            case "conditions" :
                return "https://skywisefeeds.wdtinc.com/";
            case "alerts" :
                return "http://weather.wdtinc.com/";
            default:
                return "";
        }
    }


    /**
     * Build a retrofit client for given request type. Cache the client so
     * that creating a new client is required once per request type
     *
     * @param requestType conditions or alerts
     * @return Retrofit client for given request type
     */
    public synchronized static Retrofit getClient(String requestType) {

        // One cached client per request type, created on first use and reused for the life of the
        // process.
        Retrofit client = clients.get(requestType);

        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();

            // set base url
            builder.baseUrl(getBaseUrl(requestType));

            // add suitable converter factory; any type other than conditions gets the alerts one
            builder.addConverterFactory(StringUtils.contains(requestType, "conditions") ? GsonConverterFactory.create() : SimpleXmlConverterFactory.create());

            client = builder.build();

            clients.put(requestType, client);
        }

        return client;
    }

}
