package com.synolix.defenghui.ui.message;

import android.view.View;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.OpenMessage;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_message)
    TextView mTvMessage;

    private Long messageId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initTitleBar() {
        setBack();
    }

    @Override
    protected void initData() {
        messageId = getIntent().getLongExtra("INTENT_EXTRA_ID", -1);
        if (messageId == -1) {
            finish();
            return;
        }
        requestData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {

    }

    public void requestData() {
        String url = "https://dev.shop.example/shop-site/api/message/" + messageId;
        RequestParamsEx params = new RequestParamsEx(url);
        x.http().get(params, new ActionCallBack<OpenMessage>(this, OpenMessage.class) {
            @Override
            public void onBizSuccess(OpenMessage response) {
                mTvMessage.setText(response.getContent());
            }
        });
    }
}
