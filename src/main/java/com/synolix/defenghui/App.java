/*
 * Keeps a static handle to the Application. The handle is set before any library starts, so code
 * run during their start can already use getInstance; xUtils starts first because screens inject
 * views with it.
 */
package com.synolix.defenghui;

import android.app.Application;
import android.util.Log;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallbackOn;
import com.synolix.defenghui.jpush.JpushManager;

import org.xutils.x;

/**
 * Starts xUtils, push and customer service when the process starts.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        x.Ext.init(this);
        x.Ext.setDebug(false);

        JpushManager.getInstance(this).initPush(false);

        MQManager.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallbackOn() {
            @Override
            public void onSuccess(String clientId) {
            }

            @Override
            public void onFailure(int code, String message) {
                // Failure is only logged with its code and message, and startup carries on.
                Log.e("App", "Meiqia init failed: " + code + " " + message);
            }
        });
    }
}
