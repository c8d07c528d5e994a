/*
 * Singleton holding the current user and running every login flow. login, register, facebookLogin
 * and autoLogin each wrap a TGSDK callback in an Observable, send the returned AccountInfo to the
 * server through loginServer, and feed the resulting UserInfo to LoginObserver or
 * CacheLoginObserver. Both observers end in onLoginSuccess, which stores the user, saves it as
 * JSON in preferences and notifies every registered UserListener on the main thread. Pending flows
 * share one CompositeDisposable that cancel and destroy clear. An EventBus subscription opens the
 * login screen when a token is reported invalid.
 */
package com.torvovio.gp.online.model.repository;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.MainApplication;
import com.torvovio.gp.online.event.EventBusHelper;
import com.torvovio.gp.online.event.entity.UserTokenInvalidEvent;
import com.torvovio.gp.online.exception.BaseErrorInfo;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.LoginRequest;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.DataModel;
import com.torvovio.gp.online.utils.PrefUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.api.callback.AccountCallback;
import com.ixsatix.olsdk.v3.api.callback.LoginCallback;
import com.ixsatix.olsdk.v3.api.callback.PaymentCallback;
import com.ixsatix.olsdk.v3.api.callback.QueryCallback;
import com.ixsatix.olsdk.v3.model.AccountInfo;

import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户Repository
 */
public final class UserRepository implements DataModel {
    /**
     * Preference key of the saved UserInfo JSON, written on each login success and removed on
     * logout.
     */
    private static final String KEY_USER_INFO = "userInfo";

    private UserInfo mUserInfo;
    /**
     * Set together with mUserInfo; isLoginIn() also requires the user to have an id.
     */
    private boolean isLoginIn;

    /**
     * Synchronized so listeners can be added and removed from any thread. Notifications iterate
     * over an array copy.
     */
    private List<UserListener> mUserListeners = Collections.synchronizedList(new ArrayList<UserListener>());
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private UserRepository() {
        // Registration happens on the first getInstance call. After destroy the same instance
        // stays unregistered, because the holder never builds another.
        EventBusHelper.register(this);
    }

    private static class UserRepositoryHolder {
        private static UserRepository instance = new UserRepository();
    }

    public static UserRepository getInstance() {
        return UserRepositoryHolder.instance;
    }

    /**
     * Duplicate and null listeners are ignored.
     */
    public void addObserver(final UserListener listener) {
        if (mUserListeners != null && listener != null) {
            if (!mUserListeners.contains(listener)) {
                mUserListeners.add(listener);
            }
        }
    }

    public void removeObserver(final UserListener listener) {
        if (mUserListeners != null && listener != null) {
            if (mUserListeners.size() > 0) {
                if (mUserListeners.contains(listener)) {
                    mUserListeners.remove(listener);
                }
            }
        }
    }

    /**
     * CompositeDisposable.clear disposes pending login chains but, unlike dispose, leaves the
     * container usable for later logins.
     */
    public void destroy() {
        EventBusHelper.unregister(this);
        mUserListeners.clear();
        mCompositeDisposable.clear();
    }

    /**
     * Delivered on the main thread. An Activity started from the application context needs
     * FLAG_ACTIVITY_NEW_TASK. The stored user state is left unchanged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTokenInvalidEvent(UserTokenInvalidEvent event) {
        Context context = MainApplication.getContext();
        ToastUtils.show(context, R.string.token_invalid);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.startActivity(context, intent);
    }

    public void login(String email, String password) {
        // There is no observeOn, so LoginObserver runs on the io thread that delivers the server
        // response. notifyObserver later moves delivery to the main thread.
        Disposable disposable = sdkLogin(email, password)
                .subscribeOn(Schedulers.io())
                .flatMap(accountInfo -> loginServer(accountInfo))
                .subscribeOn(Schedulers.io())
                .subscribeWith(new LoginObserver());
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Subscribing only registers a callback with the SDK. The chain waits until the SDK reports a
     * result to that callback.
     */
    public void facebookLogin() {
        Disposable disposable = sdkFacebookLogin()
                .subscribeOn(Schedulers.io())
                .flatMap(accountInfo -> loginServer(accountInfo))
                .subscribeWith(new LoginObserver());
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    public void autoLogin() {
        // Uses CacheLoginObserver, so listeners always see fromCache as true. A failure falls back
        // to the saved user instead of reporting an error.
        Disposable disposable = sdkAutoLogin()
                .subscribeOn(Schedulers.io())
                .flatMap(accountInfo -> loginServer(accountInfo))
                .subscribeWith(new CacheLoginObserver());
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    public void register(String email, String password) {
        Disposable disposable = sdkRegister(email, password)
                .subscribeOn(Schedulers.io())
                .flatMap(accountInfo -> loginServer(accountInfo))
                .subscribeWith(new LoginObserver());
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * When no user is logged in this does nothing and notifies no one. Otherwise listeners receive
     * a result with logout set, which UserListener turns into onLogout.
     */
    public void logout() {
        if (isLoginIn && mUserInfo != null) {
            mUserInfo = null;
            isLoginIn = false;
            TGSDK.getInstance().logout();
            PrefUtils.removeValue(MainApplication.getContext(), KEY_USER_INFO);
            UserResult result = new UserResult();
            result.setLogout(true);
            notifyObserver(result);
        }
    }

    public void cancel() {
        mCompositeDisposable.clear();
    }

    /**
     * Null before any login, after logout and after a failed login.
     */
    @Nullable
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Example: if the server login returned a user without an id, the flag is true but this
     * returns false.
     */
    public boolean isLoginIn() {
        return isLoginIn && mUserInfo != null && mUserInfo.getId() != null;
    }

    /**
     * Each sdk wrapper starts a new SDK call per subscription. It turns the single callback into
     * one onNext plus onComplete, or into an onError carrying the SDK's code and message as
     * BaseErrorInfo.
     */
    private Observable<AccountInfo> sdkAutoLogin() {
        return Observable.create(emitter -> TGSDK.getInstance().autoLogin(new PaymentCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                emitter.onNext(accountInfo);
                emitter.onComplete();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                BaseErrorInfo info = new BaseErrorInfo(errCode, msg);
                emitter.onError(info);
            }
        }));
    }

    private Observable<AccountInfo> sdkLogin(String email, String password) {
        return Observable.create(emitter -> TGSDK.getInstance().login(email, password, new AccountCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                emitter.onNext(accountInfo);
                emitter.onComplete();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                BaseErrorInfo info = new BaseErrorInfo(errCode, msg);
                emitter.onError(info);
            }
        }));
    }

    private Observable<AccountInfo> sdkFacebookLogin() {
        return Observable.create(emitter -> TGSDK.getInstance().setFacebookLoginCallback(new LoginCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                emitter.onNext(accountInfo);
                emitter.onComplete();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                BaseErrorInfo info = new BaseErrorInfo(errCode, msg);
                emitter.onError(info);
            }
        }));
    }

    private Observable<AccountInfo> sdkRegister(String email, String password) {
        return Observable.create(emitter -> TGSDK.getInstance().register(email, password, new QueryCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                emitter.onNext(accountInfo);
                emitter.onComplete();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                BaseErrorInfo info = new BaseErrorInfo(errCode, msg);
                emitter.onError(info);
            }
        }));
    }

    /**
     * Copies the SDK account fields one to one into the server login request.
     */
    private LoginRequest mapToRequest(AccountInfo accountInfo) {
        LoginRequest.Builder builder = new LoginRequest.Builder();
        builder.setId(accountInfo.id);
        builder.setToken(accountInfo.token);
        builder.setGender(accountInfo.gender);
        builder.setBirthday(accountInfo.birthday);
        builder.setAvatar(accountInfo.avatar);
        // For "fb" accounts, the account name is sent as the name. For any other kind it is sent
        // as the email.
        if ("fb".equals(accountInfo.type)) {
            builder.setName(accountInfo.name);
        } else {
            builder.setEmail(accountInfo.name);
        }
        return builder.build();
    }

    /**
     * A fresh UserApi service is created on every call, and toSingle unwraps the server response
     * into the UserInfo.
     */
    private Observable<UserInfo> loginServer(AccountInfo accountInfo) {
        return ApiClient.getInstance().createService(UserApi.class)
                .login(mapToRequest(accountInfo))
                .subscribeOn(Schedulers.io())
                .flatMap(ApiClient::toSingle);
    }

    /**
     * The login time is stamped before saving, so the stored JSON carries it, and saving happens
     * before listeners are notified. A null user is reported as error -1 and leaves the current
     * user state untouched.
     */
    private void onLoginSuccess(UserInfo userInfo, boolean fromCache) {
        if (userInfo != null) {
            this.mUserInfo = userInfo;
            isLoginIn = true;
            UserResult result = new UserResult();
            result.setLogout(false);
            userInfo.setLoginTime(new Date().getTime());
            result.setUserInfo(userInfo);
            result.setFromCache(fromCache);
            saveUserInfoToSp();
            notifyObserver(result);
        } else {
            UserResult result = new UserResult();
            result.setLogout(false);
            result.setFromCache(false);
            result.setError(new BaseErrorInfo(-1, "null userInfo"));
            notifyObserver(result);
        }
    }

    private class LoginObserver extends DisposableObserver<UserInfo> {

        @Override
        public void onNext(UserInfo value) {
            onLogin(value);
        }

        public void onLogin(UserInfo userInfo) {
            onLoginSuccess(userInfo, false);
        }

        @Override
        public void onError(Throwable e) {
            // Clears the in-memory user but not the saved JSON. Errors that are not BaseErrorInfo
            // are wrapped with code -1, because UserListener.onError casts whatever it receives to
            // BaseErrorInfo.
            mUserInfo = null;
            isLoginIn = false;
            UserResult result = new UserResult();
            result.setLogout(false);
            if (e instanceof BaseErrorInfo) {
                result.setError((BaseErrorInfo) e);
            } else {
                result.setError(new BaseErrorInfo(-1, e.toString()));
            }
            notifyObserver(result);
        }

        @Override
        public void onComplete() {

        }
    }

    private class CacheLoginObserver extends DisposableObserver<UserInfo> {
        @Override
        public void onNext(UserInfo value) {
            onCacheLogin(value);
        }

        public void onCacheLogin(UserInfo userInfo) {
            onLoginSuccess(userInfo, true);
        }

        @Override
        public void onError(Throwable e) {
            // 自动登录失败时，使用缓存的 UserInfo 作为登录结果
            String userInfo = PrefUtils.getValue(MainApplication.getContext(), KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfo)) {
                UserInfo user = ApiClient.getInstance().getGson().fromJson(userInfo, UserInfo.class);
                onCacheLogin(user);
            }
        }

        @Override
        public void onComplete() {

        }
    }

    private void saveUserInfoToSp() {
        // Serialises mUserInfo with the shared Gson in the same form CacheLoginObserver parses
        // back.
        String json = ApiClient.getInstance().getGson().toJson(mUserInfo, UserInfo.class);
        PrefUtils.putValueWithMode(MainApplication.getContext(), KEY_USER_INFO, json, false);
    }

    private void notifyObserver(UserResult result) {
        // The listener array is copied first, so listeners added or removed during delivery do not
        // change who is notified, and each call runs on the main thread. A result with logout set
        // or with a user goes to onResult and then onComplete. Otherwise the result's error, or a
        // generic -1 error, goes to onError.
        Observable.fromArray(mUserListeners.toArray(new UserListener[0]))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<UserListener>) listener -> {
                    if (result.isLogout() || result.getUserInfo() != null) {
                        listener.onResult(result);
                        listener.onComplete();
                    } else if (result.getError() != null) {
                        listener.onError(result.getError());
                    } else {
                        listener.onError(new BaseErrorInfo(-1, "Unknown Error"));
                    }
                });
    }

    private static class UserResult {
        /**
         * Each result built in this class carries either logout, a user or an error. fromCache
         * matters only for login outcomes.
         */
        private boolean logout;
        private UserInfo userInfo;
        private BaseErrorInfo error;
        private boolean fromCache;

        private boolean isLogout() {
            return logout;
        }

        private void setLogout(boolean logout) {
            this.logout = logout;
        }

        private UserInfo getUserInfo() {
            return userInfo;
        }

        private void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        private BaseErrorInfo getError() {
            return error;
        }

        private void setError(BaseErrorInfo error) {
            this.error = error;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        public void setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
        }
    }

    public static abstract class UserListener extends DisposableObserver {

        /**
         * Subclasses override the four empty hooks. The Observer methods only route: onNext and
         * onResult choose between onLogout and onUserLoaded, and onError passes the error to
         * onLoginError. onNext and onError cast their argument, so only UserResult values and
         * BaseErrorInfo errors may reach them.
         */
        @Override
        public void onNext(Object value) {
            onResult((UserResult) value);
        }

        @Override
        protected final void onStart() {
            super.onStart();
        }

        public final void onResult(UserResult result) {
            if (result.isLogout()) {
                onLogout();
            } else {
                onUserLoaded(result.getUserInfo(), result.isFromCache());
            }
        }

        @Override
        public final void onError(Throwable e) {
            onLoginError((BaseErrorInfo) e);
        }

        @Override
        public final void onComplete() {}

        public void onUserLoaded(UserInfo userInfo, boolean fromCache) {}

        public void onLoginError(BaseErrorInfo error) {}

        public void onLogout() {}

        /**
         * Called from notifyRefreshUserInfo; the login and logout paths do not call it.
         */
        public void onUserRefreshed(UserInfo userInfo) {}
    }

    public void notifyRefreshUserInfo() {
        // An array snapshot, as in notifyObserver, so a listener may remove itself meanwhile.
        for (UserListener mUserListener : mUserListeners.toArray(new UserListener[0])) {
            mUserListener.onUserRefreshed(mUserInfo);
        }
        saveUserInfoToSp();
    }
}
