/*
 * Holds an app's details as plain fields: identifiers, name, key, logo, open flag and two nested
 * records. VersionInfo decides whether a newer build is offered by comparing the last segment of
 * versionName with AppUtil.getVersionCode(). It also decides whether that update is forced.
 * MerchantInfo carries the detail-page strings and returns fixed fallback labels when the merchant
 * name or display name is empty.
 */
package com.brilatra.sdk.net.model;

import android.text.TextUtils;

import com.brilatra.sdk.util.AppUtil;
import com.brilatra.sdk.util.Logger;

public class AppDetail {

    private int status;
    private String appId;
    private String appName;
    private MerchantInfo merchant;
    private VersionInfo version;
    private boolean open;
    private String appKey;
    private String logoUrl;
    private String scId;
    private String mcId;

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public String getMcId() {
        return mcId;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public VersionInfo getVersion() {
        return version;
    }

    public void setVersion(VersionInfo version) {
        this.version = version;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public MerchantInfo getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantInfo merchant) {
        this.merchant = merchant;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public static class VersionInfo {
        /**
         * Starts at 3, which isNeedUpdate treats as no update; setUpdateType only ever stores 1, 2
         * or 3.
         */
        private int updateType = 3;
        private String versionName;
        private String downloadUrl;

        /**
         * True only after setUpdateType received 1.
         */
        public boolean isForceUpdate() {
            return updateType == 1;
        }

        /**
         * Returns true only when all three hold: a download URL exists, the update type is 1 or 2,
         * and the version is newer than the installed one. Any parsing failure gives false.
         */
        public boolean isNeedUpdate() {

            if (TextUtils.isEmpty(downloadUrl)) {
                return false;
            }

            if (updateType == 3) {
                return false;
            }

            try {
                // 1.2.3.4
                if (TextUtils.isEmpty(versionName) || !versionName.contains(".")) {
                    // Reached for an empty name or one without a dot, such as a bare "4", which
                    // therefore counts as no update.
                    return false;
                }
                String[] versions = versionName.split("\\.");

                int versionCodeInt = Integer.valueOf(versions[versions.length - 1]);
                Logger.info("versionCodeInt: " + versionCodeInt);
                Logger.info("versionCode: " + AppUtil.getVersionCode());

                // Strictly greater, so a name ending in the installed build's own code gives false
                // and a build never prompts for itself.
                if (versionCodeInt > AppUtil.getVersionCode()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }


        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        // 0：不更新 1：强制更新 2：可选更新
        public void setUpdateType(Integer code) {
            // Unboxing means code must not be null. Any value other than 1 or 2, including the 0
            // listed above, is stored as 3, the no-update value.
            switch (code) {
                case 1:
                    updateType = 1;
                    break;
                case 2:
                    updateType = 2;
                    break;
                default:
                    updateType = 3;
                    break;
            }
        }
    }

    public static class MerchantInfo {

        /**
         * icon：详情页面app的icon
         * banner：详情页面app的banner图。用于分享等二级界面
         * slogan：详情页面app的标语
         * category：app分类
         * tag：标签，标签之间用-隔开
         * detail：app介绍
         * url：app的下载地址
         * contact：商务联系方式
         * remark：备注
         */
        private String appId;
        private String merchantName;
        private String displayName;
        private String icon;
        private String banner;
        private String slogan;
        private String category;
        private String tag;
        private String detail;
        private String url;
        private String contact;
        private String remark;

        public String getMerchantName() {
            // An empty or null name yields a fixed fallback label, so this getter never returns
            // null.
            if (TextUtils.isEmpty(merchantName)) {
                return "App专属";
            }
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public String getDisplayName() {
            // Same fallback rule as getMerchantName, with its own fixed label.
            if (TextUtils.isEmpty(displayName)) {
                return "App";
            } else {
                return displayName;
            }
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
