/*
 * Runs the registration call and lets the result through only when its code is "0"; every other
 * outcome throws a TalentException with a numeric error code. Unlike the login interceptors, it
 * stores no session state on success.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * @Title: ITGAccountModuleRegisterToTGameInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: OLSDK注册登录响应的拦截器来对注册请求结果进行判断.
 */
public class ITGAccountModuleRegisterToTGameInterceptor implements InvocationHandler {

    @Override
    public JSONObject invoke(
            Object proxy,
            Method method,
            Object[] args)
            throws Throwable {
        JSONObject resultObj = (JSONObject) method.invoke(proxy, args);
        String code = TextUtils2.optString("code", resultObj);
        // Uses the same mapping as the account login. Codes 1002 to 1005 become 1000006 to
        // 1000009, and anything else, including a missing code or "1001", becomes 1000010.
        if (code == null) {
            throw new TalentException(1000010, "Sys err");
        } else if ("0".equals(code)) {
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
