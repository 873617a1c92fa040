/*
 * Holds the account's used coupons, with amounts in fen, and formats them for display. Each
 * UsedCoupon turns its price, value, face amount and finish time into text. It adds a discount
 * note only for rates from 1 to 9.
 */
package com.brilatra.sdk.net.model;

import com.brilatra.sdk.util.HashUtils;
import com.brilatra.sdk.util.NumberUtils;

import java.util.Date;
import java.util.List;

public class UsedCouponList {


    // 已使用的优惠券列表
    private List<UsedCoupon> items;

    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public List<UsedCoupon> getItems() {
        return items;
    }

    public void setItems(List<UsedCoupon> items) {
        this.items = items;
    }

    public static class UsedCoupon {

        private String couponCode; // 优惠券编号
        private String name; // 优惠券名称
        // 标识优惠券种类：VOUCHER 代金券
        //MONEY    金额券
        //DISCOUNT 折扣券
        private String type;
        private int amount; // 面值
        private int price; // 实付
        private int value; // 实用金额
        private int discountRate = 0; // 折扣
        private long finishTime; // 完成时间 ms

        public String getFinishTimeText() {
            // A time of 0 or less is shown as none; otherwise the date is formatted down to
            // seconds.
            return finishTime <= 0 ? "完成时间: 无" : ("完成时间: " + HashUtils.formatDate(new Date(finishTime), HashUtils.FORMAT_DATE_TIME_SECONDS));
        }

        public String getPriceText() {
            return NumberUtils.format(price / 100.0);
        }

        public String getValueText() {
            // A value of 1250 with rate 8 gives the formatted 12.5, the unit and "(8折)". Rate 0,
            // the default, or any rate of 10 or more gives no note.
            if (discountRate > 0 && discountRate < 10) {
                return NumberUtils.format(value / 100.0) + "元" + "(" + discountRate + "折)";
            } else {
                return NumberUtils.format(value / 100.0) + "元";
            }
        }

        public String getFaceText() {
            if ("VOUCHER".equalsIgnoreCase(type)) {
                return NumberUtils.format(amount / 100.0) + "元(代金券)";
            } else if ("DISCOUNT".equalsIgnoreCase(type)) {
                // An amount of 800 gives 8.0, a whole number, so integer division shows "80". An
                // amount of 850 gives 8.5, so the amount/10.0 path shows "85.0". Both get the
                // percent and label suffix.
                double discountRate = amount / 100.0;
                double discountRateNew = amount / 10.0;
                return discountRate == (int) discountRate ? String
                        .valueOf(amount / 10) + "%(折扣券)" : String
                        .valueOf(discountRateNew) + "%(折扣券)";
            } else {
                // Types other than VOUCHER and DISCOUNT, including MONEY, show a fixed none label.
                return "无";
            }
        }

        public void setDiscountRate(int discountRate) {
            this.discountRate = discountRate;
        }

        public void setFinishTime(long finishTime) {
            this.finishTime = finishTime;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
