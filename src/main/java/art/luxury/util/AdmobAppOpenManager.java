/*
 * Counts started screens to tell when the app comes to the front. Only that first start either
 * shows the waiting ad or asks for one. fetchAd and the load callback share appOpenAd and loading,
 * so at most one ad is requested or held at a time. The constructor registers the callbacks
 * itself, so creating one instance is enough.
 */
package art.luxury.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdConfig;
import app.config.RemoteConfig;
import app.utils.Logger;
import app.util.BitmapRecycler;

/**
 * AdMob app-open ads: when the app comes to the front (its first screen starts), a ready ad is
 * shown, otherwise the next one is fetched. The ad id is the remote config's "am_oa" slot.
 */
public class AdmobAppOpenManager implements Application.ActivityLifecycleCallbacks {

    public final Application application;
    public AppOpenAd appOpenAd;
    /**
     * True from a request until its callback, so no second request is sent meanwhile.
     */
    public boolean loading;
    /**
     * Screens started and not yet stopped; 0 means the app is in the background.
     */
    public int startedCount;

    public AdmobAppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Asks for one ad at a time, and none while one is waiting or the id is empty.
     */
    public void fetchAd() {
        // The id is read again on every fetch, so a changed remote value applies to the next
        // request.
        String adId = RemoteConfig.getInstance().getValue(application, AdConfig.getInstance().splashAdId);
        if (appOpenAd != null || loading || BitmapRecycler.isEmpty(adId)) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, adId, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Both callbacks clear loading, so a failed load does not block the next
                        // fetch.
                        loading = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        loading = false;
                        Logger.log("Admob app open failed: " + errorCode);
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old count. Going from 0 to 1 passes; a second screen
        // starting at 1 returns, so only the return to the front acts.
        if (startedCount++ > 0) {
            return;
        }
        if (appOpenAd != null) {
            AppOpenAd ad = appOpenAd;
            // Cleared before showing, so one ad is never shown twice and the next return to the
            // front fetches a new one.
            appOpenAd = null;
            ad.show(activity);
        } else {
            fetchAd();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Back at 0 when every started screen has stopped, which arms the next start.
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
