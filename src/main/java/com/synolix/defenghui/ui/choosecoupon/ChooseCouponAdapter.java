/*
 * Renders each OrderAdjustment as a coupon card. A card shows its value as a discount or an
 * amount, a minimum-spend hint, the name, the validity dates and a select mark. Only the row whose
 * layout position equals selectPosition gets the selected icon. The activity sets selectPosition
 * and calls notifyDataSetChanged so every visible row rebinds its mark.
 */
package com.synolix.defenghui.ui.choosecoupon;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.OrderAdjustment;
import com.synolix.defenghui.utils.DateUtil;

import java.math.BigDecimal;

/**
 * 选择优惠券适配器
 */
public class ChooseCouponAdapter extends BaseQuickAdapter<OrderAdjustment, BaseViewHolder> {

    /**
     * -1 matches no layout position, so no row is marked until setSelectPosition is called. No
     * header is added here, so layout position equals data index.
     */
    private int selectPosition = -1;//默认不选中任何优惠券

    public ChooseCouponAdapter() {
        super(R.layout.listitem_voucher);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderAdjustment item) {
        int position = helper.getLayoutPosition();
        LinearLayout llyt = helper.getView(R.id.llyt_coupon);
        //折扣券显示折数 其余显示金额
        if (TextUtils.equals(item.getOffer().getDiscountType().getType(),"PERCENT_OFF")){
            llyt.setBackgroundResource(R.drawable.ic_coupon_red);
            // The value is scaled by 100 and truncated by intValue, then divided by 10 for
            // display. For example, 0.85 gives 85, then 8.5, shown as "8.5折". A value of 0.855
            // also gives 85, and 0.8 shows as "8.0折".
            String discount = "" + item.getOffer().getValue().multiply(new BigDecimal(100)).intValue();
            helper.setText(R.id.tv_voucher_count,Float.valueOf(discount)/ 10+ "折");
        }else {
            llyt.setBackgroundResource(R.drawable.ic_coupon_red);
            // ROUND_DOWN keeps two decimals without rounding up, so 12.349 shows as 12.34. The
            // span then halves the size of the first character, the start of the R.string.RMB
            // text.
            SpannableString sp = new SpannableString(mContext.getString(R.string.RMB) + item.getOffer().getValue().setScale(2,BigDecimal.ROUND_DOWN).toString());
            sp.setSpan(new RelativeSizeSpan(0.5f),0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_voucher_count,sp);
        }
        // This runs after the type branch on purpose: the gray background replaces the red one set
        // above for unusable coupons.
        if(!item.isAvailable()){//不可用
            llyt.setBackgroundResource(R.drawable.ic_coupon_gray );
        }

        TextView tvDesc = helper.getView(R.id.tv_voucher_desc);
        if (item.getOffer().getOrderMinSubTotal() != null){
            tvDesc.setVisibility(View.VISIBLE);
            // A minimum subtotal of 100 shows as "满100.00可用". With no minimum, the hint view is
            // removed from layout rather than left blank.
            tvDesc.setText("满" + item.getOffer().getOrderMinSubTotal().setScale(2, BigDecimal.ROUND_DOWN).toString() + "可用");
        }else {
            tvDesc.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_voucher_title, item.getOffer() != null?item.getOffer().getName():"");

        Long start = item.getOffer().getActiveStartDate();
        Long end = item.getOffer().getActiveEndDate();
        // Both dates must be present to show a range. If either one is null, the card shows "长期"
        // instead.
        if (start != null && end != null){
            helper.setText(R.id.tv_voucher_date,DateUtil.parse(start,"yyyy-MM-dd") + "-" + DateUtil.parse(end,"yyyy-MM-dd"));
        }else {
            helper.setText(R.id.tv_voucher_date,"长期");
        }

        ImageView ivSelect= helper.getView(R.id.iv_voucher_select);
        // The comparison is against the layout position captured at the top of convert, the same
        // index the activity passes to setSelectPosition.
        ivSelect.setImageResource(selectPosition == position?R.drawable.ic_choose_select:R.drawable.ic_choose_unselect);
    }

    public void setSelectPosition(int position){
        selectPosition = position;
    }

    public int getSelectPosition(){
        return selectPosition;
    }
}
