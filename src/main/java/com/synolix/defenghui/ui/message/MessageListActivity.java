package com.synolix.defenghui.ui.message;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.OpenMessage;
import com.synolix.defenghui.bean.OpenMessageList;
import com.synolix.defenghui.ui.orderlist.OrderDetailActivity;
import com.synolix.defenghui.ui.setting.SettingDetailActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageListActivity extends BaseActivity {

    public static final String ACCOUNT = "1";
    public static final String ORDER = "2";
    public static final String SYSTEM = "3";
    private String type;

    @ViewInject(R.id.recyclerView_message)
    RecyclerView mRecyclerView;

    private MessageAdapter mAdapter;

    private int pageNum = 0;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle(getIntent().getStringExtra("INTENT_EXTRA_TITLE"));
        type = getIntent().getStringExtra("INTENT_EXTRA_ID");
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new MessageAdapter(type);
        mRecyclerView.setAdapter(mAdapter);

        requestData();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                requestData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OpenMessage message = mAdapter.getItem(position);
                switch (type) {
                    case ACCOUNT:
                        Intent intent1 = new Intent(mContext, MessageDetailActivity.class);
                        intent1.putExtra("INTENT_EXTRA_ID", message.getId());
                        startActivity(intent1);
                        break;
                    case ORDER:
                        Intent intent2 = new Intent(mContext, OrderDetailActivity.class);
                        intent2.putExtra("INTENT_EXTRA_ID", message.getId());
                        startActivity(intent2);
                        break;
                    case SYSTEM:
                        Intent intent3 = new Intent(mContext, SettingDetailActivity.class);
                        intent3.putExtra("INTENT_EXTRA_TITLE", "系统消息");
                        intent3.putExtra("INTENT_EXTRA_OBJECT", message.getContent());
                        startActivity(intent3);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void requestData() {
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/message");
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("page", pageNum+"");
        params.addQueryStringParameter("size", pageSize+"");

        x.http().get(params, new ActionCallBack<OpenMessageList>(this, OpenMessageList.class) {
            @Override
            public void onBizSuccess(OpenMessageList response) {
                if (pageNum == 0) {
                    mAdapter.setNewData(response);
                    if (response != null && response.size() != 0) setStatus(0);
                    else setStatus(1);
                }else
                    mAdapter.addData(response);
                mAdapter.loadMoreComplete();
                if (response == null || response.size() < pageSize) mAdapter.loadMoreEnd();
            }
        });
    }
}
