// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
