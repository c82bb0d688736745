/*
 * Binds each Product to a list row and lets the row's plus icon add one unit of the product's
 * default SKU to the cart. convert fills the row and installs the click handler. A tap passes a
 * double-click guard, then addToCart checks local stock and posts the SKU id and quantity. On
 * success it lowers the local stock, flags ShoppingCartFragment for refresh and calls
 * ProductListActivity.addToCartSuccess. mContext is cast to both IBaseView and
 * ProductListActivity, so this adapter has to be used inside that activity.
 */
package com.synolix.defenghui.ui.productlist;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.IBaseView;
import com.synolix.defenghui.bean.Product;
import com.synolix.defenghui.bean.Sku;
import com.synolix.defenghui.ui.main.fragment.ShoppingCartFragment;
import com.synolix.defenghui.utils.ClickOnUtil;
import com.synolix.defenghui.utils.ImageUtil;
import com.synolix.defenghui.utils.ToastUtil;

import org.xutils.x;

public class ProductListAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {
    ProductListAdapter() {
        super(R.layout.listitem_product_list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Product bean) {
        ImageView imageView = helper.getView(R.id.iv_product_list_image);
        // Any exception while reading the image, such as a null or empty image list where get(0)
        // throws, falls back to the error drawable.
        try {
            ImageUtil.loadImg(bean.getProductImgs().get(0).getUrl(), imageView, R.drawable.ic_error_img);
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.ic_error_img);
        }
        // This list always hides the row's delete control.
        helper.setVisible(R.id.tv_product_list_delete, false);
        helper.setText(R.id.tv_product_list_name, bean.getName());
        helper.setText(R.id.tv_product_list_desc, bean.getDescription());
        // A product with no default category shows empty text.
        helper.setText(R.id.tv_product_list_category, bean.getDefaultCategory() != null ? bean.getDefaultCategory().getCategoryName() : "");
        helper.setText(R.id.tv_product_list_price, bean.getDefaultSku().getRetailPrice().toString());
        // Example: 3 SKUs shows "3个规格可选"; a null SKU list shows empty text.
        helper.setText(R.id.tv_product_list_unit, bean.getSkus() != null ? bean.getSkus().size() + "个规格可选" : "");
       final ImageView mIvPlus = (ImageView) helper.getView(R.id.iv_cart_plus);
        // Rows are recycled, so the listener is replaced on each bind to capture the product now
        // shown in that row.
        mIvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap in quick succession is ignored, so one tap cannot post twice.
                if (ClickOnUtil.isDoubleClickQuickly()) {
                    return;
                }
                addToCart(mIvPlus, bean.getDefaultSku().getPrimaryImg().getUrl(), bean.getDefaultSku(), 1);
            }
        });
    }

    private static final String URL_CART = "https://dev.shop.example/site/api/cart";

    /**
     * 加入购物车
     *
     * @param sku
     * @param quantity
     */
    private void addToCart(final ImageView mImageView, final String imageUrl, final Sku sku, int quantity) {
        //库存不足
        if (sku.getStock() <= 0) {
            // No request is sent when local stock is 0 or below.
            ToastUtil.showToast("库存不足");
            return;
        }
        RequestParamsEx params = new RequestParamsEx(URL_CART);
        params.addQueryStringParameter("skuId", sku.getSkuId()+"");
        params.addQueryStringParameter("quantity", quantity+"");
        x.http().post(params, new ActionCallBack<String>((IBaseView) mContext, String.class) {
            @Override
            public void onBizSuccess(String s) {
                // Keeps the local count in step with the post. Example: stock 1 becomes 0, so the
                // next tap stops at the stock check.
                sku.setStock(sku.getStock()-1);
                // A static flag telling ShoppingCartFragment to reload the cart.
                ShoppingCartFragment.needRefresh = true;
                ((ProductListActivity) mContext).addToCartSuccess(mImageView, imageUrl);
            }
        });
    }

}
