/*
 * A data holder with public fields and matching getters.
 */
package app.blur.model;

/**
 * One app of the served promo list, read from its JSON fields of the same names.
 */
public class PromoApp {
    /**
     * Field names must match the JSON keys, because the Gson converter AdsLoader uses binds by
     * field name. A key missing from the response leaves its field null.
     */
    public String appName;
    public String description;
    public String actionText;
    public String iconUrl;
    public String coverUrl;
    public String linkUrl;
    public String packageName;

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
