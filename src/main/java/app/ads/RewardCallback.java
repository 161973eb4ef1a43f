/*
 * Receives, on each rewarded ad close, whether the reward was earned.
 */
package app.ads;

public interface RewardCallback {
    void onRewardResult(boolean available);
}
