/*
 * Account data passed to the callbacks, with public fields that callers fill directly. toJson
 * writes each non-null field under a key of the same name. The PLATFORM_FB and PLATFORM_TG
 * constants supply string values, though nothing in this class uses them.
 */
package com.ixsatix.olsdk.v3.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息
 * <p>
 */
@SuppressWarnings("unused")
public class AccountInfo {
    //platform type
    /**
     * FB登录
     */
    public final static String PLATFORM_FB = "fb";
    /**
     * TG登录
     */
    public final static String PLATFORM_TG = "tg";
    /**
     * 账号名称
     */
    public String name;
    /**
     * 游戏ID
     */
    public String id;
    /**
     * 游戏token
     */
    public String token;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 性别
     */
    public Integer gender;
    /**
     * 出生日期
     */
    public Long birthday;
    // 账号信息类型
    public String type;

    /**
     * These key strings match the field names exactly, so JSON output uses the same names as the
     * Java fields.
     */
    private final String nameKey = "name";
    private final String idKey = "id";
    private final String tokenKey = "token";
    private final String nickNameKey = "nickName";
    private final String avatarKey = "avatar";
    private final String genderKey = "gender";
    private final String birthdayKey = "birthday";
    private final String typeKey = "type";

    /**
     * Null fields are left out rather than written as null. For example, name "a", gender 1 and
     * everything else null yields {"name":"a","gender":1}. A JSONException is only printed, and
     * the keys added before it are still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (name != null) {
                jsonObj.put(nameKey, name);
            }
            if (id != null) {
                jsonObj.put(idKey, id);
            }
            if (token != null) {
                jsonObj.put(tokenKey, token);
            }
            if (nickName != null) {
                jsonObj.put(nickNameKey, nickName);
            }
            if (avatar != null) {
                jsonObj.put(avatarKey, avatar);
            }
            if (gender != null) {
                jsonObj.put(genderKey, gender);
            }
            if (birthday != null) {
                jsonObj.put(birthdayKey, birthday);
            }
            if (type != null) {
                jsonObj.put(typeKey, type);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

}
