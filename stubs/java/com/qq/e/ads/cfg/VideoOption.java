// Stand-in for the GDT (Tencent) ad SDK (not served by Maven Central): ad loads answer "no ad", init is only recorded.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        /**
         * Arguments are ignored here, unlike the SDK.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
