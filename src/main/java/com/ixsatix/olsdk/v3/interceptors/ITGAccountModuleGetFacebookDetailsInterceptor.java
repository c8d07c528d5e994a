/*
 * Wraps the call that produces a Facebook detail string. It runs the intercepted method first,
 * then records the Facebook app id, user id, detail string and profile name in SessionData, and
 * returns the detail unchanged. The Facebook login interceptor reads these four SessionData
 * values, so this call has to happen before that login.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.talentframework.util.StringHelper;
import com.ixsatix.olsdk.v3.util.SessionData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * @Title: ITGAccountModuleGetFacebookDetailsInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: Facebook账号信息获取拦截处理.
 */
public class ITGAccountModuleGetFacebookDetailsInterceptor implements
        InvocationHandler {

    /* (non-Javadoc)
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
     */
    @Override
    public Object invoke(
            Object proxy,
            Method method,
            Object[] args)
            throws Throwable {

        // 获取原方法的返回值
        String fbDetail = (String) method.invoke(proxy, args);
        // The first argument must be the AccessToken; its app id and user id are the ones stored
        // below.
        AccessToken accessToken = (AccessToken) args[0];

        // 获取用户Profile信息
        String nickname = "";
        // The current profile is read right after the fetch request. If there is no profile, or
        // its name is null or empty, nickname stays empty.
        Profile.fetchProfileForCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if ((profile != null) && (profile.getName() != null) && !StringHelper.isEmpty(profile.getName())) {
            nickname = profile.getName();
        }
        SessionData.getInstance().setFacebookAppId(accessToken.getApplicationId());
        SessionData.getInstance().setFacebookUserId(accessToken.getUserId());
        SessionData.getInstance().setFacebookDetail(fbDetail);
        SessionData.getInstance().setFacebookName(nickname);
        return fbDetail;
    }

    /**
     * @Title: main
     * @param args
     * @return void
     */
    public static void main(String[] args) {
    }

}
