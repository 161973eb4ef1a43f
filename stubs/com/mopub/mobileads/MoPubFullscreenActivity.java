// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.mobileads;

import android.app.Activity;

/** The SDK's own full-screen ad screen; never started here. */
public class MoPubFullscreenActivity extends Activity {
}
