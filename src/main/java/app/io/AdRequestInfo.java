package app.io;

/**
 * What the shop's lists are requested with; it carries nothing yet.
 */
public class AdRequestInfo {
}
