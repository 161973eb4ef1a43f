// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.common;

import java.util.Map;

public class SdkConfiguration {
    public static class Builder {
        /**
         * Everything given to this builder is ignored.
         */
        public Builder(String adUnitId) {
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass, Map<String, String> configuration) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
