/*
 * Immutable style built through Builder. The builder holds resource ids with platform defaults,
 * and build resolves the four colours once against the builder's context, while the two icons stay
 * ids. A later theme or configuration change does not alter a StyleConfig already built.
 */
package com.common.android.library_common.util_common;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Colours (resolved values) and icons (drawable ids) of the library's toasts and dialogs.
 */
public class StyleConfig {
    /**
     * ARGB colour values, not resource ids.
     */
    public final int backgroundColor;
    public final int primaryColor;
    public final int secondaryColor;
    public final int accentColor;
    /**
     * Drawable resource ids, which the caller resolves.
     */
    public final int warningIcon;
    public final int infoIcon;

    private StyleConfig(Builder b) {
        // Throws Resources.NotFoundException at build time if a colour id does not exist.
        backgroundColor = ContextCompat.getColor(b.context, b.backgroundColor);
        primaryColor = ContextCompat.getColor(b.context, b.primaryColor);
        secondaryColor = ContextCompat.getColor(b.context, b.secondaryColor);
        accentColor = ContextCompat.getColor(b.context, b.accentColor);
        warningIcon = b.warningIcon;
        infoIcon = b.infoIcon;
    }

    public static class Builder {
        private final Context context;
        /**
         * The defaults are framework resources, so a builder with no setters still gives a
         * complete style.
         */
        private int backgroundColor = android.R.color.background_dark;
        private int primaryColor = android.R.color.white;
        private int secondaryColor = android.R.color.darker_gray;
        private int accentColor = android.R.color.holo_blue_light;
        private int warningIcon = android.R.drawable.ic_dialog_alert;
        private int infoIcon = android.R.drawable.ic_dialog_info;

        /**
         * The context is used only in build, to resolve the colours.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes a colour resource id, not a colour value; an ARGB int here would fail to resolve
         * in build.
         */
        public Builder backgroundColor(@ColorRes int color) {
            backgroundColor = color;
            return this;
        }

        public Builder primaryColor(@ColorRes int color) {
            primaryColor = color;
            return this;
        }

        public Builder secondaryColor(@ColorRes int color) {
            secondaryColor = color;
            return this;
        }

        public Builder accentColor(@ColorRes int color) {
            accentColor = color;
            return this;
        }

        public Builder warningIcon(@DrawableRes int icon) {
            warningIcon = icon;
            return this;
        }

        public Builder infoIcon(@DrawableRes int icon) {
            infoIcon = icon;
            return this;
        }

        /**
         * Each call makes a new StyleConfig, so the builder can be reused.
         */
        public StyleConfig build() {
            return new StyleConfig(this);
        }
    }
}
