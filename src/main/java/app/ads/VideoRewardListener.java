package app.ads;

/**
 * reloadStarted is false when the unit id fails the check, true when a reload started.
 */
public interface VideoRewardListener {
    void onAdUnavailable(boolean reloadStarted);

    void onAdShown();
}
