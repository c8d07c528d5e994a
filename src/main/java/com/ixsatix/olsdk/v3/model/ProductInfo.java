/*
 * Product data filled from JSON by fromJson and exposed through getters only; it has no setters
 * and no way to write JSON.
 */
package com.ixsatix.olsdk.v3.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
    // appid
    private String appId;
    // 通貨
    private String currency;
    private Boolean enable;
    // 商品ID
    private String id;
    // 支払い種類
    private Integer payType;

    public String getAppId() {
        return appId;
    }

    public String getCurrency() {
        return currency;
    }

    public Boolean getEnable() {
        return enable;
    }

    public String getId() {
        return id;
    }

    public Integer getPayType() {
        return payType;
    }

    /**
     * Only keys that are present are copied, so absent keys keep their earlier values. If a value
     * has the wrong type, the JSONException is caught and printed: fields read before it keep
     * their new values and the rest stay unchanged. A null obj throws, because only JSONException
     * is caught.
     */
    public void fromJson(JSONObject obj) {
        try {
            if (obj.has("appId")) {
                appId = obj.getString("appId");
            }
            if (obj.has("currency")) {
                currency = obj.getString("currency");
            }
            if (obj.has("enable")) {
                enable = obj.getBoolean("enable");
            }
            if (obj.has("id")) {
                id = obj.getString("id");
            }
            if (obj.has("payType")) {
                payType = obj.getInt("payType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
