/*
 * Runs the dashboard call and, when it returns an object, copies its promotion list and notice URL
 * into SessionData, marking notices as available if either one is present. A null response comes
 * back as null without touching SessionData. Otherwise the response object is returned unchanged.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TgLogger;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: ITGDashboardModuleGetAdsDashboardInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: 获取Dashboard拦截处理.
 */
public class ITGDashboardModuleGetAdsDashboardInterceptor implements InvocationHandler {

    private TgLogger logUtil = new TgLogger(ITGDashboardModuleGetAdsDashboardInterceptor.class);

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
            Object[] para)
            throws Throwable {
        logUtil.log("invoke").print();
        final JSONObject cmdobj = (JSONObject) method.invoke(proxy, para);
        if (null == cmdobj) {
            logUtil.log("is nothing").print();
            return null;
        }
        logUtil.log("cmdobj : ").append(cmdobj.toString()).print();
        // The field is read as a string to check that it is not blank, then read again as an
        // array. A non-blank value that is not a JSON array, or an empty array, stores nothing.
        String promotionStr = TextUtils2.optString("promotion", cmdobj);
        // 解析推广信息
        if (null != promotionStr && !"".equals(promotionStr.trim())) {
            JSONArray promotions = cmdobj.optJSONArray("promotion");
            if (promotions != null && promotions.length() > 0) {
                logUtil.log("promotionStr : " + promotionStr).print();
                // This interceptor only ever sets the flag to true, never to false, so a flag set
                // by an earlier response stays set.
                SessionData.getInstance().setNoticeAvailable(true);
                SessionData.getInstance().setPromotionList(promotions);
            }
        }
        // The value under the notice key is stored as the dashboard URL, as received and not
        // trimmed.
        String dashboardUrl = TextUtils2.optString("notice", cmdobj);
        // 解析dashboard的信息
        if (null != dashboardUrl && !"".equals(dashboardUrl.trim())) {
            logUtil.log("dashboardUrl : " + dashboardUrl).print();
            SessionData.getInstance().setNoticeAvailable(true);
            SessionData.getInstance().setDashboardUrl(dashboardUrl);
        }
        return cmdobj;
    }

    public static void main(String[] args) {
    }
}
