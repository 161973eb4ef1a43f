// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.nativeads;

/** Which views of a native-ad layout get which asset; nothing is ever rendered here. */
public class ViewBinder {
    public static class Builder {
        /**
         * The layout and every id are dropped; build returns an empty binder.
         */
        public Builder(int layoutId) {
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
