/*
 * Binds each OrderAdjustment to a coupon card row. convert shows the offer value as a percent
 * discount or a money amount. It then adds a minimum-spend line, the name and a validity period.
 * The active flag from the fragment picks grey or coloured styling and, for the history list, a
 * status tag.
 */
package com.synolix.defenghui.ui.voucher;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.OrderAdjustment;
import com.synolix.defenghui.utils.DateUtil;

import java.math.BigDecimal;

public class VoucherAdapter extends BaseQuickAdapter<OrderAdjustment, BaseViewHolder> {

    /**
     * 0 means the history list: every row gets the grey background, grey text and a status tag;
     * any other value uses the primary colours unless the offer itself is inactive.
     */
    private int active;

    VoucherAdapter(int active) {
        super(R.layout.listitem_voucher);
        this.active = active;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderAdjustment item) {
        LinearLayout llyt = helper.getView(R.id.llyt_coupon);
        if(TextUtils.equals(item.getOffer().getDiscountType().getType(), "PERCENT_OFF")){
            llyt.setBackgroundResource(R.drawable.ic_coupon_red);
            // Percent example: a value of 0.85 becomes 85 via multiply and intValue, then 85 / 10
            // = 8.5, shown as "8.5折"; intValue truncates, so 0.855 also shows 8.5.
            helper.setText(R.id.tv_voucher_count, Float.valueOf(""+item.getOffer().getValue().multiply(new BigDecimal(100)).intValue()) / 10 + "折");
        }else {
            llyt.setBackgroundResource(R.drawable.ic_coupon_red);
            // Money offers show the absolute value after the currency string; the span covers only
            // index 0 to 1, so just the first character is drawn at half size.
            SpannableString ss1 = new SpannableString(mContext.getString(R.string.RMB) + item.getOffer().getValue().abs().toString());
            ss1.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_voucher_count, ss1);
        }
        // Both branches above set the red card first; this overrides it with grey for the history
        // list or for an offer that is no longer active.
        if(active == 0 || !item.getOffer().isActive()){
            llyt.setBackgroundResource(R.drawable.ic_coupon_gray);
        }
        TextView tv =  helper.getView(R.id.tv_voucher_desc);
        // The minimum-spend line is hidden when no minimum subtotal is set.
        if(item.getOffer().getOrderMinSubTotal() != null){
            tv.setVisibility(View.VISIBLE);
            tv.setText("满"+item.getOffer().getOrderMinSubTotal().toString()+"可用");
        }else {
            tv.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_voucher_title, item.getOffer() != null ? item.getOffer().getName() : "");
        Long start = item.getOffer().getActiveStartDate();
        Long end = item.getOffer().getActiveEndDate();
        // A date range is shown only when both start and end exist; otherwise the row reads "长期".
        if(start != null && end != null){
            String time = DateUtil.parse(start, "yyyy-MM-dd") + "-" +  DateUtil.parse(end, "yyyy-MM-dd");
            String tag = "";
            if(active == 0){
                // Only the first matching tag is used: offline beats expired, and expired beats
                // used.
                if(!item.getOffer().isActive()){
                    tag = " （已下线）";
                }else if(System.currentTimeMillis() > item.getOffer().getActiveEndDate()){
                    tag = " （已过期）";
                }else if(item.isUses()){
                    tag = " （已使用）";
                }
                helper.setTextColor(R.id.tv_voucher_count, ContextCompat.getColor(mContext, R.color.font_gray17));
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray17));
                helper.setTextColor(R.id.tv_voucher_title, ContextCompat.getColor(mContext, R.color.font_gray17));
            }else {
                helper.setTextColor(R.id.tv_voucher_count, ContextCompat.getColor(mContext, R.color.colorPrimary));
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                helper.setTextColor(R.id.tv_voucher_title, ContextCompat.getColor(mContext, R.color.font_gray1));

            }
            helper.setText(R.id.tv_voucher_date, time + tag);
        }else {
            helper.setText(R.id.tv_voucher_date, "长期");
        }

        // The selection icon is hidden on every row of this list.
        helper.setVisible(R.id.iv_voucher_select, false);
    }
}
