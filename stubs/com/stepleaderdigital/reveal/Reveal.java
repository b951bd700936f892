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

    /** getInstance */
    public static Reveal H() { return instance; }
    /** getAPIKey */
    public String B() { return apiKey; }
    /** setAPIKey */
    public void l0(String key) { apiKey = key; }
    /** start */
    public void v0(Context application) { context = application; }
    /** restart */
    public void f0(Context context) { this.context = context; }
    /** getPersonas: none are assigned without the server. */
    public List<String> M() { return personas; }
}
