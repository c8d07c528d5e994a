/*
 * Runs the app details call and copies the non-blank fields of its response into static caches on
 * ContextConfigure, plus the fan page setting in SessionData. Each field is read by its short key
 * and trimmed, and it is stored only when something remains after trimming. A missing or blank
 * field therefore keeps the previously cached value. The response object is returned unchanged.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * @Title: ITGPaymentModuleGetAppDetailsInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: 游戏应用支付拦截模块.
 */
public class ITGPaymentModuleGetAppDetailsInterceptor implements InvocationHandler {

    /**
     * @Title: invoke
     * @param proxy
     * @param method
     * @param args
     * @return JSONObject
     * @throws Throwable
     */
    @Override
    public JSONObject invoke(
            Object proxy,
            Method method,
            Object[] args)
            throws Throwable {
        final JSONObject obj = (JSONObject) method.invoke(proxy, args);

        // For example, " ab " under this key is stored as "ab", while a value of only spaces
        // leaves cachedLanguage unchanged.
        String cacheLanguage = TextUtils2.optString("kbaipg", obj);
        if (null != cacheLanguage && !"".equals(cacheLanguage.trim())) {
            ContextConfigure.cachedLanguage = cacheLanguage.trim();
        }

        String cachedDeviceId = TextUtils2.optString("ibaipg", obj);
        if (null != cachedDeviceId && !"".equals(cachedDeviceId.trim())) {
            ContextConfigure.cachedDeviceId = cachedDeviceId.trim();
        }

        String cachedAppId = TextUtils2.optString("iccpp", obj);
        if (null != cachedAppId && !"".equals(cachedAppId.trim())) {
            ContextConfigure.cachedAppId = cachedAppId.trim();
        }

        String cachedUserId = TextUtils2.optString("iscpp", obj);
        if (null != cachedUserId && !"".equals(cachedUserId.trim())) {
            ContextConfigure.cachedUserId = cachedUserId.trim();
        }

        // Each field is checked on its own, so one blank field does not stop the later ones from
        // being cached.
        String cachedSdkToken = TextUtils2.optString("stcpp", obj);
        if (null != cachedSdkToken && !"".equals(cachedSdkToken.trim())) {
            ContextConfigure.cachedSdkToken = cachedSdkToken.trim();
        }

        String cachedCountry = TextUtils2.optString("isstf", obj);
        if (null != cachedCountry && !"".equals(cachedCountry.trim())) {
            ContextConfigure.cachedCountry = cachedCountry.trim();
        }

        String cachedNickname = TextUtils2.optString("sistf", obj);
        if (null != cachedNickname && !"".equals(cachedNickname.trim())) {
            ContextConfigure.cachedNickname = cachedNickname.trim();
        }

        // 解析fbFunPage信息
        String fanPageUrl = TextUtils2.optString("fbFunPage", obj);
        // Unlike the cached fields, the fan page URL is stored untrimmed and also switches the fan
        // page on. A blank value leaves both settings as they were.
        if (null != fanPageUrl && !"".equals(fanPageUrl.trim())) {
            SessionData.getInstance().setFanPageUrl(fanPageUrl);
            SessionData.getInstance().setFanPageEnabled(true);
        }
        return obj;
    }

    /**
     * @Title: main
     * @param args
     * @return void
     */
    public static void main(String[] args) {
    }

}
