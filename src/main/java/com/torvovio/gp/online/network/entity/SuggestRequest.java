package com.torvovio.gp.online.network.entity;

/**
 * A feedback message and how to reach its sender.
 */
public class SuggestRequest {
    private String content;
    private String contact;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
