/*
 * Binds each PointHistory into a balance list row with its description, formatted creation time
 * and a signed, coloured amount.
 */
package com.synolix.defenghui.ui.point;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.PointHistory;
import com.synolix.defenghui.utils.DateUtil;
import com.synolix.defenghui.utils.Utils;

public class PointAdapter extends BaseQuickAdapter<PointHistory, BaseViewHolder> {
    public PointAdapter() {
        super(R.layout.listitem_balance);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PointHistory item) {
        // A null description or creation time shows as empty text instead of reaching the view.
        baseViewHolder.setText(R.id.tv_balance_channel, item.getDescription() != null ? item.getDescription() : "");
        baseViewHolder.setText(R.id.tv_balance_datetime, item.getCreatedAt() != null ? DateUtil.parse(item.getCreatedAt()) : "");
        String price = Utils.setScale(item.getAmount());
        // The sign is read from the formatted text: text like "-5" stays as is in bg_blue, while
        // "5" becomes "+5" in colorPrimary. Any text not starting with "-", zero included, gets
        // the plus sign.
        if (price.startsWith("-")) {
            baseViewHolder.setText(R.id.tv_balance_price, price);
            baseViewHolder.setTextColor(R.id.tv_balance_price, ContextCompat.getColor(mContext, R.color.bg_blue));
        } else {
            baseViewHolder.setText(R.id.tv_balance_price, "+" + price);
            baseViewHolder.setTextColor(R.id.tv_balance_price, ContextCompat.getColor(mContext, R.color.colorPrimary));
        }
    }
}
