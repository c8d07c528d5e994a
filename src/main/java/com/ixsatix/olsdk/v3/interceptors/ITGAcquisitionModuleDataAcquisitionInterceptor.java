/*
 * Saves the game role details passed to the data acquisition call into SessionData, then runs the
 * call. The first five arguments are read by position as role id, role name, server code, role
 * server name and game name. Each must be present and non-null, because toString is called on it.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.ixsatix.olsdk.v3.util.SessionData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * @Title: ITGAcquisitionModuleDataAcquisitionInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: 用户数据采集模块拦截处理.
 */
public class ITGAcquisitionModuleDataAcquisitionInterceptor implements InvocationHandler {

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method,
     * java.lang.Object[])
     */
    @Override
    public Object invoke(
            Object proxy,
            Method method,
            Object[] args)
            throws Throwable {
        // 获取设置的值并存储到session
        String roleId = args[0].toString();
        String roleName = args[1].toString();
        String serverCode = args[2].toString();
        String roleServerName = args[3].toString();
        String gameName = args[4].toString();
        SessionData.getInstance().setRoleId(roleId);
        SessionData.getInstance().setRoleName(roleName);
        SessionData.getInstance().setServerCode(serverCode);
        SessionData.getInstance().setRoleServerName(roleServerName);
        SessionData.getInstance().setGameName(gameName);
        // The intercepted call's return value is dropped, and this interceptor always returns
        // null.
        method.invoke(proxy);
        return null;
    }

    /**
     * @Title: main
     * @param args
     * @return void
     */
    public static void main(String[] args) {
    }

}
