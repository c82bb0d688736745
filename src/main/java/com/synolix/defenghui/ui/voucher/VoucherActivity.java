/*
 * Hosts two voucher lists in a tabbed pager and reloads both when the exchange screen reports
 * success. initData creates two VoucherFragment pages, passes 1 to the first and 0 to the second,
 * pairs them with TITLE in a pager adapter and links the tab bar to the pager. The exchange text
 * in the title bar starts ExchangeCouponActivity with request code 99. onActivityResult refreshes
 * both pages when that code returns RESULT_OK.
 */
package com.synolix.defenghui.ui.voucher;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.base.BaseFragmentPagerAdapter;
import com.synolix.defenghui.ui.exchangecoupon.ExchangeCouponActivity;
import com.synolix.defenghui.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的抵用券
 */
public class VoucherActivity extends BaseActivity {
    /**
     * Tab titles, given to the adapter by position, so their order must match the order in which
     * the fragments are added in initData.
     */
    private static final String[] TITLE = new String[]{"未使用", "历史记录"};
private VoucherFragment fragment1;
private VoucherFragment fragment2;
    @ViewInject(R.id.tabLayout_voucher)
    TabLayout mTabLayout;

    @ViewInject(R.id.tv_title_share)
    TextView mTvExchange;

    @ViewInject(R.id.viewPager_voucher)
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voucher;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("我的抵用券");
        mTvExchange.setText("兑换优惠");
        mTvExchange.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        List<Fragment> list = new ArrayList<>();
        // The fragment argument becomes its active value: the server query filter and the adapter
        // flag that greys every row when it is 0.
        fragment1 = VoucherFragment.newInstance(1);
        fragment2 = VoucherFragment.newInstance(0);
        list.add(fragment1);
        list.add(fragment2);
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), Arrays.asList(TITLE));
        adapter.setData(list);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initListener() {
        mTvExchange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(mContext, ExchangeCouponActivity.class), 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checking for code 99 ties this to the launch in onClick, so results from other screens
        // never trigger a reload.
        if(resultCode == Activity.RESULT_OK && requestCode == 99){
            fragment1.refresh();
            fragment2.refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // Queued with post so the indicator change runs after onStart returns rather than inside
        // it; it runs again on every start.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                Utils.setIndicator(mTabLayout, 50, 50);
            }
        });
        super.onStart();
    }

}
