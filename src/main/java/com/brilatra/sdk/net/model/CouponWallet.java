/*
 * Holds the account's coupon items and answers questions about their types and used flags. Every
 * query walks the items list, which starts empty and is replaced wholesale by setItems. Each
 * CouponItem builds its display text once, in its constructor, and colours the amount for money
 * coupons.
 */
package com.brilatra.sdk.net.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brilatra.sdk.util.NumberUtils;
import com.brilatra.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CouponWallet {

    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    // type类型，BIND_PHONE（绑定手机），MONEY（任意充值代金券），SHARING（免费看视频）。
    private List<CouponItem> items = new ArrayList<CouponItem>();

    private Map<String, CouponItem> itemMap = new HashMap<>();

    public List<CouponItem> getNonSharingItems() {
        List<CouponItem> nonSharingItems = new ArrayList<>();

        for (CouponItem couponItem : items) {
            // The match is case-insensitive, and the result is a new list, so changing it does not
            // touch items.
            if (!"SHARING".equalsIgnoreCase(couponItem.getType())) {
                nonSharingItems.add(couponItem);
            }
        }

        return nonSharingItems;

    }

    public void setItems(List<CouponItem> items) {

        this.items = items;
    }


    /**
     * True when every unused item has one of the given types. Used items are skipped, so an empty
     * list, or one where every item is used, gives true. The match is exact and case-sensitive,
     * unlike the other queries here.
     */
    public boolean containsOnly(String... couponTypes) {

        Set<String> requiredTypes = new HashSet<>();
        Collections.addAll(requiredTypes, couponTypes);
        for (CouponItem couponItem : items) {
            if (requiredTypes.contains(couponItem.getType()) || couponItem.isUsed()) {
                continue;
            }
            return false;
        }
        return true;
    }

    public boolean hasUnusedBindPhone() {

        for (CouponItem couponItem : items) {
            if ("BIND_PHONE".equalsIgnoreCase(couponItem.getType()) && !couponItem.isUsed()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasUnusedMoney() {

        for (CouponItem couponItem : items) {
            if ("MONEY".equalsIgnoreCase(couponItem.getType()) && !couponItem.isUsed()) {
                return true;
            }
        }

        return false;
    }

    public static class CouponItem {

        private String type;
        private String value;
        private boolean used;
        private SpannableString displayText;

        /**
         * @param value 这里分两种情况1:value表示钱 2:value表示优惠券的id
         */
        public CouponItem(String type, String value, String displayText, boolean used) {
            this.type = type;
            this.value = value;
            this.used = used;

            this.displayText = new SpannableString(displayText);
            try {
                // Exact, case-sensitive match, so only "MONEY" gets the coloured span. value is
                // then an amount in fen, and 0 or less selects the any-amount label.
                if ("MONEY".equals(type)) {
                    int money = Integer.valueOf(value.trim());
                    String keyWord = money <= 0 ? "任意金额" : (NumberUtils.format(money / 100.0) + "元");
                    // The span covers the first occurrence of keyWord in displayText. If the text
                    // lacks it, indexOf returns -1, setSpan throws, and the catch leaves the text
                    // uncoloured, as it does for a non-numeric value.
                    this.displayText.setSpan(
                            new ForegroundColorSpan(ResourceUtil.getColor(null,
                                    "ml_main_color")),
                            displayText.indexOf(keyWord),
                            displayText.indexOf(keyWord) + keyWord.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public SpannableString getDisplayText() {
            return displayText;
        }

        public boolean isUsed() {
            return used;
        }

        public String getType() {
            return type;
        }
    }
}
