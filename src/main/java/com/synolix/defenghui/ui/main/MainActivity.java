/*
 * Hosts four tab pages in one container and shows one at a time by hiding the current fragment and
 * adding or showing the next. currentIndex and mFragment record the visible tab. The index is
 * saved with the instance state, and each fragment is tagged with its class name, so a recreated
 * activity can find the fragments again. During setup the activity sets a push alias, refreshes
 * the stored sign and token from the server, and checks the app version. It also hands any
 * notification in the launching intent to the push handler.
 */
package com.synolix.defenghui.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.NotificationDto;
import com.synolix.defenghui.bean.UserInfo;
import com.synolix.defenghui.bean.Version;
import com.synolix.defenghui.jpush.JpushUtil;
import com.synolix.defenghui.ui.main.fragment.HomeFragment;
import com.synolix.defenghui.ui.main.fragment.PersonalFragment;
import com.synolix.defenghui.ui.main.fragment.ShoppingCartFragment;
import com.synolix.defenghui.ui.main.fragment.TypeFragment;
import com.synolix.defenghui.utils.ApplicationUtil;
import com.synolix.defenghui.utils.ClickOnUtil;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends BaseActivity {

    /**
     * Index of the visible tab: 0 home, 1 type, 2 cart, 3 personal, matching the cases in
     * showFragment and changeTab.
     */
    private int currentIndex = 0;

    private FragmentManager mFragmentManager;
    /**
     * Fragment now shown in the container; it stays null until the first showFragment call, and
     * switchContent relies on that null to skip hiding anything.
     */
    private Fragment mFragment;
    private HomeFragment mHomeFragment;
    private TypeFragment mTypeFragment;          //分类
    private ShoppingCartFragment mShoppingCartFragment;   //购物车
    private PersonalFragment mPersonalFragment;

    @ViewInject(R.id.llyt_main_home)
    LinearLayout mHomeLayout;

    @ViewInject(R.id.iv_main_home)
    ImageView mIvHome;

    @ViewInject(R.id.tv_main_home)
    TextView mTvHome;


    @ViewInject(R.id.llyt_main_type)
    LinearLayout mTypeLayout;
    @ViewInject(R.id.iv_main_type)
    ImageView mIvType;

    @ViewInject(R.id.tv_main_type)
    TextView mTvType;

    @ViewInject(R.id.llyt_main_cart)
    LinearLayout mCartLayout;
    @ViewInject(R.id.iv_main_cart)
    ImageView mIvCart;

    @ViewInject(R.id.tv_main_cart)
    TextView mTvCart;

    @ViewInject(R.id.llyt_main_personal)
    LinearLayout mPersonalLayout;
    @ViewInject(R.id.iv_main_personal)
    ImageView mIvPersonal;

    @ViewInject(R.id.tv_main_personal)
    TextView mTvPersonal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = this.getSupportFragmentManager();
        mFragment = null;
        // A fresh launch shows the tab that the launching intent names, home without one. When
        // the activity is recreated, the tabs the system restored are taken up again and the
        // one that was shown stays shown.
        if (savedInstanceState == null) {
            showFragment(getIntent().getIntExtra("INTENT_EXTRA_ID", 0));
        } else {
            // Restored fragments are looked up by the class-name tags that switchContent gave
            // them, so showFragment reuses them instead of adding duplicates.
            mHomeFragment = (HomeFragment) mFragmentManager.findFragmentByTag(HomeFragment.class.getName());
            mTypeFragment = (TypeFragment) mFragmentManager.findFragmentByTag(TypeFragment.class.getName());
            mShoppingCartFragment = (ShoppingCartFragment) mFragmentManager.findFragmentByTag(ShoppingCartFragment.class.getName());
            mPersonalFragment = (PersonalFragment) mFragmentManager.findFragmentByTag(PersonalFragment.class.getName());
            showFragment(savedInstanceState.getInt("currentIndex"));
        }
        processExtraData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to select the same tab again after recreation.
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("首页");
        compat(null);
    }

    @Override
    protected void initData() {
        // The push alias is taken from the device info held by LoginInfoHelper.
        JPushInterface.setAlias(mContext, 0, LoginInfoHelper.getInstance().getDeviceInfo());
        requestUserInfo();
        getVersion();
    }

    @Override
    protected void initListener() {
        mHomeLayout.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mCartLayout.setOnClickListener(this);
        mPersonalLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, and tapping the tab already
        // shown does nothing, so no transaction is made for it.
        if (ClickOnUtil.isDoubleClickQuickly()) {
            return;
        }
        switch (v.getId()) {
            case R.id.llyt_main_home:
                if (currentIndex != 0) {
                    showFragment(0);
                }
                break;
            case R.id.llyt_main_type:
                if (currentIndex != 1) {
                    showFragment(1);
                }
                break;
            case R.id.llyt_main_cart:
                if (currentIndex != 2) {
                    showFragment(2);
                }
                break;
            case R.id.llyt_main_personal:
                if(currentIndex != 3) {
                    showFragment(3);
                }
                break;
        }
    }

    /**
     * Creates a tab's fragment on first use and keeps it in its field, so later switches reuse the
     * same instance and its state. An index outside 0 to 3 matches no case: no fragment changes,
     * changeTab leaves every tab unselected, and currentIndex still takes the value.
     */
    private synchronized void showFragment(int index) {
        switch (index) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                }
                switchContent(mFragment, mHomeFragment, HomeFragment.class.getName());
                break;
            case 1:
                if (mTypeFragment == null) {
                    mTypeFragment = new TypeFragment();
                }
                switchContent(mFragment, mTypeFragment, TypeFragment.class.getName());
                break;
            case 2:
                if (mShoppingCartFragment == null) {
                    mShoppingCartFragment = new ShoppingCartFragment();
                }
                switchContent(mFragment, mShoppingCartFragment, ShoppingCartFragment.class.getName());
                break;
            case 3:
                if (mPersonalFragment == null) {
                    mPersonalFragment = new PersonalFragment();
                }
                switchContent(mFragment, mPersonalFragment, PersonalFragment.class.getName());
                break;
        }
        changeTab(index);
        currentIndex = index;
    }

    /**
     * Every caller passes mFragment as from. On the first call nothing is hidden: the target is
     * added under its tag, or only shown if it is already in the manager, as after a restore.
     * Later calls hide the current fragment and add or show the target. Switching to the fragment
     * already shown does nothing. commitAllowingStateLoss lets the commit run after the state is
     * saved without throwing.
     */
    private void switchContent(Fragment from, Fragment to, String tag) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mFragment != null) {
            if (mFragment != to) {
                if (!to.isAdded()) {
                    ft.hide(from).add(R.id.llyt_main_content, to, tag).commitAllowingStateLoss();
                } else {
                    ft.hide(from).show(to).commitAllowingStateLoss();
                }
                mFragment = to;
            }
        } else {
            mFragment = to;
            if (!to.isAdded()) {
                ft.add(R.id.llyt_main_content, to, tag).commitAllowingStateLoss();
            } else {
                ft.show(to).commitAllowingStateLoss();
            }
        }
    }

    /**
     * All four icons and labels are reset to unselected before the chosen one is marked, so
     * exactly one tab looks selected for indices 0 to 3.
     */
    private void changeTab(int index) {
        mIvHome.setImageResource(R.drawable.ic_home_unselect);
        mIvType.setImageResource(R.drawable.ic_type_unselect);
        mIvCart.setImageResource(R.drawable.ic_cart_unselect);
        mIvPersonal.setImageResource(R.drawable.ic_personal_unselect);
        mTvHome.setSelected(false);
        mTvType.setSelected(false);
        mTvCart.setSelected(false);
        mTvPersonal.setSelected(false);
        switch (index) {
            case 0:
                mIvHome.setImageResource(R.drawable.ic_home_select);
                mTvHome.setSelected(true);
                break;
            case 1:
                mIvType.setImageResource(R.drawable.ic_type_select);
                mTvType.setSelected(true);
                break;
            case 2:
                mIvCart.setImageResource(R.drawable.ic_cart_select);
                mTvCart.setSelected(true);
                break;
            case 3:
                mIvPersonal.setImageResource(R.drawable.ic_personal_select);
                mTvPersonal.setSelected(true);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent. A missing tab id falls back to
        // home (0), as in onCreate.
        setIntent(intent);
        showFragment(intent.getIntExtra("INTENT_EXTRA_ID", 0));
    }

    /**
     * 获取用户信息
     */
    public void requestUserInfo() {
        RequestParamsEx params = new RequestParamsEx("https://shop.example/app-site/api/customer/info");
        // On a successful reply the returned sign and token replace the stored ones and are
        // written to the cache.
        x.http().get(params, new ActionCallBack<UserInfo>(this, UserInfo.class) {
            @Override
            public void onBizSuccess(UserInfo result) {
                LoginInfoHelper.getInstance().setSign(result.getSign());
                LoginInfoHelper.getInstance().setToken(result.getToken());
                LoginInfoHelper.getInstance().writeUserInfoToCache();
            }
        });
    }
    /**
     *获取最新版本
     * */
    public void getVersion() {
        RequestParamsEx params = new RequestParamsEx("https://shop.example/app-site/login/version");
        x.http().get(params, new ActionCallBack<Version>(this, Version.class) {
            @Override
            public void onBizSuccess(final Version result) {
                // Any difference from the installed version name brings up the prompt, not only a
                // higher version.
                if (TextUtils.equals(ApplicationUtil.getVersionName(mContext),result.getV())==false){
                    AlertDialog dialog=new AlertDialog.Builder(mContext).setMessage("有新版本，是否更新").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The server returns a path that is appended to the site base, and
                            // ACTION_VIEW hands the full address to whatever app handles it.
                            String downUrl= "https://shop.example/app-site"+result.getUrl();
                            LogUtil.e(downUrl);
                            Intent intent=new Intent();
                            intent.setData(Uri.parse(downUrl));
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                        }
                    }).create();
                    dialog.show();
                }
            }
        });
    }

    private void processExtraData(){
        // The notification arrives as a serializable extra named "bundle". processExtraData is
        // called only from onCreate, so a notification in an intent delivered through onNewIntent
        // is not handled here.
        if (getIntent().getSerializableExtra("bundle") != null) {
            NotificationDto notification=(NotificationDto)getIntent().getSerializableExtra("bundle");
            if (notification == null) {
                return;
            }
            JpushUtil.dealPush(mContext,notification);
        }
    }
}
