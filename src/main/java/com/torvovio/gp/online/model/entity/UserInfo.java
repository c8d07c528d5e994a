/*
 * A Gson holder for the signed-in user. Its setters let local edits to the profile, balance or VIP
 * period be kept on the same object. isInVipTime derives VIP status from the two period bounds and
 * the device clock.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the content server knows it (also kept in the preferences).
 */
public class UserInfo {
    private Integer id;
    private String name;
    private String avatar;
    private Integer gender;
    /**
     * A boxed Long, so it is null when the reply has no birthday.
     */
    private Long birthday;
    @SerializedName("credits_balance")
    private double creditsBalance;
    /**
     * Both VIP bounds are boxed Longs. A null bound means there is no period, which isInVipTime
     * reports as not VIP.
     */
    @SerializedName("vip_begin_time")
    private Long vipBeginTime;
    @SerializedName("vip_end_time")
    private Long vipEndTime;
    /**
     * A primitive long, so a missing login_time reads as 0.
     */
    @SerializedName("login_time")
    private long loginTime;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public double getCreditsBalance() {
        return creditsBalance;
    }

    public void setCreditsBalance(double creditsBalance) {
        this.creditsBalance = creditsBalance;
    }

    public Long getVipBeginTime() {
        return vipBeginTime;
    }

    public void setVipBeginTime(Long vipBeginTime) {
        this.vipBeginTime = vipBeginTime;
    }

    public Long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(Long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /** True while now lies inside the VIP period. */
    public boolean isInVipTime() {
        // Uses the device clock, so the bounds must be epoch milliseconds like currentTimeMillis,
        // and a wrong device time shifts the answer.
        long now = System.currentTimeMillis();
        // Both ends are inclusive: with begin 1000 and end 2000, now 2000 is VIP and 2001 is not.
        // A null bound gives false before any unboxing.
        return vipBeginTime != null && vipEndTime != null && vipBeginTime <= now && now <= vipEndTime;
    }
}
