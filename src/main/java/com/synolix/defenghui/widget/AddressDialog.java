/*
 * A full-screen dialog that lists the user's addresses, fetched over HTTP into an AddressAdapter.
 * Tapping a row closes the dialog and passes that Address to the Callback. The confirm button
 * opens AddAddressActivity to add an address, and gotoEdit opens the same screen in edit mode for
 * one row. The dialog registers on the default EventBus when it is built and unregisters in
 * dismiss. While it is registered, any posted Address makes it load the list again.
 */
package com.synolix.defenghui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.IBaseView;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.bean.AddressList;
import com.synolix.defenghui.ui.addaddress.AddAddressActivity;
import com.synolix.defenghui.ui.invoice.AddressAdapter;
import com.synolix.defenghui.utils.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * 地址选择对话框
 */
public class AddressDialog extends Dialog {

    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private Button mBtnConfirm;

    private Context mContext;
    private AddressAdapter mAdapter;
    private AddressDialog.Callback callback;

    /**
     * The context is used to start activities and is cast to IBaseView in requestData, so it must
     * implement that interface. init runs here, so the views are bound and the first request is
     * sent when the dialog is built, not when it is shown.
     */
    public AddressDialog(Context context, Callback callback) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        this.callback = callback;

        init();
    }

    private void init() {
        setContentView(R.layout.dialog_address);

        // This pairs with the unregister in dismiss, so addSuccess only receives events while the
        // dialog is open.
        EventBus.getDefault().register(this);

        // The order matters: initData needs the views found here, and initListener attaches to
        // mAdapter, which initData creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_address_title);
        mRecyclerView = findViewById(R.id.recyclerView_address);
        mBtnConfirm = findViewById(R.id.btn_address_confirm);
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // The adapter is given this dialog itself as its constructor argument.
        mAdapter = new AddressAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        requestData();
    }

    private void initListener() {
        mTvTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 0 of the compound drawables is the left one. A touch counts as close when
                // its raw screen X lies within the drawable width plus 11dp. For example, a 48px
                // icon at density 2 gives 48 + 22 = 70px. Raw X only lines up with the title
                // because onStart makes the window full-screen.
                Drawable drawableLeft = mTvTitle.getCompoundDrawables()[0];
                if (drawableLeft != null) {
                    if (event.getRawX() <= drawableLeft.getBounds().width() +
                            DensityUtil.dip2px(mContext, 11)) {
                        dismiss();
                        return true;
                    }
                }
                // Returning false lets touches outside the icon area reach the title's normal
                // handling.
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // dismiss runs first, which also unregisters from EventBus, and then the tapped
                // Address is handed to the caller.
                dismiss();
                callback.onClick(mAdapter.getItem(position));
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so the screen opens in add mode, unlike gotoEdit.
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    public void requestData() {
        RequestParamsEx params = new RequestParamsEx("https://dev.example/site/api/address");
        // The response is parsed as AddressList. On business success the adapter's data is
        // replaced wholesale, not appended.
        x.http().get(params, new ActionCallBack<AddressList>((IBaseView)mContext, AddressList.class) {

            @Override
            public void onBizSuccess(AddressList result) {
                mAdapter.setNewData(result);
            }
        });
    }

    public void gotoEdit(int position) {
        Intent intent = new Intent(mContext, AddAddressActivity.class);
        // The boolean flag together with the Address extra opens the screen as an edit of the row
        // at position, which must be a valid adapter index.
        intent.putExtra("INTENT_EXTRA_TITLE", true);
        intent.putExtra("INTENT_EXTRA_OBJECT", mAdapter.getItem(position));
        mContext.startActivity(intent);
    }

    @Override
    protected void onStart() {
        // The layout is set after super.onStart so the window fills the screen, which is what the
        // raw-X close check relies on.
        super.onStart();
        // 全屏显示
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Subscribe
    public void addSuccess(Address address) {
        // The posted Address itself is ignored; its arrival only triggers a full reload.
        requestData();
    }

    @Override
    public void dismiss() {
        // Unregistering here balances the register in init before the window goes away.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * Receives the Address the user tapped.
     */
    public interface Callback {
        void onClick(Address mAddress);
    }

}
