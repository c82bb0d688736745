package com.synolix.defenghui.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synolix.defenghui.base.IBaseView;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * Reads the server envelope {"code":0,"message":"成功","data":...}. Code 0 converts data into T and
 * calls onBizSuccess; any other code, an unreadable reply or a network error calls onBizFailure,
 * which by default shows the message as a toast.
 */
public abstract class ActionCallBack<T> implements Callback.CommonCallback<String> {
    private static final String TAG = "ActionCallBack";
    private static final Gson GSON = new Gson();

    private IBaseView view;
    private Class<T> clazz;

    public ActionCallBack(IBaseView view, Class<T> clazz) {
        this.view = view;
        this.clazz = clazz;
    }

    public abstract void onBizSuccess(T result);

    public void onBizFailure(String message) {
        if (view != null && message != null) {
            view.toast(message);
        }
    }

    @Override
    public void onSuccess(String result) {
        JsonObject envelope;
        T data;
        try {
            envelope = JsonParser.parseString(result).getAsJsonObject();
            if (getCode(envelope) != 0) {
                onBizFailure(getMessage(envelope));
                return;
            }
            data = parseData(envelope.get("data"));
        } catch (RuntimeException e) {
            Log.e(TAG, "unreadable reply: " + result, e);
            onBizFailure("数据解析失败");
            return;
        }
        onBizSuccess(data);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (isOnCallback) {
            // Thrown by onBizSuccess itself, not a request failure.
            Log.e(TAG, "onBizSuccess failed", ex);
            return;
        }
        String message = "网络请求失败";
        if (ex instanceof HttpException) {
            // A non-200 reply may still carry the envelope with the reason.
            try {
                JsonObject envelope = JsonParser.parseString(((HttpException) ex).getResult()).getAsJsonObject();
                String serverMessage = getMessage(envelope);
                if (serverMessage != null) {
                    message = serverMessage;
                }
            } catch (RuntimeException ignored) {
            }
        }
        Log.e(TAG, message, ex);
        onBizFailure(message);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    private static int getCode(JsonObject envelope) {
        JsonElement code = envelope.get("code");
        return code == null || code.isJsonNull() ? -1 : code.getAsInt();
    }

    private static String getMessage(JsonObject envelope) {
        JsonElement message = envelope.get("message");
        return message == null || message.isJsonNull() ? null : message.getAsString();
    }

    /**
     * String gets a string payload as is and any other payload as its JSON text; every other type
     * is converted by Gson. A missing or null payload gives null.
     */
    @SuppressWarnings("unchecked")
    private T parseData(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (clazz == String.class) {
            if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
                return (T) data.getAsString();
            }
            return (T) data.toString();
        }
        return GSON.fromJson(data, clazz);
    }
}
