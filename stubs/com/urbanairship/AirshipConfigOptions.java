// Stand-in for the Urban Airship SDK's AirshipConfigOptions and its Builder: holds the values it is given.
package com.urbanairship;

public class AirshipConfigOptions {
    public final String productionAppKey, productionAppSecret, gcmSender;
    public final boolean inProduction;

    private AirshipConfigOptions(Builder b) { productionAppKey = b.productionAppKey; productionAppSecret = b.productionAppSecret; gcmSender = b.gcmSender; inProduction = b.inProduction; }

    public static class Builder {
        private String productionAppKey, productionAppSecret, gcmSender;
        private boolean inProduction;

        public Builder setProductionAppKey(String productionAppKey) { this.productionAppKey = productionAppKey; return this; }
        public Builder setProductionAppSecret(String productionAppSecret) { this.productionAppSecret = productionAppSecret; return this; }
        public Builder setGcmSender(String gcmSender) { this.gcmSender = gcmSender; return this; }
        public Builder setInProduction(boolean inProduction) { this.inProduction = inProduction; return this; }
        public AirshipConfigOptions build() { return new AirshipConfigOptions(this); }
    }
}
