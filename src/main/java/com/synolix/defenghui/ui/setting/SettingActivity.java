/*
 * Settings screen that builds its help rows from the children of category -102 and offers logout.
 * initData fetches the category; on success the layout is emptied, one SettingView is added per
 * child category, and the last row gets setLine. Logout resets JPush, clears the stored login and
 * starts the login screen in a new, cleared task, then finishes itself.
 */
package com.synolix.defenghui.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.jpush.JpushManager;
import com.synolix.defenghui.ui.login.LoginActivity;
import com.synolix.defenghui.utils.LoginInfoHelper;
import com.synolix.defenghui.widget.SettingView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.List;

/**
 * 设置：帮助条目（分类-102的子分类）和退出登录
 */
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.llyt_setting)
    LinearLayout mSettingLayout;
    @ViewInject(R.id.btn_logout)
    Button mBtnLogout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("设置");
    }

    @Override
    protected void initData() {
        requestData();
    }

    @Override
    protected void initListener() {
        mBtnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    public void requestData() {
        RequestParamsEx params = new RequestParamsEx("https://dev.example/deft-site/api/category/-102");
        x.http().get(params, new ActionCallBack<Category>(this, Category.class) {
            @Override
            public void onBizSuccess(Category category) {
                // Cleared first so a repeated request does not add the rows twice; a missing or
                // empty list then leaves the layout empty.
                mSettingLayout.removeAllViews();
                List<Category> list = category != null ? category.getAllChildCategorys() : null;
                if (list == null || list.size() == 0) {
                    return;
                }
                // Tracks the last row added; the list was checked non-empty, so the loop runs at
                // least once and settingView is non-null at setLine.
                SettingView settingView = null;
                for (Category child : list) {
                    settingView = new SettingView(mContext, child);
                    mSettingLayout.addView(settingView);
                }
                // 最后一行的分割线不留边距
                settingView.setLine();
            }
        });
    }

    /**
     * 退出登录：重置推送别名，清除登录缓存，回到登录页
     */
    public void logout() {
        JpushManager.getInstance(mContext).logout();
        LoginInfoHelper.getInstance().clear();

        Intent intent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so Back from the login
        // screen cannot return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
