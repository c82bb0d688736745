/* Stand-in for Meiqia's MQManager: no customer-service server here. It keeps its state (initialised, app
 * key, client id, client info, service open or closed, whether a conversation is going on) and answers
 * its callbacks with success on the main thread. */
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnClientInfoCallback;
import com.meiqia.core.callback.OnInitCallbackOn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MQManager {

    private static MQManager instance;
    private static boolean initialised;
    private static String appKey;
    private static String clientId;

    private final Map<String, String> clientInfo = new HashMap<>();
    private boolean serviceOpen = true;
    private boolean conversationOpen;

    public static void init(Context context, String key, final OnInitCallbackOn callback) {
        initialised = true;
        appKey = key;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(clientId);
                }
            });
        }
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void setClientInfo(Map<String, String> info, final OnClientInfoCallback callback) {
        if (info != null) {
            clientInfo.putAll(info);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * Called by the stand-in's MQConversationActivity when its screen opens.
     */
    public void startConversation() {
        conversationOpen = true;
    }

    public void endCurrentConversation(Object callback) {
        conversationOpen = false;
    }

    public void closeMeiqiaService() {
        serviceOpen = false;
    }

    public void openMeiqiaService() {
        serviceOpen = true;
    }
}
