/*
 * Hosts the order list as five tabs, one OrderFragment per status, in a ViewPager linked to a
 * TabLayout. The fragments list and TITLE share index order, so tab i shows fragment i, and
 * requestOrderNum rebuilds the titles in that same order with a count for each status. The
 * activity is registered on the default EventBus from initTitleBar until onDestroy. Each
 * PayResultEvent reloads the visible tab and the counts.
 */
package com.synolix.defenghui.ui.orderlist;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.base.BaseFragmentPagerAdapter;
import com.synolix.defenghui.bean.UserInfo;
import com.synolix.defenghui.bean.bus.PayResultEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderListActivity extends BaseActivity {

    /**
     * Base tab titles. Their order must match the fragments added in initData and the count
     * getters in requestOrderNum.
     */
    private static final String[] TITLE = {"全部", "待付款", "待发货", "待收货", "退换货"};

    @ViewInject(R.id.tabLayout_order)
    TabLayout mTabLayout;
    @ViewInject(R.id.viewPager_order)
    ViewPager mViewPager;

    private BaseFragmentPagerAdapter mAdapter;
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("我的订单");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        // The first tab is created with no status filter.
        fragments.add(OrderFragment.newInstance(null));
        fragments.add(OrderFragment.newInstance("SUBMITTED"));
        fragments.add(OrderFragment.newInstance("PAID"));
        fragments.add(OrderFragment.newInstance("SHIPPED"));
        fragments.add(OrderFragment.newInstance("BACKING"));
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), Arrays.asList(TITLE));
        mAdapter.setData(fragments);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Index of the starting tab, taken from the intent; it defaults to 0, the first tab.
        int current = getIntent().getIntExtra("INTENT_EXTRA_ID", 0);
        mViewPager.setCurrentItem(current);
        requestOrderNum();
    }

    @Subscribe
    public void onRefresh(PayResultEvent event) {
        // Only the fragment at the current pager position is refreshed; the other tabs are not
        // touched here.
        OrderFragment fragment = (OrderFragment) fragments.get(mViewPager.getCurrentItem());
        fragment.onRefresh(event);
        requestOrderNum();
    }

    @Override
    protected void initListener() {
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void requestOrderNum() {
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/customer/info");
        x.http().get(params, new ActionCallBack<UserInfo>(this, UserInfo.class) {
            @Override
            public void onBizSuccess(UserInfo result) {
                // Builds the titles in TITLE order and appends a count only when it is positive.
                // For example, 3 submitted orders give the second title followed by (3), while 0
                // leaves it bare.
                List<String> title = new ArrayList<>();
                title.add(TITLE[0]);
                int submitted = result.getOrderCount().getSUBMITTED();
                if (submitted > 0) {
                    title.add(TITLE[1] + "(" + submitted + ")");
                } else {
                    title.add(TITLE[1]);
                }
                int paid = result.getOrderCount().getPAID();
                if (paid > 0) {
                    title.add(TITLE[2] + "(" + paid + ")");
                } else {
                    title.add(TITLE[2]);
                }
                int shipped = result.getOrderCount().getSHIPPED();
                if (shipped > 0) {
                    title.add(TITLE[3] + "(" + shipped + ")");
                } else {
                    title.add(TITLE[3]);
                }
                int backing = result.getOrderCount().getBACKING();
                if (backing > 0) {
                    title.add(TITLE[4] + "(" + backing + ")");
                } else {
                    title.add(TITLE[4]);
                }
                mAdapter.setTitle(title);
            }
        });
    }
}
