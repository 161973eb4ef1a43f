package app.ads;

/**
 * show is false when the unit id fails the check, true when a reload started.
 */
public interface VideoRewardListener {
    void onAdUnavailable(boolean show);

    void onAdShown();
}
