// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.nativeads;

/** What MoPubNative takes as a renderer. */
public interface MoPubAdRenderer {
}
