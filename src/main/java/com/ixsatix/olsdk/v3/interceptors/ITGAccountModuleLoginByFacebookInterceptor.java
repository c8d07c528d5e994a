/*
 * Performs the Facebook login with the values that the details interceptor left in SessionData,
 * and turns the server's code field into either a stored session or a TalentException. On code "0"
 * it copies the username, user id and access token into TGSDK and saves a login record of type
 * FACEBOOK in SessionData. Every other code, including a missing one, throws, so the caller gets a
 * result object only on success.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * @Title: ITGAccountModuleLoginByFacebookInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: facebook登录成功通知游戏服务端拦截处理.
 */
public class ITGAccountModuleLoginByFacebookInterceptor implements InvocationHandler {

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
        String fbAppId = SessionData.getInstance().getFacebookAppId();
        String fbUserId = SessionData.getInstance().getFacebookUserId();

        String fbDetail = SessionData.getInstance().getFacebookDetail();

        String nickname = SessionData.getInstance().getFacebookName();
        // The caller's arguments are ignored: the method is always invoked with nickname, app id,
        // user id and detail, in that order, so the intercepted method's parameters must match
        // this order.
        JSONObject resultObj = (JSONObject) method.invoke(proxy, new Object[] { nickname, fbAppId, fbUserId, fbDetail });
        String code = TextUtils2.optString("code", resultObj);
        // A missing code field is handled the same way as an unknown code.
        if (code == null) {
            throw new TalentException("Sys err", DialogUtils.INVALID_OPERATION_MSG);
        } else if ("0".equals(code)) {
            TGSDK.getInstance().setUserName(TextUtils2.optString("username", resultObj));
            TGSDK.getInstance().setUserId(TextUtils2.optString("user_id", resultObj));
            // The access token is what TGSDK keeps as the user password.
            TGSDK.getInstance().setUserPassword(TextUtils2.optString("access_token", resultObj));
            JSONObject userInfo = new JSONObject();
            userInfo.put("username", TextUtils2.optString("username", resultObj));
            userInfo.put("platformtype", ContextConfigure.TGLoginType.FACEBOOK.getType());
            userInfo.put("loginTime", String.valueOf(System.currentTimeMillis()));
            SessionData.getInstance().setLoginInfo(userInfo);
            return resultObj;
        } else if ("1001".equals(code)) {
            throw new TalentException("Email not correct", DialogUtils.EMAIL_MISMATCH_MSG);
        } else if ("1002".equals(code)) {
            throw new TalentException("App not exist", DialogUtils.APP_NOT_EXIST_MSG);
        } else if ("1003".equals(code)) {
            throw new TalentException("Username or Password mismatch", DialogUtils.USERNAME_PASSWORD_MISMATCH_MSG);
        } else if ("1004".equals(code)) {
            throw new TalentException("Username aleady exist", DialogUtils.USER_ALREADY_EXISTS_MSG);
        } else if ("1005".equals(code)) {
            throw new TalentException("User is not exist", DialogUtils.USER_NOT_EXIST_MSG);
        } else {
            throw new TalentException("Sys err", DialogUtils.INVALID_OPERATION_MSG);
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
