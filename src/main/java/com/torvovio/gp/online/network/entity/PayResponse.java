package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A purchase's outcome (0 done) and the credits left.
 */
public class PayResponse {
    @SerializedName("result_code")
    private int resultCode;
    @SerializedName("credits_balance")
    private double creditsBalance;

    public int getResultCode() {
        return resultCode;
    }

    public double getCreditsBalance() {
        return creditsBalance;
    }
}
