/*
 * Product detail screen: loads one product by the id passed in the intent, then fills a square
 * looping image banner, title, category, description, default-SKU price, unit and an HTML body.
 * mProduct and isCollect are set only by a successful load and are read later by the click
 * handlers, so handlers that use the product get it only after the request succeeds. The favourite
 * button toggles through PUT and DELETE requests and updates the icon only when the server
 * succeeds. toBuy builds a one-item cart list and opens order confirmation.
 */
package com.synolix.defenghui.ui.productdetail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.CartBean;
import com.synolix.defenghui.bean.Product;
import com.synolix.defenghui.bean.Sku;
import com.synolix.defenghui.ui.main.MainActivity;
import com.synolix.defenghui.ui.main.ShoppingCartActivity;
import com.synolix.defenghui.ui.orderconfirm.OrderConfirmActivity;
import com.synolix.defenghui.ui.search.SearchActivity;
import com.synolix.defenghui.utils.ScreenUtil;
import com.synolix.defenghui.utils.Utils;
import com.synolix.defenghui.widget.DetailPopupWindow;
import com.synolix.defenghui.widget.LooperViewPager;
import com.synolix.defenghui.widget.SKUDialog;
import com.synolix.defenghui.widget.ScrollWebView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductDetailActivity extends BaseActivity {

    @ViewInject(R.id.looper_viewpager_product_detail)
    LooperViewPager mLooperViewPager;
    @ViewInject(R.id.tv_detail_title)
    TextView mTvTitle;
    @ViewInject(R.id.tv_detail_desc)
    TextView mTvDesc;
    @ViewInject(R.id.tv_detail_promotion)
    TextView mTvPromotion;
    @ViewInject(R.id.tv_detail_price)
    TextView mTvPrice;
    @ViewInject(R.id.tv_detail_unit)
    TextView mTvUnit;
    @ViewInject(R.id.rlyt_detail_choose)
    RelativeLayout mChooseLayout;
    @ViewInject(R.id.tv_product_detail_info)
    ScrollWebView mTvInfo;
    @ViewInject(R.id.iv_detail_cart)
    ImageView mIvCart;
    @ViewInject(R.id.iv_detail_more)
    ImageView mIvMore;
    @ViewInject(R.id.tv_detail_mark)
    TextView mTvMark;
    @ViewInject(R.id.tv_detail_service)
    TextView mTvService;
    @ViewInject(R.id.btn_detail_add)
    Button mBtnAdd;
    @ViewInject(R.id.btn_detail_buy)
    Button mBtnBuy;

    //保存的商品信息
    private Product mProduct;
    //收藏
    private boolean isCollect = false;
    //商品ID
    private Long productId;


    @Override
    protected void initTitleBar() {
        setBack();
        // -1 is used when no id was passed, and it then goes into the request URL as is.
        productId = getIntent().getLongExtra("INTENT_EXTRA_ID", -1);

        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        // The banner is square, as wide and as tall as the screen.
        mLooperViewPager.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));

        compat(null);
    }

    @Override
    protected void initData() {
        requestData();
    }

    @Override
    protected void initListener() {
        mIvCart.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mChooseLayout.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mTvMark.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnBuy.setOnClickListener(this);
        mTvInfo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After the HTML has loaded, the web view's height is switched to WRAP_CONTENT so
                // it takes the height of its content; the cast requires a LinearLayout parent.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvInfo.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mTvInfo.setLayoutParams(params);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //购物车页面
            case R.id.iv_detail_cart:
                toActivityHorizontal(ShoppingCartActivity.class);
                break;
            //更多
            case R.id.iv_detail_more:
                // Drops the menu below the more icon, shifted left by twice the tapped view's
                // width.
                new DetailPopupWindow(this).showAsDropDown(mIvMore, -v.getWidth() * 2, 0);
                break;
            //选择
            case R.id.rlyt_detail_choose:
                // The third SKUDialog argument is true only for the add-to-cart button; choose and
                // buy-now pass false.
                new SKUDialog(mContext, mProduct, false).show();
                break;
            case R.id.tv_detail_mark:
                // isCollect holds the last state the server confirmed, so a tap sends the opposite
                // request.
                if (isCollect) {
                    unMarkProduct();
                } else {
                    markProduct();
                }
                break;
            //客服
            case R.id.tv_detail_service:
                // Needs a loaded product with a default SKU and a retail price. Before the product
                // has loaded, or when its request failed, the tap does nothing.
                if (mProduct == null) {
                    break;
                }
                // Builds a three-line text of name, default-SKU retail price and description and
                // passes it with the context to Utils.
                String describe = "商品名称：" + mProduct.getName() + "\n" +
                        "商品价格：¥" + mProduct.getDefaultSku().getRetailPrice().toString()
                        + "\n" + "商品描述：" + mProduct.getDescription();
                Utils.toMeiqia(mContext, describe);
                break;
            //购物车
            case R.id.btn_detail_add:
                new SKUDialog(mContext, mProduct, true).show();
                break;
            //立即购买
            case R.id.btn_detail_buy:
                new SKUDialog(mContext, mProduct, false).show();
                break;
        }
    }

    /**
     * toHome and toType differ only in the INTENT_EXTRA_ID value passed to MainActivity, 0 here
     * and 1 in toType.
     */
    public void toHome() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("INTENT_EXTRA_ID", 0);
        startActivity(intent);
    }

    public void toSearch() {
        startActivity(new Intent(mContext, SearchActivity.class));
    }

    public void toType() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("INTENT_EXTRA_ID", 1);
        startActivity(intent);
    }

    /**
     * Sends exactly one cart line, the chosen SKU's id with buyNum as quantity, to
     * OrderConfirmActivity. CartBean must be Parcelable for the extra, and the title extra is the
     * string "1".
     */
    public void toBuy(int buyNum, Sku sku) {
        List<CartBean> list = new ArrayList<>();

        CartBean cart = new CartBean();
        cart.setId(sku.getSkuId());
        cart.setQuantity(buyNum);
        list.add(cart);

        Intent intent = new Intent(mContext, OrderConfirmActivity.class);
        intent.putParcelableArrayListExtra("INTENT_EXTRA_OBJECT", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("INTENT_EXTRA_TITLE", "1");
        startActivity(intent);

    }

    //获取商品详情
    public void requestData() {
        // The id is appended to the product path, so id 7 ends the path with /7.
        String url = "https://shop.example/deft-site/api/product/" + productId;
        RequestParamsEx params = new RequestParamsEx(url);
        x.http().get(params, new ActionCallBack<Product>(this, Product.class) {
            @Override
            public void onBizSuccess(Product data) {
                mProduct = data;
                // The collect state comes from the product, so the mark icon is set to match
                // before the rest of the page fills.
                isCollect = data.isCollect();
                changeDrawableTop(isCollect);
                // The banner adapter and looping are set only when the product has at least one
                // image; otherwise the banner keeps whatever it had.
                if (null != data.getProductImgs() && data.getProductImgs().size() > 0) {
                    ProductDetailPicAdapter adapter = new ProductDetailPicAdapter(mContext, data.getProductImgs());
                    mLooperViewPager.setLoop(true);
                    mLooperViewPager.setAdapter(adapter);
                }
                mTvTitle.setText(data.getName() != null ? data.getName() : "");
                mTvPromotion.setText(data.getDefaultCategory().getCategoryName());
                mTvDesc.setText(data.getDescription() != null ? data.getDescription() : "");
                mTvPrice.setText(data.getDefaultSku().getRetailPrice().toString());
                mTvUnit.setText(data.getUnit() != null ? data.getUnit() : "");
                // A null base URL with an explicit UTF-8 charset renders the long description as
                // HTML text; its height is adjusted later in onPageFinished.
                mTvInfo.loadDataWithBaseURL(null, data.getLongDescription(), "text/html; charset=UTF-8", "UTF-8", null);
            }
        });
    }

    //添加收藏
    public void markProduct() {
        List<Long> list = new ArrayList<>();
        list.add(productId);
        // Marking sends the id as a one-element productIds list in a PUT; isCollect and the icon
        // change only in onBizSuccess.
        RequestParamsEx params = new RequestParamsEx("https://shop.example/deft-site/api/product/collect");
        params.addParameter("productIds", list);
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(ProductDetailActivity.this, String.class) {
            @Override
            public void onBizSuccess(String data) {
                isCollect = true;
                changeDrawableTop(true);
            }
        });
    }

    //取消收藏
    public void unMarkProduct() {
        // Unmarking sends the id in the query string of a DELETE, again changing state only on
        // success.
        String url = "https://shop.example/deft-site/api/product/collect?productIds=" + productId;
        RequestParamsEx params = new RequestParamsEx(url);
        x.http().request(HttpMethod.DELETE, params, new ActionCallBack<String>(ProductDetailActivity.this, String.class) {
            @Override
            public void onBizSuccess(String data) {
                isCollect = false;
                changeDrawableTop(false);
            }
        });
    }

    /**
     * true shows ic_personal_mark, false shows ic_mark_black, both as the top drawable of the mark
     * text.
     */
    private void changeDrawableTop(boolean flag) {
        if (flag) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_personal_mark);
            //setCompoundDrawables 需要预先设置边界
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvMark.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_mark_black);
            //setCompoundDrawables 需要预先设置边界
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvMark.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }
}
