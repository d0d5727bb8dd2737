// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// Settings for NGAdSdk.init.
package cn.sirius.nga.config;

public class NGAdConfig {

    private final String appId;
    private final boolean debug;

    private NGAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(this);
        }
    }
}
