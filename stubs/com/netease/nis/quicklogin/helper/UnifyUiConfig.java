/*
 * Holds only the settings read for the privacy line and its protocol links. The builder keeps a
 * single config object and build hands back that same object on every call, so a setter called
 * after build still changes the config already handed out.
 */
package com.netease.nis.quicklogin.helper;

import com.netease.nis.quicklogin.listener.ClickEventListener;

/**
 * Stand-in for NetEase quick login's UI configuration, holding the privacy-text settings that
 * NetworkUtils reads. It is made with {@link Builder}; a colour of 0 means none.
 */
public class UnifyUiConfig {
    private String privacyTextStart = "登录即同意";
    private String privacyTextEnd = "并使用本机号码登录";
    private float privacyTextStartSize;
    private boolean hidePrivacySmh;
    private int privacyTextColor;
    private int privacyProtocolColor;
    private String protocolNavTitle;
    private String cmProtocolNavTitle;
    private String cuProtocolNavTitle;
    private String ctProtocolNavTitle;
    private String protocolText;
    private String protocolLink;
    private String customProtocolNavTitle;
    private String protocol2Text;
    private String protocol2Link;
    private String customProtocol2NavTitle;
    private String protocol3Text;
    private String protocol3Link;
    private String customProtocol3NavTitle;
    private ClickEventListener clickEventListener;

    public String getPrivacyTextStart() {
        return privacyTextStart;
    }

    public String getPrivacyTextEnd() {
        return privacyTextEnd;
    }

    public float getPrivacyTextStartSize() {
        return privacyTextStartSize;
    }

    public boolean isHidePrivacySmh() {
        return hidePrivacySmh;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public int getPrivacyProtocolColor() {
        return privacyProtocolColor;
    }

    public String getProtocolNavTitle() {
        return protocolNavTitle;
    }

    public String getCmProtocolNavTitle() {
        return cmProtocolNavTitle;
    }

    public String getCuProtocolNavTitle() {
        return cuProtocolNavTitle;
    }

    public String getCtProtocolNavTitle() {
        return ctProtocolNavTitle;
    }

    public String getProtocolText() {
        return protocolText;
    }

    public String getProtocolLink() {
        return protocolLink;
    }

    public String getCustomProtocolNavTitle() {
        return customProtocolNavTitle;
    }

    public String getProtocol2Text() {
        return protocol2Text;
    }

    public String getProtocol2Link() {
        return protocol2Link;
    }

    public String getCustomProtocol2NavTitle() {
        return customProtocol2NavTitle;
    }

    public String getProtocol3Text() {
        return protocol3Text;
    }

    public String getProtocol3Link() {
        return protocol3Link;
    }

    public String getCustomProtocol3NavTitle() {
        return customProtocol3NavTitle;
    }

    public ClickEventListener getClickEventListener() {
        return clickEventListener;
    }

    public static class Builder {
        private final UnifyUiConfig config = new UnifyUiConfig();

        public Builder setPrivacyTextStart(String privacyTextStart) {
            config.privacyTextStart = privacyTextStart;
            return this;
        }

        public Builder setPrivacyTextEnd(String privacyTextEnd) {
            config.privacyTextEnd = privacyTextEnd;
            return this;
        }

        public Builder setPrivacyTextStartSize(float privacyTextStartSize) {
            config.privacyTextStartSize = privacyTextStartSize;
            return this;
        }

        public Builder setHidePrivacySmh(boolean hidePrivacySmh) {
            config.hidePrivacySmh = hidePrivacySmh;
            return this;
        }

        public Builder setPrivacyTextColor(int privacyTextColor) {
            config.privacyTextColor = privacyTextColor;
            return this;
        }

        public Builder setPrivacyProtocolColor(int privacyProtocolColor) {
            config.privacyProtocolColor = privacyProtocolColor;
            return this;
        }

        public Builder setProtocolNavTitle(String protocolNavTitle) {
            config.protocolNavTitle = protocolNavTitle;
            return this;
        }

        public Builder setCmProtocolNavTitle(String cmProtocolNavTitle) {
            config.cmProtocolNavTitle = cmProtocolNavTitle;
            return this;
        }

        public Builder setCuProtocolNavTitle(String cuProtocolNavTitle) {
            config.cuProtocolNavTitle = cuProtocolNavTitle;
            return this;
        }

        public Builder setCtProtocolNavTitle(String ctProtocolNavTitle) {
            config.ctProtocolNavTitle = ctProtocolNavTitle;
            return this;
        }

        public Builder setProtocolText(String protocolText) {
            config.protocolText = protocolText;
            return this;
        }

        public Builder setProtocolLink(String protocolLink) {
            config.protocolLink = protocolLink;
            return this;
        }

        public Builder setCustomProtocolNavTitle(String customProtocolNavTitle) {
            config.customProtocolNavTitle = customProtocolNavTitle;
            return this;
        }

        public Builder setProtocol2Text(String protocol2Text) {
            config.protocol2Text = protocol2Text;
            return this;
        }

        public Builder setProtocol2Link(String protocol2Link) {
            config.protocol2Link = protocol2Link;
            return this;
        }

        public Builder setCustomProtocol2NavTitle(String customProtocol2NavTitle) {
            config.customProtocol2NavTitle = customProtocol2NavTitle;
            return this;
        }

        public Builder setProtocol3Text(String protocol3Text) {
            config.protocol3Text = protocol3Text;
            return this;
        }

        public Builder setProtocol3Link(String protocol3Link) {
            config.protocol3Link = protocol3Link;
            return this;
        }

        public Builder setCustomProtocol3NavTitle(String customProtocol3NavTitle) {
            config.customProtocol3NavTitle = customProtocol3NavTitle;
            return this;
        }

        public Builder setClickEventListener(ClickEventListener clickEventListener) {
            config.clickEventListener = clickEventListener;
            return this;
        }

        public UnifyUiConfig build() {
            return config;
        }
    }
}
