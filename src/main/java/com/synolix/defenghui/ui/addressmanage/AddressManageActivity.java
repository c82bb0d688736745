/*
 * Lists the user's saved addresses fetched from the server and opens the add or edit screen.
 * Opened with the CART origin, it returns the tapped address to its caller. initTitleBar reads the
 * origin extra and subscribes to the default EventBus. initData creates mAdapter and starts the
 * fetch, and initListener depends on that adapter already existing. Any Address event posted while
 * the screen is registered triggers a full refetch, so the list follows later changes without a
 * result callback.
 */
package com.synolix.defenghui.ui.addressmanage;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.bean.AddressList;
import com.synolix.defenghui.ui.addaddress.AddAddressActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地址管理
 */
public class AddressManageActivity extends BaseActivity {
    //original 0=Cart 1=Personal
    public static final int CART=0;
    public static final int PERSONAL = 1;

    @ViewInject(R.id.recyclerView_address)
    RecyclerView mRecyclerView;

    private AddressManageAdapter mAdapter;


    @ViewInject(R.id.iv_title_share)
    ImageView mIvAdd;

    /**
     * Holds CART or PERSONAL and decides whether a row tap returns the address. It is set once,
     * from the launching intent.
     */
    private int original;//从哪个页面跳转过来的


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_manage;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("地址管理");
        mIvAdd.setVisibility(View.VISIBLE);
        mIvAdd.setImageResource(R.drawable.ic_add);
        mIvAdd.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so addAddressSuccess runs whenever an
        // Address event is posted while this screen is alive.
        EventBus.getDefault().register(this);

        Intent intent=getIntent();
        // A caller that leaves out the extra gets CART, so by default a tap returns the address
        // and closes the screen.
        original=intent.getIntExtra("INTENT_EXTRA_ID",CART);
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AddressManageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        requestData();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //从购物车跳转过来时 返回选中的地址
                if (original == CART){
                    Intent intent = new Intent();
                    // Address goes in as a Serializable extra. When original is
                    // PERSONAL, a tap does nothing.
                    intent.putExtra("INTENT_EXTRA_OBJECT",mAdapter.getItem(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_share://添加新地址
               // Opened with the title flag false and no Address, meaning add mode; gotoEdit
               // passes true plus the row's Address. This is not startActivityForResult, so the
               // list only refreshes through the Address event subscription.
               startActivity(new Intent(mContext, AddAddressActivity.class).putExtra("INTENT_EXTRA_TITLE",false));
                break;
        }
    }

    //获取地址列表
    public void requestData(){
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/address");
        x.http().get(params, new ActionCallBack<AddressList>(this, AddressList.class) {
            @Override
            public void onBizSuccess(AddressList data) {
                // Data is handed to the adapter before the status is chosen. A null or empty list
                // selects status 1, and any non-empty list selects status 0.
                mAdapter.setNewData(data);
                if (data == null || data.size() == 0){
                    setStatus(1);
                }else {
                    setStatus(0);
                }
            }
        });
    }

    /**
     * 跳转修改地址
     */
    public void gotoEdit(int position){
        // Called from the adapter's edit icon with the row's layout position. That position
        // indexes mAdapter's data directly because this screen adds no header views.
        Intent intent = new Intent(mContext,AddAddressActivity.class);
        intent.putExtra("INTENT_EXTRA_TITLE",true);
        intent.putExtra("INTENT_EXTRA_OBJECT",mAdapter.getItem(position));
        startActivity(intent);
    }

    /**
     * The posted Address itself is ignored. Every event reloads the whole list from the server.
     */
    @Subscribe
    public void addAddressSuccess(Address address){
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns early, so the base class only ever receives
        // successful results.
        if (resultCode != RESULT_OK)return;
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initTitleBar. Without it, the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
