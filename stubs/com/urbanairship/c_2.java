// Stand-in for the Urban Airship SDK's AirshipConfigOptions and its Builder (b_2): holds the values it is given.
package com.urbanairship;

public class c_2 {
    public final String appKey, appSecret, gcmSender;
    public final boolean inProduction;

    private c_2(b_2 b) { appKey = b.appKey; appSecret = b.appSecret; gcmSender = b.gcmSender; inProduction = b.inProduction; }

    public static class b_2 {
        private String appKey, appSecret, gcmSender;
        private boolean inProduction;

        public b_2 g0(String appKey) { this.appKey = appKey; return this; }
        public b_2 h0(String appSecret) { this.appSecret = appSecret; return this; }
        public b_2 Z(String gcmSender) { this.gcmSender = gcmSender; return this; }
        public b_2 b0(boolean inProduction) { this.inProduction = inProduction; return this; }
        public c_2 H() { return new c_2(this); }
    }
}
