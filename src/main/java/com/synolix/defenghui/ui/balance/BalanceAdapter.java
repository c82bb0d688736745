/*
 * Binds each Transaction to a listitem_balance row: its description, formatted creation time, and
 * a signed amount coloured by direction.
 */
package com.synolix.defenghui.ui.balance;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Transaction;
import com.synolix.defenghui.utils.DateUtil;
import com.synolix.defenghui.utils.Utils;

/**
 * 余额明细列表页适配器
 */
public class BalanceAdapter extends BaseQuickAdapter<Transaction, BaseViewHolder>{
    public BalanceAdapter() {
        super(R.layout.listitem_balance);
    }

    @Override
    protected void convert(BaseViewHolder helper, Transaction item) {
        helper.setText(R.id.tv_balance_channel,item.getDescription() != null?item.getDescription():"");
        // A null creation time shows as an empty string instead of going through DateUtil.parse.
        helper.setText(R.id.tv_balance_datetime,item.getCreatedAt() != null? DateUtil.parse(item.getCreatedAt()):"");
        // Direction is decided from the formatted text, not the number. "-5.00" is shown unchanged
        // in bg_blue, while "5.00" becomes "+5.00" in colorPrimary. Any text without a leading
        // minus gets the plus sign.
        String price = Utils.setScale(item.getAmount());
        if(price.startsWith("-")){
            helper.setText(R.id.tv_balance_price, price);
            helper.setTextColor(R.id.tv_balance_price, ContextCompat.getColor(mContext,R.color.bg_blue));
        }else {
            helper.setText(R.id.tv_balance_price, "+" + price);
            helper.setTextColor(R.id.tv_balance_price, ContextCompat.getColor(mContext,R.color.colorPrimary));
        }
    }
}
