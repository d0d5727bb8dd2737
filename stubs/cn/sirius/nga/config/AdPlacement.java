// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// One ad request: the ad slot (code id), playback settings and orientation (1 portrait, 2 landscape).
package cn.sirius.nga.config;

public class AdPlacement {

    private final String codeId;
    private final NGMediationAdPlacement mediationAdPlacement;
    private final int orientation;

    private AdPlacement(Builder builder) {
        this.codeId = builder.codeId;
        this.mediationAdPlacement = builder.mediationAdPlacement;
        this.orientation = builder.orientation;
    }

    public String getCodeId() {
        return codeId;
    }

    @Override
    public String toString() {
        return "codeId=" + codeId + ", orientation=" + orientation + ", " + mediationAdPlacement;
    }

    public static class Builder {
        private String codeId;
        private NGMediationAdPlacement mediationAdPlacement;
        private int orientation = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setMediationAdPlacement(NGMediationAdPlacement mediationAdPlacement) {
            this.mediationAdPlacement = mediationAdPlacement;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdPlacement build() {
            return new AdPlacement(this);
        }
    }
}
