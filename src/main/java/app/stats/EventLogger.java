/*
 * Sets the shared ad configuration's primary platform to "fb" on each call.
 */
package app.stats;

import app.ads.AdConfig;

public class EventLogger {
  public static void logEvent() {
    AdConfig.getInstance().setPrimaryPlatform("fb");
  }
}
