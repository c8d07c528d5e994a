/*
 * Runs an account login call and checks its code. On "0" it stores the session in TGSDK and
 * SessionData; otherwise it throws a TalentException carrying a numeric error code. Unlike the
 * guest and Facebook logins, the username comes from the caller's first argument rather than the
 * response. The login record also keeps the second argument under "password".
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * @Title: ITGAccountModuleLoginByTGameInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: OLSDK邮箱或者手机登录响应的拦截器来对登录请求结果进行判断.
 */
public class ITGAccountModuleLoginByTGameInterceptor implements InvocationHandler {

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method,
     * java.lang.Object[])
     */
    @Override
    public JSONObject invoke(
            Object proxy,
            Method method,
            Object[] args)
            throws Throwable {
        JSONObject resultObj = (JSONObject) method.invoke(proxy, args);
        String code = TextUtils2.optString("code", resultObj);
        if (code == null) {
            // Failures here carry numeric codes rather than DialogUtils messages, and a missing
            // code and an unknown code both map to 1000010.
            throw new TalentException(1000010, "Sys err");
        } else if ("0".equals(code)) {
            // args[0] and args[1] must be non-null, since toString is called on both.
            TGSDK.getInstance().setUserName(args[0].toString());
            TGSDK.getInstance().setUserId(TextUtils2.optString("user_id", resultObj));
            TGSDK.getInstance().setUserPassword(TextUtils2.optString("access_token", resultObj));
            JSONObject userInfo = new JSONObject();
            userInfo.put("username", args[0].toString());
            userInfo.put("password", args[1].toString());
            userInfo.put("platformtype", ContextConfigure.TGLoginType.TGAME.getType());
            userInfo.put("loginTime", String.valueOf(System.currentTimeMillis()));
            SessionData.getInstance().setLoginInfo(userInfo);
            return resultObj;
        } else if ("1002".equals(code)) {
            throw new TalentException(1000006, "应用不存在");
        } else if ("1003".equals(code)) {
            throw new TalentException(1000007, "用户名和密码不匹配");
        } else if ("1004".equals(code)) {
            throw new TalentException(1000008, "用户名已存在");
        } else if ("1005".equals(code)) {
            throw new TalentException(1000009, "用户名不存在");
        } else {
            throw new TalentException(1000010, "Sys err");
        }
    }

    /**
     * @Title: main
     * @param args
     * @return void
     */
    public static void main(String[] args) {
    }

}
