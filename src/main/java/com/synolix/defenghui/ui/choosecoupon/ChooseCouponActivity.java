/*
 * Lets the user pick one coupon from a list the caller passes as a Parcelable list extra, then
 * finishes with RESULT_OK. Tapping a coupon returns its id under "INTENT_EXTRA_ID". The "no
 * coupon" button returns an intent without that extra, so the caller can tell the two cases apart
 * by the extra's presence. The title button opens the exchange screen for a result with request
 * code 99.
 */
package com.synolix.defenghui.ui.choosecoupon;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.OrderAdjustment;
import com.synolix.defenghui.ui.exchangecoupon.ExchangeCouponActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 选择优惠券页面
 */
public class ChooseCouponActivity extends BaseActivity {

    @ViewInject(R.id.viewPager_choose_coupon)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.tv_title_share)
    TextView mTvExchange;//切换到兑换优惠页面

    @ViewInject(R.id.tv_coupon_no)
    TextView mTvNoUse;

    private ChooseCouponAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_coupon;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("我的抵用券");
        mTvExchange.setText("兑换优惠");
        mTvExchange.setVisibility(View.VISIBLE);
        // The "no coupon" option starts out selected, matching the adapter's initial
        // selectPosition of -1 where no coupon row is marked.
        mTvNoUse.setSelected(true);
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ChooseCouponAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // getParcelableArrayListExtra returns null when the caller put no list under this key.
        ArrayList<OrderAdjustment> adjustments = getIntent().getParcelableArrayListExtra("INTENT_EXTRA_OBJECT");
        mAdapter.setNewData(adjustments);
    }
    @Override
    protected void initListener() {
        mTvExchange.setOnClickListener(this);
        mTvNoUse.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //选择优惠券
                mAdapter.setSelectPosition(position);
                mAdapter.notifyDataSetChanged();

                mTvNoUse.setSelected(false);
                Intent intent = new Intent();
                // The tapped item's id is returned whether or not its isAvailable() is true.
                intent.putExtra("INTENT_EXTRA_ID",mAdapter.getItem(mAdapter.getSelectPosition()).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_share://兑换优惠
                // Request code 99; the result reaches onActivityResult, which only forwards it to
                // super.
                startActivityForResult(new Intent(mContext,ExchangeCouponActivity.class),99);
                break;

            case R.id.tv_coupon_no://不使用优惠券
                // An empty intent with RESULT_OK signals "no coupon", as opposed to a cancelled
                // screen.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }
}
