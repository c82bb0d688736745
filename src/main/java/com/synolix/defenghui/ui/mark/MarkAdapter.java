package com.synolix.defenghui.ui.mark;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.IBaseView;
import com.synolix.defenghui.bean.Product;
import com.synolix.defenghui.bean.Sku;
import com.synolix.defenghui.ui.main.fragment.ShoppingCartFragment;
import com.synolix.defenghui.utils.ImageUtil;
import com.synolix.defenghui.utils.ToastUtil;

import org.xutils.x;

public class MarkAdapter extends BaseQuickAdapter<Product, BaseViewHolder> {

    public MarkAdapter() {
        super(R.layout.listitem_product_list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Product item) {
        ImageView imageView = helper.getView(R.id.iv_product_list_image);
        try {
            ImageUtil.loadImg(item.getProductImgs().get(0).getUrl(), imageView, R.drawable.ic_error_img);
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.ic_error_img);
        }
        helper.setVisible(R.id.tv_product_list_delete, true);
        helper.setText(R.id.tv_product_list_name, item.getName());
        helper.setText(R.id.tv_product_list_desc, item.getDescription());
        helper.setText(R.id.tv_product_list_category, item.getDefaultCategory().getCategoryName());
        helper.setText(R.id.tv_product_list_price, item.getDefaultSku().getRetailPrice().toString());
        helper.setText(R.id.tv_product_list_unit, (item.getSkus()!=null?item.getSkus().size()+"个规格可选":""));
        TextView deleteTv = helper.getView(R.id.tv_product_list_delete);
        deleteTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("确定要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MarkActivity)mContext).delete(helper.getLayoutPosition());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        ImageView addImg = helper.getView(R.id.iv_cart_plus);
        addImg.setVisibility(View.GONE);
    }

    public void addToCart(final ImageView imageView, final Sku sku, final int quantity) {
        if (sku.getStock()<=0){
            ToastUtil.showToast("库存不足");
            return;
        }
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/cart");
        params.addQueryStringParameter("skuId", sku.getSkuId() + "");
        params.addQueryStringParameter("quantity", quantity+"");

        x.http().post(params, new ActionCallBack<String>((IBaseView) mContext, String.class) {

            @Override
            public void onBizSuccess(String response) {
                sku.setStock(sku.getStock()-1);
                ShoppingCartFragment.needRefresh = true;
            }
        });
    }
}
