// Stand-in for Google Mobile Ads' PublisherAdRequest: keeps its content URL.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    private final String contentUrl;

    private PublisherAdRequest(String contentUrl) { this.contentUrl = contentUrl; }


    public static class Builder {
        private String contentUrl;

        /** Test devices only matter to the ad server. */
        public Builder addTestDevice(String deviceId) { return this; }
        public Builder setContentUrl(String url) { contentUrl = url; return this; }
        public PublisherAdRequest build() { return new PublisherAdRequest(contentUrl); }
    }
}
