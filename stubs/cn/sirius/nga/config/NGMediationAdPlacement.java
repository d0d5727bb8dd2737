// Stand-in for the UC ad SDK "NGA" (outside code, not on a registry).
// Playback settings of one ad request.
package cn.sirius.nga.config;

public class NGMediationAdPlacement {

    private final boolean muted;
    private final float volume;
    private final boolean bidNotify;

    private NGMediationAdPlacement(Builder builder) {
        this.muted = builder.muted;
        this.volume = builder.volume;
        this.bidNotify = builder.bidNotify;
    }

    @Override
    public String toString() {
        return "muted=" + muted + ", volume=" + volume + ", bidNotify=" + bidNotify;
    }

    public static class Builder {
        private boolean muted;
        private float volume = 1.0f;
        private boolean bidNotify;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            this.bidNotify = bidNotify;
            return this;
        }

        public NGMediationAdPlacement build() {
            return new NGMediationAdPlacement(this);
        }
    }
}
