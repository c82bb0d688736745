package com.synolix.defenghui.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.MessageNum;
import com.synolix.defenghui.utils.Utils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.llyt_message_1)
    LinearLayout mMessageLayout1;
    @ViewInject(R.id.llyt_message_2)
    LinearLayout mMessageLayout2;
    @ViewInject(R.id.llyt_message_3)
    LinearLayout mMessageLayout3;
    @ViewInject(R.id.llyt_message_4)
    LinearLayout mMessageLayout4;

    @ViewInject(R.id.tv_message_account)
    TextView mTvAccountNum;
    @ViewInject(R.id.tv_message_order)
    TextView mTvOrderNum;
    @ViewInject(R.id.tv_message_system)
    TextView mTvSystemNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("消息中心");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mMessageLayout1.setOnClickListener(this);
        mMessageLayout2.setOnClickListener(this);
        mMessageLayout3.setOnClickListener(this);
        mMessageLayout4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, MessageListActivity.class);
        switch (v.getId()) {
            case R.id.llyt_message_1:
                intent.putExtra("INTENT_EXTRA_ID", MessageListActivity.ORDER);
                intent.putExtra("INTENT_EXTRA_TITLE", "交易信息");
                break;
            case R.id.llyt_message_2:
                intent.putExtra("INTENT_EXTRA_ID", MessageListActivity.ACCOUNT);
                intent.putExtra("INTENT_EXTRA_TITLE", "账户消息");
                break;
            case R.id.llyt_message_3:
                Utils.toMeiqia(mContext, null);
                return;
            case R.id.llyt_message_4:
                intent.putExtra("INTENT_EXTRA_ID", MessageListActivity.SYSTEM);
                intent.putExtra("INTENT_EXTRA_TITLE", "系统消息");
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/message/count");
        x.http().get(params, new ActionCallBack<MessageNum>(this, MessageNum.class) {
            @Override
            public void onBizSuccess(MessageNum response) {
                int account = response.get(MessageListActivity.ACCOUNT);
                int order = response.get(MessageListActivity.ORDER);
                int system = response.get(MessageListActivity.SYSTEM);
                if (account > 0) {
                    mTvAccountNum.setText(account+ "");
                    mTvAccountNum.setVisibility(View.VISIBLE);
                } else mTvAccountNum.setVisibility(View.GONE);
                if (order > 0) {
                    mTvOrderNum.setText(order+ "");
                    mTvOrderNum.setVisibility(View.VISIBLE);
                } else mTvOrderNum.setVisibility(View.GONE);
                if (system > 0) {
                    mTvSystemNum.setText(system+ "");
                    mTvSystemNum.setVisibility(View.VISIBLE);
                } else mTvSystemNum.setVisibility(View.GONE);
            }
        });
    }
}
