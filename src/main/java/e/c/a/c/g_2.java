package e.c.a.c;

import app.model.ResponseSettings;

import java.util.ArrayList;

/**
 * The "response" object of an answer: its tracking token (content.text), settings and recommendations.
 */
public class g_2 {

    private Content content;
    private ResponseSettings settings;
    private ArrayList<e_2> documents;

    /** The recommendations. */
    public ArrayList<e_2> a() {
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
