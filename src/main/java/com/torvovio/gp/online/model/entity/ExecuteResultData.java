/*
 * A Gson holder for the outcome of a change. result_code maps to resultCode, and the setters let
 * code also build a result locally.
 */
package com.torvovio.gp.online.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The outcome of a change: resultCode 0 done, -4 already done, -5 silent, -6 over the limit.
 */
public class ExecuteResultData<T> {
    /**
     * An int, so a reply without result_code reads as 0, the same value as done.
     */
    @SerializedName("result_code")
    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
