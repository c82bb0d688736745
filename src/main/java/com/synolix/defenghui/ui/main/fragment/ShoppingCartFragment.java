/*
 * Shows the shopping cart as a list driven by ShoppingCartAdapter, with a shipping-address header,
 * a running total and bulk actions (select all, delete, collect, empty, settle). getCartData
 * replaces the whole list from the server, while local selection and quantity changes go through
 * calculatePrice and notifyCheckBoxStatus to keep the total, the two select-all icons and the
 * delete/collect buttons in step. The adapter is built with this fragment, whose public methods it
 * can call. The address field is filled by the default-address request or by the address screen's
 * result, and settling needs it. Delete and empty both reload the cart after the server accepts
 * them.
 */
package com.synolix.defenghui.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseFragment;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.bean.CartBean;
import com.synolix.defenghui.bean.CartList;
import com.synolix.defenghui.bean.Sku;
import com.synolix.defenghui.ui.addressmanage.AddressManageActivity;
import com.synolix.defenghui.ui.main.ShoppingCartActivity;
import com.synolix.defenghui.ui.main.adapter.ShoppingCartAdapter;
import com.synolix.defenghui.ui.orderconfirm.OrderConfirmActivity;
import com.synolix.defenghui.widget.StatusBarCompat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_shopping_cart)
public class ShoppingCartFragment extends BaseFragment {
    /**
     * 选择地址请求码
     */
    public static final int ADDRESS_REQUEST_CODE = 45670;
    /**
     * 编辑状态
     */
    private boolean isEdit;
    /**
     * 全部选中状态
     */
    private boolean isAllChecked;
    /**
     * RecyclerView列表适配器
     */
    private ShoppingCartAdapter mAdapter;
    /**
     * 收货地址对象
     */
    private Address address;
    /**
     * 编辑状态下的全选图标
     */
    @ViewInject(R.id.iv_shopping_cart_edit)
    ImageView mCbEdit;
    /**
     * 非编辑状态下的全选图标
     */
    @ViewInject(R.id.iv_shopping_cart_unedit)
    ImageView mCbUnEdit;
    /**
     * 刷新控件
     */
    @ViewInject(R.id.swipeRefreshLayout_cart)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * RecyclerView
     */
    @ViewInject(R.id.recyclerView_cart)
    RecyclerView mRecyclerView;
    /**
     * 常规布局 （地址）
     */
    @ViewInject(R.id.rlyt_cart_address)
    RelativeLayout mAddressLayout;
    /**
     * 编辑布局
     */
    @ViewInject(R.id.rlyt_cart_edit)
    RelativeLayout mEditLayout;
    /**
     * 非编辑布局
     */
    @ViewInject(R.id.rlyt_cart_unedit)
    RelativeLayout mUnEditLayout;
    /**
     * 收货人昵称和电话号码
     */
    @ViewInject(R.id.tv_cart_name)
    TextView mTvUserName;
    /**
     * 收货地址
     */
    @ViewInject(R.id.tv_cart_address)
    TextView mTvAddress;
    /**
     * 编辑按钮
     */
    @ViewInject(R.id.tv_cart_edit)
    TextView mTvEdit;
    /**
     * 默认地址显示
     */
    @ViewInject(R.id.tv_cart_default)
    TextView mTvDefault;
    /**
     * 总价显示
     */
    @ViewInject(R.id.tv_shopping_cart_price)
    TextView mTvPrice;
    /**
     * 删除按钮
     */
    @ViewInject(R.id.btn_shopping_cart_delete)
    Button mBtnDelete;
    /**
     * 收藏按钮
     */
    @ViewInject(R.id.btn_shopping_cart_mark)
    Button mBtnMark;
    /**
     * 结算按钮
     */
    @ViewInject(R.id.btn_shopping_cart_settle)
    Button mBtnSettle;
    /**
     * 清空按钮
     */
    @ViewInject(R.id.tv_shopping_cart_empty)
    TextView mTvEmpty;

    /**
     * Shows the title bar's back arrow and makes it finish the host activity; only initTitleBar
     * calls it, and only for ShoppingCartActivity.
     */
    public void setBack() {
        ImageView view = (ImageView) rootView.findViewById(R.id.iv_title_back);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // Pads the header for the status bar. The back arrow is added only when the host is
        // ShoppingCartActivity, so other hosts get no back button.
        StatusBarCompat.fitsSystemWindows(rootView.findViewById(R.id.llyt_header));
        if (mContext instanceof ShoppingCartActivity) {
            setBack();
            ((ShoppingCartActivity) mContext).compat(null);
        }
    }

    @Override
    protected void initData() {
        // The adapter must be attached before getCartData, because the response is written
        // straight into mAdapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new ShoppingCartAdapter(ShoppingCartFragment.this);
        mRecyclerView.setAdapter(mAdapter);
        getCartData();
        // The cart and address requests run at the same time and may finish in either order;
        // neither depends on the other.
        getDefaultAddress();
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh reloads the cart; the spinner is stopped in getCartData's onFinished,
        // whether or not the request succeeded.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCartData();
            }
        });
        // Every view here uses the fragment as its click listener, so all clicks go through the
        // single switch in onClick.
        mTvEdit.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        mBtnSettle.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnMark.setOnClickListener(this);
        mTvEmpty.setOnClickListener(this);
        mBtnSettle.setOnClickListener(this);
        mCbUnEdit.setOnClickListener(this);
        mCbEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_shopping_cart_edit:
        case R.id.iv_shopping_cart_unedit:
            List<CartBean> cartBeans = mAdapter.getData();
            // The shared flag is flipped rather than read from the items. Example: 3 items with 1
            // selected after notifyCheckBoxStatus set the flag false; one tap selects all 3, and a
            // second tap clears them.
            isAllChecked = !isAllChecked;
            for (CartBean cartBean : cartBeans) {
                cartBean.setSelected(isAllChecked);
            }
            mCbUnEdit.setImageResource(isAllChecked ? R.drawable.ic_choose_select : R.drawable.ic_choose_unselect);
            mCbEdit.setImageResource(isAllChecked ? R.drawable.ic_choose_select : R.drawable.ic_choose_unselect);
            // After the loop either every item or none is selected, so the buttons simply follow
            // the flag; on an empty list they end up enabled with nothing to act on.
            if (isAllChecked) {
                mBtnMark.setEnabled(true);
                mBtnDelete.setEnabled(true);
            } else {
                mBtnMark.setEnabled(false);
                mBtnDelete.setEnabled(false);
            }
            // The list is redrawn before the total is recomputed; both read the same CartBean
            // objects.
            mAdapter.notifyDataSetChanged();
            calculatePrice();
            break;
        case R.id.tv_cart_edit:
            // Edit mode only swaps the bottom bars and the button text. Selection is shared by
            // both modes, which is why both select-all icons are always updated together.
            if (isEdit) {
                isEdit = false;
                mTvEdit.setText("编辑");
                mEditLayout.setVisibility(View.GONE);
                mUnEditLayout.setVisibility(View.VISIBLE);
            } else {
                isEdit = true;
                mTvEdit.setText("完成");
                mEditLayout.setVisibility(View.VISIBLE);
                mUnEditLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.rlyt_cart_address:
            Intent intent = new Intent(mContext, AddressManageActivity.class);
            intent.putExtra("INTENT_EXTRA_ID", 0);
            // The chosen address comes back in onActivityResult under ADDRESS_REQUEST_CODE.
            startActivityForResult(intent, ADDRESS_REQUEST_CODE);
            break;
        case R.id.btn_shopping_cart_delete:
            ArrayList<Long> checkedCartIds = getCheckedCartIds();
            // Without a selection no request is sent; a toast is shown instead.
            if (checkedCartIds.size() == 0) {
                toast("请选择商品");
                return;
            }
            deleteSku(checkedCartIds);
            break;
        case R.id.btn_shopping_cart_mark:
            markProducts();
            break;
        case R.id.btn_shopping_cart_settle:
            // Settling needs an address first, then at least one selected item. The address and
            // the selected CartBeans go to OrderConfirmActivity as extras.
            if (address == null) {
                toast("请添加收货地址");
                return;
            }
            ArrayList<CartBean> checkedProducts = getCheckedProducts();
            if (checkedProducts.size() == 0) {
                toast("请选择商品");
                return;
            }
            Intent intent1 = new Intent(mContext, OrderConfirmActivity.class);
            intent1.putExtra("INTENT_EXTRA_ID", address);
            intent1.putParcelableArrayListExtra("INTENT_EXTRA_OBJECT", checkedProducts);
            intent1.putExtra("INTENT_EXTRA_TITLE", "0");
            startActivity(intent1);
            break;
        case R.id.tv_shopping_cart_empty:
            emptySku();
            break;
        default:
            break;
        }
    }

    /**
     * Adds retail price times quantity over selected items only. Example: 12.50 × 2 + 3.00 × 1 =
     * 28.00. BigDecimal keeps the scale, so the text shows "28.00". Every selected item needs a
     * SKU with a non-null price.
     */
    public void calculatePrice() {
        List<CartBean> products = mAdapter.getData();
        BigDecimal sum = BigDecimal.ZERO;
        for (CartBean product : products) {
            if (product.isSelected()) {
                sum = sum.add(product.getSku().getRetailPrice().multiply(new BigDecimal(product.getQuantity())));
            }
        }
        mTvPrice.setText(sum.toString());
    }

    /**
     * Counts the selected items to rebuild the select-all state. Example: 2 of 3 selected gives
     * flag false with delete/collect enabled. An empty list gives 0 == 0, so the flag becomes true
     * while the buttons stay disabled.
     */
    public void notifyCheckBoxStatus() {
        int i = 0;
        List<CartBean> cartBeans = mAdapter.getData();
        for (CartBean cartBean : cartBeans) {
            if (cartBean.isSelected()) {
                i++;
            }
        }
        isAllChecked = (i == cartBeans.size());
        mCbUnEdit.setImageResource(isAllChecked ? R.drawable.ic_choose_select : R.drawable.ic_choose_unselect);
        mCbEdit.setImageResource(isAllChecked ? R.drawable.ic_choose_select : R.drawable.ic_choose_unselect);
        if (i == 0) {
            mBtnDelete.setEnabled(false);
            mBtnMark.setEnabled(false);
        } else {
            mBtnDelete.setEnabled(true);
            mBtnMark.setEnabled(true);
        }
    }

    /**
     * Returns the adapter's own CartBean objects, in list order, not copies made here.
     */
    public ArrayList<CartBean> getCheckedProducts() {
        ArrayList<CartBean> checkedProducts = new ArrayList<>();
        List<CartBean> products = mAdapter.getData();
        for (CartBean product : products) {
            if (product.isSelected()) {
                checkedProducts.add(product);
            }
        }
        return checkedProducts;
    }

    /**
     * Cart-entry ids, not SKU or product ids; deleteSku sends these.
     */
    public ArrayList<Long> getCheckedCartIds() {
        ArrayList<Long> checkedCartIds = new ArrayList<>();
        List<CartBean> products = mAdapter.getData();
        for (CartBean product : products) {
            if (product.isSelected()) {
                checkedCartIds.add(product.getId());
            }
        }
        return checkedCartIds;
    }

    /**
     * Replaces the whole list with the server's. Status 1 is used for a null or empty cart and 0
     * otherwise. The select-all flag and both icons are reset and delete/mark are disabled.
     */
    public void getCartData() {
        RequestParamsEx params = new RequestParamsEx("https://dev.mall.example/api/cart");
        x.http().get(params, new ActionCallBack<CartList>(this, CartList.class) {
            @Override
            public void onBizSuccess(CartList cartList) {
                setStatus(cartList != null && cartList.size() != 0 ? 0 : 1);
                mAdapter.setNewData(cartList);
                calculatePrice();
                isAllChecked = false;
                mCbUnEdit.setImageResource(R.drawable.ic_choose_unselect);
                mCbEdit.setImageResource(R.drawable.ic_choose_unselect);
                mBtnMark.setEnabled(false);
                mBtnDelete.setEnabled(false);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs when the request ends on any outcome; it keeps the refresh spinner from
                // staying on after a failed load.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void getDefaultAddress() {
        RequestParamsEx params = new RequestParamsEx("https://dev.mall.example/api/address/default");
        x.http().get(params, new ActionCallBack<Address>(this, Address.class) {
            @Override
            public void onBizSuccess(Address result) {
                // Kept in the field because the settle check and OrderConfirmActivity read it
                // later.
                address = result;
                inputAddress(result);
            }
        });
    }

    public void inputAddress(Address address) {
        // A null address shows a placeholder and hides the detail line and the default badge; a
        // missing detail shows as empty text.
        if (address != null) {
            mTvUserName.setText(address.getName() + "\t" + address.getPhoneNumber());
            mTvAddress.setText(address.getAddressDetail() != null ? address.getAddressDetail() : "");
            mTvAddress.setVisibility(View.VISIBLE);
            if (address.isDefault()) {
                mTvDefault.setVisibility(View.VISIBLE);
            } else {
                mTvDefault.setVisibility(View.GONE);
            }
        } else {
            mTvAddress.setVisibility(View.GONE);
            mTvDefault.setVisibility(View.GONE);
            mTvUserName.setText("你还没有添加地址");
        }
    }

    public void markProducts() {
        // Collects product ids from each selected SKU, so two selected SKUs of one product add
        // that id twice.
        List<Long> productsIds = new ArrayList<>();
        ArrayList<CartBean> checkedProducts = getCheckedProducts();
        for (CartBean checkedProduct : checkedProducts) {
            productsIds.add(checkedProduct.getSku().getProductId());
        }
        if (productsIds.size() == 0) {
            toast("请选择商品");
            return;
        }
        RequestParamsEx params = new RequestParamsEx("https://dev.mall.example/api/product/collect");
        params.addParameter("productIds", productsIds);
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String result) {
                ShoppingCartFragment.this.toast("收藏成功");
            }
        });
    }

    /**
     * Sends a PUT with one cartVO entry and changes local state only after the server accepts it.
     */
    public void editNum(EditText mEditText, final int position, final Long cartId, final Sku sku, final int quantity) {
        RequestParamsEx params = new RequestParamsEx("https://dev.mall.example/api/cart");
        params.addQueryStringParameter("cartVO[0].cartId", String.valueOf(cartId));
        params.addQueryStringParameter("cartVO[0].skuId", String.valueOf(sku.getSkuId()));
        params.addQueryStringParameter("cartVO[0].quantity", String.valueOf(quantity));
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String result) {
                // Returns the old quantity to stock and takes out the new one. Example: quantity
                // 2, stock 5, changed to 4 gives stock 2 + 5 − 4 = 3. This must run before
                // setQuantity, because it reads the old quantity.
                mAdapter.getItem(position).getSku().setStock(mAdapter.getItem(position).getQuantity() + sku.getStock() - quantity);//设置库存
                LogUtil.e("库存：" + mAdapter.getItem(position).getSku().getStock());
                mAdapter.getItem(position).setQuantity(quantity);//设置crtBean中的quantity
                // The field is only rewritten when its text differs, so listeners on it are not
                // fired again for a value it already shows.
                if (!TextUtils.equals(mEditText.getText().toString(), "" + quantity)) {
                    mEditText.setText("" + quantity);
                }
                calculatePrice();
            }
        });
    }

    public void emptySku() {
        List<Long> cartIds = new ArrayList<>();
        List<CartBean> cartBeans = mAdapter.getData();
        // Returning on an empty list means deleteSku is never called with no ids.
        if (cartBeans.size() == 0) {
            return;
        }
        for (CartBean cartBean : cartBeans) {
            cartIds.add(cartBean.getId());
        }
        deleteSku(cartIds);
    }

    public void deleteSku(List<Long> cartIds) {
        // Repeats the cartIds query parameter once per id. Example: ids 7 and 9 give
        // "…/cart?cartIds=7&cartIds=9" once the trailing "&" is cut off.
        StringBuilder ids = new StringBuilder("https://dev.mall.example/api/cart" + "?");
        for (Long cartId : cartIds) {
            ids.append("cartIds=").append(cartId).append("&");
        }
        String idStr = ids.substring(0, ids.length() - 1);
        RequestParamsEx params = new RequestParamsEx(idStr);
        x.http().request(HttpMethod.DELETE, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String result) {
                ShoppingCartFragment.this.toast("清空成功");
                // Reloads from the server rather than removing rows locally, which also resets the
                // selection and the total.
                getCartData();
            }
        });
    }

    /**
     * 恢复显示时是否需要刷新购物车
     */
    public static boolean needRefresh;

    /**
     * needRefresh is static, so code outside this instance can ask for a reload. It is cleared
     * after the reload starts, so each request to refresh triggers only one reload.
     */
    @Override
    public void onResume() {
        if (needRefresh) {
            getCartData();
            needRefresh = false;
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled address screen leaves the current address unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == ADDRESS_REQUEST_CODE) {
            address = (Address) data.getSerializableExtra("INTENT_EXTRA_OBJECT");
            inputAddress(address);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty because initData already loads the cart and the address when the view is set up.
     */
    @Override
    protected void lazyLoad() {

    }
}
