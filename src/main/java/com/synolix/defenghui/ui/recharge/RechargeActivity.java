/*
 * Shows the user's balance and a three-column grid of recharge options fetched from the server,
 * followed by one extra trailing cell that the adapter turns into a free-amount input. The choice
 * lives in the adapter's public selectPosition and editText fields. The item-click handler here
 * and the adapter's touch listener both write them, and onClick reads them to pick the price
 * handed to PayDialog2. EventBus registration spans initTitleBar to onDestroy: a successful
 * PayResultEvent becomes a UserRefreshBus post, and a UserInfo event rewrites the balance text.
 */
package com.synolix.defenghui.ui.recharge;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Recharge;
import com.synolix.defenghui.bean.RechargeList;
import com.synolix.defenghui.bean.UserInfo;
import com.synolix.defenghui.bean.bus.PayResultEvent;
import com.synolix.defenghui.bean.bus.UserRefreshBus;
import com.synolix.defenghui.ui.balance.BalanceActivity;
import com.synolix.defenghui.utils.KeyboardUtil;
import com.synolix.defenghui.utils.LoginInfoHelper;
import com.synolix.defenghui.utils.Utils;
import com.synolix.defenghui.widget.PayDialog2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RechargeActivity extends BaseActivity {
    @ViewInject(R.id.llyt_header)
    LinearLayout mHeaderLayout;
    @ViewInject(R.id.recyclerView_recharge)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.btn_recharge)
    Button mBtnRecharge;
    @ViewInject(R.id.tv_recharge_info)
    TextView mTvInfo;
    @ViewInject(R.id.tv_recharge_now)
    TextView mTvBalance;
    @ViewInject(R.id.tv_recharge_balance)
    TextView mBtnBalance;

    private RechargeAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initTitleBar() {
        setBack(R.drawable.ic_back_black);
        setTitle("充值中心", R.color.font_gray1);
        mHeaderLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        compat(mHeaderLayout);
        // Paired with the unregister in onDestroy; without it the @Subscribe methods below never
        // receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The balance is the RMB string, a space, then the scaled balance from LoginInfoHelper.
        String balanceStr = getString(R.string.RMB) + " " + Utils.setScale(LoginInfoHelper.getInstance().getBalance());
        SpannableString balanceSpan = new SpannableString(balanceStr);
        // The span covers index 0 to 1, so only the first character of the string is drawn at half
        // size; the number keeps the full size.
        balanceSpan.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvBalance.setText(balanceSpan);

        // Three columns, so the options plus the trailing custom cell wrap into rows of three.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new RechargeAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Options arrive asynchronously; until onBizSuccess fills the adapter its data is empty,
        // and the recharge button returns early.
        requestData();
    }

    @Override
    protected void initListener() {
        mBtnRecharge.setOnClickListener(this);
        mTvBalance.setOnClickListener(this);
        mBtnBalance.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last index is the custom-amount cell, whose selection is set by the
                // adapter's touch listener, so taps on it are ignored here.
                if (position != mAdapter.getItemCount() - 1) {
                    mAdapter.selectPosition = position;
                    // A full rebind lets convert restyle every cell, which removes the highlight
                    // from the previously selected one.
                    mAdapter.notifyDataSetChanged();
                    KeyboardUtil.hideInput(RechargeActivity.this, mRecyclerView);//隐藏键盘
                    // With amount 100 and giving 10 the hint reads "注：充值¥100送10元余额…", built from
                    // the tapped option's values.
                    mTvInfo.setText("注：充值¥" + mAdapter.getItem(position).getAmount().toString()
                            + "送" + mAdapter.getItem(position).getGiving().toString() + "元余额，直接充值到您的余额账户");
                    mTvInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
                String price;
                // Until the options have loaded there is nothing to recharge. If selectPosition is
                // the last index, the price is the typed custom amount. Empty input returns without
                // opening the dialog. selectPosition starts at 0, which is the first preset.
                if (mAdapter.getData().isEmpty())
                    return;
                if (mAdapter.selectPosition != mAdapter.getItemCount() - 1)
                    price = mAdapter.getItem(mAdapter.selectPosition).getAmount().toString();
                else {
                    price = mAdapter.editText.getText().toString();
                    if (TextUtils.isEmpty(price)) {
                        return;
                    }
                }
                // The price reaches the dialog as a string, either the preset amount's toString or
                // the raw typed text; nothing here parses it.
                PayDialog2 dialog = new PayDialog2(RechargeActivity.this, price);
                dialog.show();
                break;
            // Opens BalanceActivity.
            case R.id.tv_recharge_balance:
                toActivityHorizontal(BalanceActivity.class);
                break;
        }
    }

    /**
     * 获取充值选项
     */
    public void requestData() {
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/deft-site/api/customer/recharge");
        x.http().get(params, new ActionCallBack<RechargeList>(RechargeActivity.this, RechargeList.class) {
            @Override
            public void onBizSuccess(RechargeList result) {
                // A null or empty result leaves the adapter untouched and still empty.
                if (result != null && result.size() > 0) {
                    // The hint starts out describing the first option, matching selectPosition's
                    // initial value of 0.
                    mTvInfo.setText("注：充值¥" + result.get(0).getAmount().toString()
                            + "送" + result.get(0).getGiving().toString() + "元余额，直接充值到您的余额账户");
                    // The blank Recharge must be added after the real options, because the adapter
                    // and the click logic find the custom cell only by its index, getItemCount() -
                    // 1; five options give six items with the custom cell at index 5.
                    result.add(new Recharge()); //增加自定义项
                    // Replaces any earlier list, so a repeated requestData does not add a second
                    // custom cell.
                    mAdapter.setNewData(result);
                }
            }
        });
    }

    /**
     * 充值
     */
    public void toRecharge(String price) {
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/deft-site/pay/recharge");
        // Sends the amount and the type "APP" as query parameters on a PUT; the success callback
        // ignores the response body.
        params.addQueryStringParameter("amount", price);
        params.addQueryStringParameter("type", "APP");
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(RechargeActivity.this, String.class) {
            @Override
            public void onBizSuccess(String result) {
            }
        });
    }

    /**
     * Called from the adapter when the custom cell is touched, hiding the hint that describes a
     * preset.
     */
    public void setInfoVisible(boolean visible) {
        mTvInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void paySuccess(PayResultEvent event) {//支付成功
        // Only status 0 triggers a user refresh; every other status is ignored.
        if (event.getStatus() == 0) {
            EventBus.getDefault().post(new UserRefreshBus());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity while it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void userInfoChanged(UserInfo userInfo) {//关于钱包的信息
        // Sets the wallet balance's toString as plain text, replacing the spanned string built in
        // initData.
        mTvBalance.setText(userInfo.getWallet().getBalance().toString());
    }
}
