/*
 * A WebView subclass that applies one fixed set of settings when it is created, whether from code
 * or from layout XML, because all constructors chain to the one that calls init. JavaScript and
 * DOM storage are on, and wide viewport with overview mode fits pages to the screen. Loads skip
 * the cache, and file URLs may not reach other origins.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        this(context, null);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings s = this.getSettings();
        s.setJavaScriptEnabled(true);
        // 设置布局方式
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 支持插件
        s.setPluginState(WebSettings.PluginState.ON);
        // 启用DOM存储
        s.setDomStorageEnabled(true);
        //设置编码格式
        s.setDefaultTextEncodingName("UTF-8");
        //禁止文件URL跨域访问
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setAllowFileAccessFromFileURLs(false);
        //扩大比例的缩放
        s.setUseWideViewPort(true);
        //自适应屏幕
        s.setLoadWithOverviewMode(true);

        //不加载缓存内容
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Mixed content mode exists from API 21; compatibility mode lets an HTTPS page load some
        // HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

}
