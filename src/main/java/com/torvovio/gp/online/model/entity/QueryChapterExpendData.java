/*
 * A read-only Gson holder for a chapter-purchase check. SerializedName maps the snake_case keys to
 * camelCase fields.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user bought the chapters (isPay 1) and could (isEnough 1), with the user's balance.
 */
public class QueryChapterExpendData {
    /**
     * Boxed, so a missing is_pay or is_enough is null. Check for null before comparing with 1.
     */
    @SerializedName("is_pay")
    private Integer isPay;
    @SerializedName("is_enough")
    private Integer isEnough;
    private User user;

    public Integer getIsPay() {
        return isPay;
    }

    public Integer getIsEnough() {
        return isEnough;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        /**
         * A primitive, so a missing balance reads as 0.0.
         */
        @SerializedName("credits_balance")
        private double creditsBalance;
        /**
         * Boxed, so a user with no VIP period has null bounds. Compare them only after a null
         * check, as UserInfo.isInVipTime does.
         */
        @SerializedName("vip_begin_time")
        private Long vipBeginTime;
        @SerializedName("vip_end_time")
        private Long vipEndTime;

        public double getCreditsBalance() {
            return creditsBalance;
        }

        public Long getVipBeginTime() {
            return vipBeginTime;
        }

        public Long getVipEndTime() {
            return vipEndTime;
        }
    }
}
