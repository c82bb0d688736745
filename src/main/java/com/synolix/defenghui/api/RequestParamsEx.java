package com.synolix.defenghui.api;

import com.synolix.defenghui.utils.LoginInfoHelper;

import org.xutils.http.RequestParams;

/**
 * Request to the shop server. When the system property "shop.server" is set (e.g.
 * "http://127.0.0.1:34567"), it replaces the scheme, host and port of the URL, keeping the path and
 * query. The logged-in customer goes along as the headers customerId, sign and token.
 */
public class RequestParamsEx extends RequestParams {

    public RequestParamsEx(String url) {
        super(toServer(url));
        LoginInfoHelper loginInfo = LoginInfoHelper.getInstance();
        if (loginInfo.getUserId() != null) {
            addHeader("customerId", String.valueOf(loginInfo.getUserId()));
        }
        if (loginInfo.getSign() != null) {
            addHeader("sign", loginInfo.getSign());
        }
        if (loginInfo.getToken() != null) {
            addHeader("token", loginInfo.getToken());
        }
    }

    /**
     * "https://dev.shop.example/shop-site/api/cart" with shop.server "http://127.0.0.1:34567" gives
     * "http://127.0.0.1:34567/shop-site/api/cart".
     */
    private static String toServer(String url) {
        String server = System.getProperty("shop.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }
}
