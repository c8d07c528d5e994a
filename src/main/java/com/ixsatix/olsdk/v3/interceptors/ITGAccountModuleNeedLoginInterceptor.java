/*
 * Decides whether a login is needed from local storage alone, without calling the intercepted
 * method. If a last-login user is stored, it is returned with code "1" added. If none is stored, a
 * new object holding only code "0" is returned.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.ixsatix.olsdk.v3.util.LocalStorage;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * @Title: ITGAccountModuleNeedLoginInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: 全局登录拦截器.
 */
public class ITGAccountModuleNeedLoginInterceptor implements InvocationHandler {

    /* (non-Javadoc)
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
     */
    @Override
    public JSONObject invoke(
            Object proxy,
            Method method,
            Object[] args)
            throws Throwable {
        JSONObject result = LocalStorage.getLastLoginUser();
        if (!TextUtils2.isEmptyJson(result)) {
            // The stored user's fields are returned alongside the code, in the same object.
            result.put("code", "1");
        } else {
            result = new JSONObject();
            result.put("code", "0");
        }
        return result;
    }

    /**
     * @Title: main
     * @param args
     * @return void
     */
    public static void main(String[] args) {
    }
}
