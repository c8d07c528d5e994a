package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A feedback message and how to reach its sender.
 */
public class SuggestRequest {
    private String content;
    @SerializedName("contact")
    private String conract;

    public void setContent(String content) {
        this.content = content;
    }

    public void setConract(String conract) {
        this.conract = conract;
    }
}
