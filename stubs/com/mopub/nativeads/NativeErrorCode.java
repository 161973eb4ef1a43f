// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.nativeads;

public enum NativeErrorCode {
    /**
     * One constant only; the SDK has more.
     */
    NETWORK_NO_FILL
}
