/*
 * A Gson holder for the server's envelope, where msg maps to message. A missing code reads as 0,
 * which toSingle treats as success.
 */
package com.torvovio.gp.online.network;

import com.google.gson.annotations.SerializedName;

/**
 * The content server's reply: {"code":0,"msg":"…","data":…}. A code other than 0 is an error.
 */
public class BaseResponse<T> {
    private int code;
    @SerializedName("msg")
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
