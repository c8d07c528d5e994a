package com.torvovio.gp.online.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a manga's chapters; order 0 ascending, 1 descending.
 */
public class CartoonDetailsListRequest {
    @SerializedName("manga_id")
    private Integer cartoonId;
    @SerializedName("page_no")
    private Integer pageNo;
    private Integer order;
    @SerializedName("user_id")
    private Integer userId;

    public CartoonDetailsListRequest(Integer cartoonId, Integer pageNo, Integer order, Integer userId) {
        this.cartoonId = cartoonId;
        this.pageNo = pageNo;
        this.order = order;
        this.userId = userId;
    }
}
