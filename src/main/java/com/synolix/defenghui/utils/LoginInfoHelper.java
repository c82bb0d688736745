/*
 * Keeps one process-wide object per App instance for the customer's session fields. getInstance
 * compares the stored App with App.getInstance(). On the first call or on a mismatch it builds a
 * new object and loads it from preferences, and any unsaved changes on the old object are lost.
 * isLogin and every caller read through that same instance, so a setter's change is visible
 * everywhere at once, before it is written.
 */
package com.synolix.defenghui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synolix.defenghui.App;

import java.math.BigDecimal;

/**
 * The logged-in customer. The login fields are read from the SharedPreferences file "login_info"
 * when first used; setters change them in memory and writeUserInfoToCache() stores them. Wallet
 * balance and points are kept in memory only: getPoint() is -1 until the account has been fetched
 * in this run.
 */
public class LoginInfoHelper {
    private static final String SP_NAME = "login_info";

    private static LoginInfoHelper instance;

    /**
     * The App this object was loaded for. getInstance compares it with App.getInstance() to decide
     * whether to rebuild.
     */
    private App app;

    private Long userId;
    private String userName;
    private String avatar_weixin;
    private String sign;
    private String token;
    private String inviteCode;
    private String deviceInfo;
    private String saleMan;
    private Long saleManId;
    private String loginType;

    /**
     * Starts as null and stays null until setBalance is called; Utils.setScale shows null as
     * "0.00".
     */
    private BigDecimal balance;
    private int point = -1;

    public static synchronized LoginInfoHelper getInstance() {
        // A new App (as each Robolectric test has) reads its own cache.
        if (instance == null || instance.app != App.getInstance()) {
            instance = new LoginInfoHelper();
            instance.app = App.getInstance();
            // The file is read only here, once per instance. Changes made to the file afterwards
            // are not seen until a new instance is built.
            instance.readUserInfoFromCache();
        }
        return instance;
    }

    /**
     * A customer id is cached.
     */
    public static boolean isLogin() {
        // Depends only on userId, so a cached token without a userId still counts as logged out.
        return getInstance().getUserId() != null;
    }

    private SharedPreferences getSp() {
        return app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private void readUserInfoFromCache() {
        SharedPreferences sp = getSp();
        // A Long is read only when its key exists, because getLong cannot express absence. A
        // missing key gives null rather than 0.
        userId = sp.contains("userId") ? sp.getLong("userId", 0) : null;
        userName = sp.getString("userName", null);
        avatar_weixin = sp.getString("avatar_weixin", null);
        sign = sp.getString("sign", null);
        token = sp.getString("token", null);
        inviteCode = sp.getString("inviteCode", null);
        deviceInfo = sp.getString("deviceInfo", null);
        saleMan = sp.getString("saleMan", null);
        saleManId = sp.contains("saleManId") ? sp.getLong("saleManId", 0) : null;
        loginType = sp.getString("loginType", null);
    }

    public void writeUserInfoToCache() {
        // Starting from clear() means a Long field that is now null leaves no stale key behind,
        // since it is simply not written.
        SharedPreferences.Editor editor = getSp().edit().clear();
        if (userId != null) {
            editor.putLong("userId", userId);
        }
        if (saleManId != null) {
            editor.putLong("saleManId", saleManId);
        }
        editor.putString("userName", userName)
                .putString("avatar_weixin", avatar_weixin)
                .putString("sign", sign)
                .putString("token", token)
                .putString("inviteCode", inviteCode)
                .putString("deviceInfo", deviceInfo)
                .putString("saleMan", saleMan)
                .putString("loginType", loginType)
                .apply();
    }

    /**
     * Logs out: forgets every field, in memory and in the cache.
     */
    public void clear() {
        userId = null;
        userName = null;
        avatar_weixin = null;
        sign = null;
        token = null;
        inviteCode = null;
        deviceInfo = null;
        saleMan = null;
        saleManId = null;
        loginType = null;
        balance = null;
        point = -1;
        // balance and point are reset too, although only the login fields ever reach the file.
        getSp().edit().clear().apply();
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar_weixin() {
        return avatar_weixin;
    }

    public void setAvatar_weixin(String avatar_weixin) {
        this.avatar_weixin = avatar_weixin;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setSaleMan(String saleMan) {
        this.saleMan = saleMan;
    }

    public void setSaleManId(Long saleManId) {
        this.saleManId = saleManId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
