/*
 * Models the coupons that the current account can use for a game, and formats them for display.
 * Each Coupon stores amounts as integers in fen and start and end times as millisecond timestamps.
 * setLimitGame parses the limitGame string once into a display label and the canUseAtGame flag.
 * isUsable later combines that flag with the pay amount and the time window. A start or end of 0
 * means the coupon has no time limit.
 */
package com.brilatra.sdk.net.model;

import android.text.TextUtils;

import com.brilatra.sdk.http.SessionInfo;
import com.brilatra.sdk.util.HashUtils;
import com.brilatra.sdk.util.NumberUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponList {

    // 当前账号下，该游戏可用的优惠券数量
    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    // 当前账号下，该游戏优惠券列表
    private List<Coupon> coupons;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public static class Coupon {
        private String type;
        private String id;
        private String accessChannel;
        //VOUCHER  代金券
        //SHARING  分享记录券不要
        //DISCOUNT 折扣券
        //MONEY    金额券
        private int faceValue;
        private String couponCode;
        private String limitGame;
        private int useCondition;// 充值多少元后可用，单位：分
        private long startDate;
        private long endDate;
        private long accessDate;// coupon第一次接入时间，时间戳


        private String formatLimitGame;

        /**
         * Set only inside setLimitGame, and only ever to true, so it stays false until a limitGame
         * of "*" or one listing the current session key is set.
         */
        private boolean canUseAtGame;

        // 优惠券是否有效
        private boolean validFlagAtServer = true;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        private boolean selected = false;

        public boolean isValidFlagAtServer() {
            return validFlagAtServer;
        }

        public void setValidFlagAtServer(boolean validFlagAtServer) {
            this.validFlagAtServer = validFlagAtServer;
        }

        public String getId() {
            return id;
        }


        public void setId(String id) {
            this.id = id;
        }

        public void setUseCondition(int useCondition) {
            this.useCondition = useCondition;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public String getAccessChannel() {
            return accessChannel;
        }


        public void setAccessChannel(String accessChannel) {
            this.accessChannel = accessChannel;
        }


        public void setAccessDate(long accessDate) {
            this.accessDate = accessDate;
        }

        public long getAccessDate() {
            return accessDate;
        }

        // 本地产生的使用门槛表示
        public String getUseConditionText() {
            // Amounts are in fen. Zero or negative means no threshold. 1000 gives 10.0, a whole
            // number, shown as "10". 1050 gives 10.5, which goes through NumberUtils.format.
            if (useCondition <= 0) {
                return "无门槛";
            } else {
                double realUseCondition = useCondition / 100.0;
                String text = realUseCondition == (int) realUseCondition ? String
                        .valueOf((int) realUseCondition) : NumberUtils
                        .format(realUseCondition);
                return "充值满" + text + "元即减";
            }
        }

        public String getFaceValueText() {
            if ("VOUCHER".equalsIgnoreCase(type)) {
                // Vouchers hold an amount in fen, so 500 reaches NumberUtils.format as 5.0.
                return NumberUtils.format(faceValue / 100.0);
            } else {
                // Other types show faceValue divided by 100. 800 gives 8.0, a whole number, shown
                // as "8" through integer division; 850 gives "8.5" from String.valueOf.
                double discountRate = faceValue / 100.0;
                return discountRate == (int) discountRate ? String
                        .valueOf(faceValue / 100) : String
                        .valueOf(discountRate);
            }
        }

        public int getFaceValue() {
            return faceValue;
        }

        public void setFaceValue(int faceValue) {
            this.faceValue = faceValue;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setLimitGame(String limitGame) {
            // The trimmed value decides the case, so a string of only whitespace counts as empty.
            this.limitGame = limitGame != null ? limitGame.trim() : null;
            if (TextUtils.isEmpty(this.limitGame)) {
                formatLimitGame = "适用条件未知";
            } else if ("*".equals(this.limitGame)) {
                formatLimitGame = "适用条件:通用";
                canUseAtGame = true;
            } else {
                // Otherwise limitGame must be a JSON array of objects. Only the first key of each
                // object is read, as a game-group id, and its string value is the name shown.
                try {
                    formatLimitGame = "适用于";
                    JSONArray jsonArray = new JSONArray(limitGame);
                    String currentGameGroupId = SessionInfo
                            .getSessionKey();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray
                                .getJSONObject(i);
                        Iterator<String> keys = jsonObject.keys();
                        String currKey = keys.next();
                        String currValue = jsonObject.getString(currKey);

                        // Names are joined with the enumeration comma, with none after the last:
                        // entries A and B give the prefix followed by "A、B".
                        formatLimitGame += (i == jsonArray.length() - 1 ? currValue
                                : (currValue + "、"));

                        // 有一个匹配，就可以使用
                        if (currentGameGroupId.equals(currKey)) {
                            canUseAtGame = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    formatLimitGame = "适用条件未知";
                }
            }
        }

        public String getFormatLimitGame() {
            return formatLimitGame;
        }

        /**
         * realPayMoney is compared directly with useCondition, which is in fen, so the caller must
         * pass the amount in fen too. The window holds when the start or end is 0, or when now
         * lies between them inclusive: a start of 1000 and an end of 2000 accept a now of exactly
         * 2000.
         */
        public boolean isUsable(double realPayMoney) {
            long nowTime = System.currentTimeMillis();
            boolean isInValidTime = !(startDate != 0 && endDate != 0)
                    || (nowTime >= startDate && nowTime <= endDate);
            return isCanUseAtGame() && realPayMoney >= useCondition
                    && isInValidTime;
        }

        public boolean isCanUseAtGame() {
            return canUseAtGame;
        }

        public String getValidDateText() {
            // Uses the same rule as isUsable: one zero bound means no limit, so only a coupon with
            // both bounds shows a date range.
            if (startDate != 0 && endDate != 0) {
                // 首尾都有日期
                String startDateText = HashUtils.formatDate(new Date(
                        startDate), HashUtils.FORMAT_DATE_TIME);
                String endDateText = HashUtils.formatDate(new Date(endDate),
                        HashUtils.FORMAT_DATE_TIME);
                return startDateText + " 至 " + endDateText;
            } else {
                // 无起止
                return "无时间限制";
            }
        }

        public boolean isVoucherOrDiscount() {
            // Case-insensitive, so "voucher" matches too; getFaceValueText treats only VOUCHER
            // specially.
            return "VOUCHER".equalsIgnoreCase(type)
                    || "DISCOUNT".equalsIgnoreCase(type);
        }

        @Override
        public String toString() {
            return "Coupon{" + "type='" + type + '\'' + ", id='" + id + '\''
                    + ", accessChannel='" + accessChannel + '\''
                    + ", faceValue=" + faceValue + ", couponCode='"
                    + couponCode + '\'' + ", limitGame='" + limitGame + '\''
                    + ", useCondition=" + useCondition + ", startDate="
                    + startDate + ", endDate=" + endDate + ", accessDate="
                    + accessDate + ", validFlagAtServer=" + validFlagAtServer
                    + ", formatLimitGame='" + formatLimitGame + '\''
                    + ", canUseAtGame=" + canUseAtGame + ", isSelected=" + selected + '}';
        }
    }

}
