/*
 * Holds a list of coupon summaries that sort by priority and show an end date and a usage rate.
 * Sorting goes through compareTo, which casts its argument to CouponSortItem and delegates to
 * compareWith, so a list of these items can be passed to Collections.sort.
 */
package com.brilatra.sdk.net.model;

import android.support.annotation.NonNull;

import com.brilatra.sdk.util.HashUtils;

import java.util.Date;
import java.util.List;

public class CouponSortList {
    private int total;


    private List<CouponSortItem> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CouponSortItem> getList() {
        return list;
    }

    public void setList(List<CouponSortItem> list) {
        this.list = list;
    }

    public static class CouponSortItem implements Comparable {
        private String id;
        private String code;
        private String title;
        private String desc;
        private int priority;// 优先级，值越小越优先
        private long startTime;
        private long endTime;
        private int totalCount;
        private int usedCount;

        private int status; // 0: 未使用  1: 已使用

        @Override
        public int compareTo(@NonNull Object o) {
            // A non-CouponSortItem argument throws ClassCastException from this cast.
            return compareWith((CouponSortItem) o);
        }

        /**
         * Only status 1 counts as used; any other value reads as unused.
         */
        public boolean isUsed() {
            return status == 1;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }


        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setUsedCount(int usedCount) {
            this.usedCount = usedCount;
        }

        /**
         * Returns 0 when totalCount is 0, so it never divides by zero. totalCount 50 and usedCount
         * 10 give 20.0.
         */
        public double getUsageRate() {
            if (totalCount == 0) {
                return 0D;
            }
            return usedCount * 100.0 / totalCount;
        }

        public String getEndTimeText() {
            // Only the end date is shown, as a date without time, and only when both bounds are
            // non-zero; one zero bound counts as no limit.
            if (startTime != 0 && endTime != 0) {
                // 首尾都有日期
                return HashUtils.formatDate(new Date(endTime), HashUtils.FORMAT_DATE);
            } else {
                // 无起止
                return "无时间限制";
            }
        }

        /**
         * For priorities 1, 2 and 3 this gives the order 1, 2, 3. Priority 1 comes before anything
         * else, 3 comes after anything that is not 1, and 2 comes before 3. Tracing 2 against 3:
         * neither is 1 and this is not 3, so the result is -1. A null argument compares equal.
         */
        public int compareWith(@NonNull CouponSortItem o) {
            if (o == null) return 0;
            if (priority == o.getPriority()) {
                return 0;
            }
            if (priority == 1) {
                return -1;
            }
            if (o.getPriority() == 1) {
                return 1;
            }
            if (priority == 3) {
                return 1;
            }
            return -1;
        }
    }

}
