/*
 * Tries rewarded-ad providers one after another when showing fails: the first list entry has
 * already been asked by MediationLoader.showRewardedAd, and each onAdUnavailable moves to the next
 * entry, up to index 3. A successful show is forwarded to the caller's listener unchanged.
 */
package app.ads;

import android.app.Activity;

import java.util.List;

class RewardFallbackListener implements VideoRewardListener {
    
    /**
     * The caller's listener; it may be null and each forward here checks it.
     */
    private final VideoRewardListener callback;
    /**
     * Read by index, not copied, so its size is checked when each failure arrives.
     */
    private final List<String> providers;
    private final Activity activity;
    
    public RewardFallbackListener(VideoRewardListener callback, List<String> providers, Activity activity) {
        this.callback = callback;
        this.providers = providers;
        this.activity = activity;
    }
    
    @Override
    public void onAdShown() {
        if (callback != null) {
            callback.onAdShown();
        }
    }
    
    /**
     * With one entry the failure goes straight to callback; otherwise entries 1, 2 and 3 are tried
     * in turn, each wrapped like this one except the last, which gets callback itself. With ["am",
     * "fb"]: "am" is unavailable, "fb" is tried, and if "fb" is unavailable too, size 2 is not
     * above 2, so callback hears it.
     */
    @Override
    public void onAdUnavailable(boolean reloadStarted) {
        
        // The reloadStarted value passed on comes from the last provider that failed, not the first.
        if (providers.size() > 1) {
            
            MediationLoader.showRewardedAd(activity, providers.get(1), new VideoRewardListener() {
                
                @Override
                public void onAdShown() {
                    if (callback != null) {
                        callback.onAdShown();
                    }
                }
                
                @Override
                public void onAdUnavailable(boolean reloadStarted) {
                    
                    if (providers.size() > 2) {
                        
                        MediationLoader.showRewardedAd(activity, providers.get(2), new VideoRewardListener() {
                            
                            @Override
                            public void onAdShown() {
                                if (callback != null) {
                                    callback.onAdShown();
                                }
                            }
                            
                            @Override
                            public void onAdUnavailable(boolean reloadStarted) {
                                
                                if (providers.size() > 3) {
                                    
                                    MediationLoader.showRewardedAd(activity, providers.get(3), callback);
                                    
                                } else {
                                    if (callback != null) {
                                        callback.onAdUnavailable(reloadStarted);
                                    }
                                }
                                
                            }
                            
                        });
                        
                    } else {
                        if (callback != null) {
                            callback.onAdUnavailable(reloadStarted);
                        }
                    }
                    
                }
                
            });
            
        } else {
            if (callback != null) {
                callback.onAdUnavailable(reloadStarted);
            }
        }
        
    }
    
}
