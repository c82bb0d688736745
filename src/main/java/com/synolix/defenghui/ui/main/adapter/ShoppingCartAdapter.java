/*
 * Binds each CartBean to a cart row and routes every change back to the owning
 * ShoppingCartFragment. A row shows the sku image, name, option values, price, quantity and a
 * selection mark. Quantity changes from the minus button, the plus button and typing all end in
 * editNum, which forwards to the fragment. Going below one instead opens a confirm dialog that
 * deletes the entry through deleteSku. Toggling the mark flips the bean's flag, redraws it and
 * asks the fragment to refresh its check status and price. A TextWatcher is kept as a tag on each
 * quantity field so the next bind of a recycled row can swap it out.
 */
package com.synolix.defenghui.ui.main.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.AllowedValue;
import com.synolix.defenghui.bean.CartBean;
import com.synolix.defenghui.bean.Sku;
import com.synolix.defenghui.ui.main.fragment.ShoppingCartFragment;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;
import com.synolix.defenghui.utils.ImageUtil;
import com.synolix.defenghui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends BaseQuickAdapter<CartBean,BaseViewHolder> {
    /**
     * These are compared against trimmed field text only, so text such as "01" matches neither and
     * goes to the parsing branches.
     */
    private static final String ZERO = "0";
    private static final String ONE = "1";
    /**
     * Set once in the constructor; it performs all quantity edits, deletes and price
     * recalculation.
     */
    private ShoppingCartFragment fragment;

    public ShoppingCartAdapter(ShoppingCartFragment fragment) {
        super(R.layout.listitem_cart);
        this.fragment = fragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CartBean bean) {
        // This is captured once per bind. The listeners below report this value, not the row's
        // position at click time.
        final int position = helper.getLayoutPosition();
        final Sku sku = bean.getSku();
        // A failure anywhere during binding, such as a null sku or option list, is only printed.
        // Row parts not yet set keep whatever a recycled view showed before.
        try {
            //选中状态及图片
            changeCb(helper,  bean);

            // A missing primary image passes a null URL to the loader.
            ImageUtil.loadImg(sku.getPrimaryImg() != null ? sku.getPrimaryImg().getUrl() : null,((ImageView) helper.getView(R.id.iv_cart_image))); //商品图片

            /**
             * 获取商品名称
             */
            helper.setText(R.id.tv_cart_name,sku.getProductName());


            //sku分类名称（颜色、大小等）
            StringBuilder builder = new StringBuilder();
            // Each option is appended as name:value plus a tab, e.g. Color:Red and Size:L give
            // "Color:Red\tSize:L\t". An empty option list leaves the text empty.
            for (AllowedValue value : sku.getProductOptionValues()) {
                builder.append(value.getAttributeName()+":"+value.getAttributeValue()+"\t");
            }
            helper.setText(R.id.tv_cart_option, builder.toString());

            //销售价
            helper.setText(R.id.tv_cart_price,sku.getRetailPrice() != null ? sku.getRetailPrice().toString() : "");
            // The unit label is a fixed literal, not read from the sku.
            helper.setText(R.id.tv_cart_unit,"单位"); //sku单位

            //数量加减
            final ImageView minusView = helper.getView(R.id.iv_cart_minus);
            final ImageView plusView = helper.getView(R.id.iv_cart_plus);
            final EditText mEditText = (EditText) helper.getView(R.id.edt_cart);

            // This shows the bean's stored quantity on every bind, replacing anything left typed
            // in a recycled field.
            mEditText.setText(""+bean.getQuantity());

            minusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping focus keeps the watcher, which ignores unfocused changes, out of
                    // the button path. Empty or "0" does nothing, and "1" asks to delete rather
                    // than reach zero. Otherwise, e.g. "5", editNum gets 4.
                    mEditText.clearFocus();
                    String inputText = mEditText.getText().toString().trim();
                    if ("".equals(inputText) || ZERO.equals(inputText)){
                        return;
                    }else if(ONE.equals(inputText)){
                        //数量为1，减按钮，弹出提示框
                        new AlertDialog.Builder(mContext)
                                .setMessage("是否要从购物车中删除")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // This deletes by the cart entry id, not the sku id.
                                        deleteSku(bean.getId());
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }else{
                        //修改数量
                        editNum(mEditText,position, bean.getId(),sku,Integer.parseInt(inputText)-1);
                    }
                }
            });

            plusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With focus cleared, the setText("1") below does not also reach editNum
                    // through the watcher, so only one call with 1 is made.
                    mEditText.clearFocus();
                    String inputText = mEditText.getText().toString().trim();
                    if ("".equals(inputText) || ZERO.equals(inputText)){
                        mEditText.setText("1");
                        editNum(mEditText,position,bean.getId(),sku,1);
                    }else{
                        // Stock is checked only when the field held a nonzero number; an empty or
                        // "0" field goes to 1 without it. With stock above zero, "2" becomes
                        // editNum with 3.
                        if (sku.getStock() <= 0){//库存不足
                            ToastUtil.showToast("库存不足");
                        }else{
                            editNum(mEditText,position, bean.getId(),sku,Integer.parseInt(inputText)+1);
                        }

                    }
                }
            });


            //数量编辑框输入事件
            // A recycled row keeps its field: the watcher of the entry it showed before is taken off.
            mEditText.removeTextChangedListener((TextWatcher) mEditText.getTag(R.id.edt_cart));
            // A new watcher is made each bind so it captures this bind's bean, sku and position.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only typing while the field has focus counts; text set by binding or by the
                    // buttons after they clear focus is skipped.
                    if (!mEditText.hasFocus()) return;

                    String inputText = mEditText.getText().toString().trim();
                    // An empty or "0" field is ignored, so clearing the field to retype sends
                    // nothing. Any other change sends the whole parsed number, e.g. typing "1"
                    // then "2" sends 1 and then 12.
                    if ("".equals(inputText) || ZERO.equals(inputText)){
                        return;
                    }else{
                       editNum(mEditText,position,bean.getId(),sku,Integer.parseInt(inputText));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            mEditText.addTextChangedListener(watcher);
            // The watcher is stored under the edt_cart key so the removal step on the next bind of
            // this view can find and detach it.
            mEditText.setTag(R.id.edt_cart, watcher);

            //CheckBox点击事件
            helper.setOnClickListener(R.id.cb_shopping_cart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped and redrawn before the fragment calls, so the fragment
                    // sees the new selection when it updates status and totals.
                    bean.setSelected(!bean.isSelected());
                    changeCb(helper, bean);
                    fragment.notifyCheckBoxStatus();
                    fragment.calculatePrice();
                }
            });

            //整条商品Item点击事件
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    // The detail screen receives the sku's product id, not the cart entry id.
                    intent.putExtra("INTENT_EXTRA_ID", bean.getSku().getProductId());
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改数量
     * @param editText
     * @param position
     * @param id 购物车条目的id
     * @param num
     */
    public void editNum(EditText editText,int position,Long id,Sku sku,int num){
        // The call passes straight to the fragment; the adapter keeps no quantity state of its
        // own.
        fragment.editNum(editText,position, id,sku,num);
    }

    /**
     * 删除sku
     * @param cartId  要删除的id
     */
    public void deleteSku(Long cartId){
        // The single id is wrapped in a list because the fragment's delete takes a list of cart
        // ids.
        List<Long> cartIds = new ArrayList<>();
        cartIds.add(cartId);
        fragment.deleteSku(cartIds);
    }

    /**
     * checkbox改变，选中图片改变
     * @param bean
     */
    public void changeCb(BaseViewHolder helper, CartBean bean) {
        // The mark is drawn by swapping drawables, so its look follows bean.isSelected alone.
        if (bean.isSelected()) {
            helper.setImageResource(R.id.cb_shopping_cart, R.drawable.ic_choose_select);
        } else {
            helper.setImageResource(R.id.cb_shopping_cart, R.drawable.ic_choose_unselect);
        }
    }
}
