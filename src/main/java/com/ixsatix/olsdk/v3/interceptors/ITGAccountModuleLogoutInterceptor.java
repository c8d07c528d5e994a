/*
 * Clears the locally stored last-login user, then runs the intercepted logout with its original
 * arguments and returns that call's result.
 */
package com.ixsatix.olsdk.v3.interceptors;

import com.ixsatix.olsdk.v3.util.LocalStorage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * @Title: ITGAccountModuleLogoutInterceptor
 * @Package com.ixsatix.olsdk.v3.interceptors
 * @Description: 注销登录拦截处理.
 */
public class ITGAccountModuleLogoutInterceptor implements InvocationHandler {

    /* (non-Javadoc)
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
     */
    @Override
    public Object invoke(
            Object proxy,
            Method method,
            Object[] args)
            throws Throwable {
        // 删除本地存储的最后登陆用户信息
        LocalStorage.clearLastLoginUser();
        // The clear happens first, so it still takes effect if this logout call throws.
        return method.invoke(proxy, args);
    }

    /**
     * @Title: main
     * @param args
     * @return void
     */
    public static void main(String[] args) {
    }

}
