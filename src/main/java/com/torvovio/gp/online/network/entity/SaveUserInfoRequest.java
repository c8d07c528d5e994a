package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A profile edit.
 */
public class SaveUserInfoRequest {
    @SerializedName("user_id")
    private Integer userId;
    private String name;
    private Integer gender;
    private Long birthday;
    @SerializedName("head_img_url")
    private String headImgUrl;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
