/*
 * Runs JPush alias and tag requests on an IntentService worker thread. startJpushService packs two
 * flags and an Object[] payload into an Intent. onHandleIntent checks the action and package
 * category, unpacks the payload and calls setAlias, setTag or both. Each of these bumps the shared
 * static sequence in TagAliasOperatorHelper and hands it a set-operation bean. The helper's
 * success callback sets per-operation fields, and isStopService stops the service once all
 * requested operations report success. The request flags are fields, so each handled intent
 * replaces those of the one before.
 */
package com.synolix.defenghui.jpush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.synolix.defenghui.utils.DeviceUtil;
import com.synolix.defenghui.utils.StringUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xutils.common.util.LogUtil;

/**
 * Each intent is handled on a worker thread. JPush results come back later through the callback
 * set in onCreate and cleared in onDestroy, and that callback decides when to stop.
 */
public class MyJpushSetTagOrAliasService extends IntentService {

    private static final String TAG = MyJpushSetTagOrAliasService.class.getSimpleName();

    //-------------------------IntentService的Action常量，若自定义其他的Action继续往下增加即可---------------- START
    public static final String ACTION_JPUSH_SET_TAG_OR_ALIAS = "com.synolix.ecommerce.standard.service.action.JPUSH_SET_TAG_OR_ALIAS";
    //-------------------------IntentService的Action常量------------------------------------------------- END

    //-------------------------IntentService的ExtraKey常量---------------------------------------------- START
    public static final String EXTRA_KEY_IS_SET_TAG = "isSetTag";
    public static final String EXTRA_KEY_IS_SET_ALIAS = "isSetAlias";
    public static final String EXTRA_KEY_DATA = "data";
    //-------------------------IntentService的ExtraKey常量----------------------------------------------END

    private Context mContext;
    /**
     * Set to true by the JPush callbacks and read by isStopService; nothing in this class sets
     * them back to false, so a success stays counted for the life of this instance.
     */
    private Boolean isSetAliasSuccess = false;
    private Boolean isSetTagSuccess = false;
    /**
     * They hold the flags of the most recently handled intent, and isStopService uses them to
     * decide which successes it must wait for.
     */
    private Boolean isSetTag = false;
    private Boolean isSetAlias = false;

    public MyJpushSetTagOrAliasService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    /*
            参数说明
            context         上下文对象
            isSetTag        是否设置tag
            isSetAlias      是否设置Alias
            data            一个实际的参数的类型是长度至少为1的String数组，代表需要设置的别名或tag
    */
    public static void startJpushService(Context context, @NonNull Boolean isSetTag, @NonNull Boolean isSetAlias, Object... data) {

        Intent intent = new Intent(context, MyJpushSetTagOrAliasService.class);
        intent.setAction(ACTION_JPUSH_SET_TAG_OR_ALIAS);
        // onHandleIntent checks for this package-name category, so an intent built without it does
        // nothing.
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_KEY_IS_SET_TAG, isSetTag);
        intent.putExtra(EXTRA_KEY_IS_SET_ALIAS, isSetAlias);
        // Object[] goes in through the Serializable overload, so each element must be
        // serializable; onHandleIntent casts it back to Object[].
        intent.putExtra(EXTRA_KEY_DATA, data);

        //-------------------- 启动上面Intent指定的Service ------------------------
        context.startService(intent);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Set<String> categorySet = intent.getCategories();
            // Both the action and the category must match; any other intent reaching the service
            // is ignored.
            if (ACTION_JPUSH_SET_TAG_OR_ALIAS.equals(action)  /*判断Action是否是指定的Action*/
                    && categorySet.contains(mContext.getPackageName()) /*判断Category是否是自己应用程序的包名*/) {
                LogUtil.d("开始处理Jpush设置AliasOrTags业务");

                //-------------------- 获取传递过来的与业务无关的参数内容 ------------------------
                isSetAlias = intent.getBooleanExtra(EXTRA_KEY_IS_SET_ALIAS, false);
                isSetTag = intent.getBooleanExtra(EXTRA_KEY_IS_SET_TAG, false);

                //-------------------- 获取传递过来的业务参数内容 ------------------------
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The payload comes back as the Object[] stored by startJpushService; elements
                    // are cast to String where used.
                    final Object[] values = (Object[]) extras.getSerializable(EXTRA_KEY_DATA);

                    if (isSetTag && isSetAlias) {

                        if (values == null || values.length == 0)
                            throw new IllegalArgumentException("Method(JpushUtil.checkJpushSettingsStatus) needs at least one param as tag!");

                        String alias = "";

                        // Only a two-element payload supplies an alias, at index 0; for any other
                        // length the alias stays blank, so the IMEI is used.
                        if (values.length == 2)
                            alias = (String) values[0];

                        // An alias that StringUtil.isBlank rejects is replaced by
                        // DeviceUtil.getIMEI's result.
                        if (StringUtil.isBlank(alias))
                            alias = DeviceUtil.getIMEI(mContext);

                        // The alias request is sent before the tag request, each with its own
                        // sequence number; their results come later through the callback, not as
                        // return values.
                        setAlias(alias);

                        // The tag is always read from index 1, so this branch needs a payload of
                        // at least two elements.
                        setTag((String) values[1]/*标签名称*/);

                    } else if (isSetTag) {

                        if (values == null || values.length == 0)
                            throw new IllegalArgumentException("Method(JpushUtil.checkJpushSettingsStatus) needs at least one param as tag!");

                        // In tag-only mode the tag sits at index 0.
                        setTag((String) values[0]/*标签名称*/);

                    } else if (isSetAlias) {

                        if (values == null || values.length == 0)
                            throw new IllegalArgumentException("Method(JpushUtil.checkJpushSettingsStatus) needs at least one param as alias!");

                        if (StringUtil.isBlank((String) values[0]))
                            setAlias(DeviceUtil.getIMEI(mContext)/*如果alias为空，则以设备唯一标识作为alias*/);
                        else
                            setAlias((String) values[0]/*alias名称*/);
                    }
                }
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        //---------- 此Service不需要让其他的组件与之绑定，直接启动即可 ----------
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before any onHandleIntent call, so mContext is set before the category
        // check reads it.
        mContext = getApplication();

        // 设置Jpush回调
        TagAliasOperatorHelper.getInstance().setCallBack(mSetSuccessCallBack);

    }

    @Override
    public void onDestroy() {
        // The helper outlives this service, so it must not keep calling back into it.
        TagAliasOperatorHelper.getInstance().setCallBack(null);
        super.onDestroy();
    }

    /**
     * Each callback records one success and then lets isStopService decide whether every requested
     * operation is done.
     */
    private TagAliasOperatorHelper.SetSuccessCallBack mSetSuccessCallBack = new TagAliasOperatorHelper.SetSuccessCallBack() {
        @Override
        public void onSetAliasSuccess() {

            isSetAliasSuccess = true;

            isStopService();
        }

        @Override
        public void onSetTagSuccess() {

            isSetTagSuccess = true;

            isStopService();
        }
    };

    protected void setAlias(String alias) {
        // An empty alias returns before any request is made, so no alias success is reported for
        // it.
        if (TextUtils.isEmpty(alias)) {
            return;
        }

        final TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2; // 设置操作
        // The static counter is incremented before use, so each request gets a new number, e.g. 0
        // becomes 1 on the first call, and that number is passed to handleAction with the bean.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;

        TagAliasOperatorHelper.getInstance().handleAction(this.getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    protected void setTag(String tag) {
        // The bean carries tags as a Set, so the single tag is wrapped in a one-element set.
        Set<String> tagSet = new LinkedHashSet<>();
        tagSet.add(tag);

        //调用JPush API设置Tag
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2; // 设置操作
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.tags = tagSet;
        tagAliasBean.isAliasAction = false;

        TagAliasOperatorHelper.getInstance().handleAction(this.getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * It waits for every requested operation: with both alias and tag requested, the first
     * callback leaves the service running and the second stops it; with neither requested, nothing
     * here stops it.
     */
    private void isStopService() {

        if (isSetAlias && isSetTag) {

            if (isSetAliasSuccess && isSetTagSuccess) {
                this.stopSelf();
            }
        } else if (isSetAlias) {

            if (isSetAliasSuccess) {
                this.stopSelf();
            }
        } else if (isSetTag) {

            if (isSetTagSuccess) {
                this.stopSelf();
            }
        }
    }
}
