// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.mobileads;

public class FacebookAdapterConfiguration {
}
