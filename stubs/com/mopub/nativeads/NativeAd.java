// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.nativeads;

/** No instance is ever made here: native requests never fill. */
public class NativeAd {
}
