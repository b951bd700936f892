package com.outbrain.OBSDK.Entities;

import app.model.ResponseSettings;

import java.util.ArrayList;

/**
 * The "response" object of an answer: its tracking token (content.text), settings and recommendations.
 */
public class OBRecommendationsResponse {

    private Content content;
    private ResponseSettings settings;
    /**
     * Named after the JSON key; getAll returns this same list, which is null when the key is
     * absent.
     */
    private ArrayList<OBRecommendation> documents;

    /** The recommendations. */
    public ArrayList<OBRecommendation> getAll() {
        return documents;
    }

    public Content getContent() {
        return content;
    }

    public ResponseSettings getSettings() {
        return settings;
    }

    public static class Content {

        private String text;

        public String getText() {
            return text;
        }
    }
}
