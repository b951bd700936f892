// Stand-in for the Reveal SDK's Reveal (no beacon scanning, no server): keeps its API key, the context it was started with and its personas list.
package com.stepleaderdigital.reveal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Reveal {
    private static final Reveal instance = new Reveal();
    private volatile String apiKey;
    private volatile Context context;
    private final List<String> personas = new ArrayList<>();

    public static Reveal getInstance() { return instance; }
    public String getAPIKey() { return apiKey; }
    public void setAPIKey(String key) { apiKey = key; }
    public void start(Context application) { context = application; }
    public void restart(Context context) { this.context = context; }
    /** getPersonas: none are assigned without the server. */
    public List<String> getPersonas() { return personas; }
}
