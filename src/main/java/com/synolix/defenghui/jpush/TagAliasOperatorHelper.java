/*
 * Lazily created singleton that sends one JPush alias or tag request per call and relays success
 * to a single registered callback. handleAction picks setAlias or setTags from the bean's
 * isAliasAction flag and attaches a result listener that logs the sequence and response code. Only
 * response code 0, with a callback set, reaches onSetAliasSuccess or onSetTagSuccess. The callback
 * field is read when the result arrives, so one set after the request still receives it.
 */
package com.synolix.defenghui.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import org.xutils.common.util.LogUtil;

/**
 * Sends alias and tag requests to JPush and reports each success to the callback that was set.
 */
public class TagAliasOperatorHelper {

    /**
     * Request number; callers increment it before each request.
     */
    public static int sequence = 1;

    /**
     * Created on the first getInstance call; that method is synchronized, so two threads cannot
     * create two instances.
     */
    private static TagAliasOperatorHelper instance;

    /**
     * Holds only one listener; setCallBack replaces any earlier one, and null turns notification
     * off.
     */
    private SetSuccessCallBack callBack;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void setCallBack(SetSuccessCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Sets the bean's alias (isAliasAction) or its tags. The app only ever sets (action 2).
     */
    public void handleAction(Context context, final int sequence, final TagAliasBean tagAliasBean) {
        // A null bean sends nothing and never calls back.
        if (tagAliasBean == null) {
            return;
        }
        TagAliasCallback tagAliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                LogUtil.d("JPush sequence " + sequence + " result " + responseCode);
                if (responseCode != 0 || callBack == null) {
                    return;
                }
                if (tagAliasBean.isAliasAction) {
                    callBack.onSetAliasSuccess();
                } else {
                    callBack.onSetTagSuccess();
                }
            }
        };
        if (tagAliasBean.isAliasAction) {
            JPushInterface.setAlias(context, tagAliasBean.alias, tagAliasCallback);
        } else {
            JPushInterface.setTags(context, tagAliasBean.tags, tagAliasCallback);
        }
    }

    public static class TagAliasBean {
        /**
         * Not read by handleAction; the choice between alias and tags comes from isAliasAction
         * alone.
         */
        public int action;
        public String alias;
        public Set<String> tags;
        public boolean isAliasAction;
    }

    public interface SetSuccessCallBack {
        void onSetAliasSuccess();

        void onSetTagSuccess();
    }
}
