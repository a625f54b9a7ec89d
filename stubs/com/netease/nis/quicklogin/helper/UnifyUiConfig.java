package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

/**
 * Stand-in for the NetEase one-key login SDK's authorisation page config (not served). The
 * stand-in shows no page, so the builder accepts every setting and keeps none.
 */
public class UnifyUiConfig {
    private UnifyUiConfig() {
    }

    public static class Builder {
        public Builder setNavigationHeight(int height) { return this; }
        public Builder setHideNavigationBackIcon(boolean hide) { return this; }
        public Builder setBackgroundImage(String name) { return this; }
        public Builder setNavigationTitleColor(int color) { return this; }
        public Builder setNavigationTitle(String title) { return this; }
        public Builder setLogoIconName(String name) { return this; }
        public Builder setHideLogo(boolean hide) { return this; }
        public Builder setMaskNumberColor(int color) { return this; }
        public Builder setMaskNumberSize(int size) { return this; }
        public Builder setMaskNumberTypeface(Typeface typeface) { return this; }
        public Builder setMaskNumberTopYOffset(int offset) { return this; }
        public Builder setMaskNumberXOffset(int offset) { return this; }
        public Builder setSloganSize(int size) { return this; }
        public Builder setSloganColor(int color) { return this; }
        public Builder setSloganTopYOffset(int offset) { return this; }
        public Builder setSloganXOffset(int offset) { return this; }
        public Builder setLoginBtnText(String text) { return this; }
        public Builder setLoginBtnBackgroundRes(String name) { return this; }
        public Builder setLoginBtnTextColor(int color) { return this; }
        public Builder setLoginBtnWidth(int width) { return this; }
        public Builder setLoginBtnHeight(int height) { return this; }
        public Builder setLoginBtnTextSize(int size) { return this; }
        public Builder setLoginBtnXOffset(int offset) { return this; }
        public Builder setLoginBtnTopYOffset(int offset) { return this; }
        public Builder setPrivacyTextStart(String text) { return this; }
        public Builder setHidePrivacyCheckBox(boolean hide) { return this; }
        public Builder setPrivacyMarginLeft(int margin) { return this; }
        public Builder setPrivacyTextEnd(String text) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacySize(int size) { return this; }
        public Builder setPrivacyProtocolColor(int color) { return this; }
        public Builder setPrivacyBottomYOffset(int offset) { return this; }
        public Builder setPrivacyTextGravityCenter(boolean center) { return this; }
        public Builder setCheckedImageName(String name) { return this; }
        public Builder setUnCheckedImageName(String name) { return this; }

        /**
         * The view is never shown and the listener never called here, unlike the real SDK, which
         * adds the view to the login page.
         */
        public Builder addCustomView(View view, String viewId, int type, LoginUiHelper.CustomViewListener listener) {
            return this;
        }

        public Builder setDialogMode(boolean dialogMode, int width, int height, int x, int y, boolean bottom) {
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}
