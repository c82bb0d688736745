/*
 * Binds each recharge option to a bordered cell that shows its amount and bonus, and turns the
 * last cell into an EditText for a custom amount. convert reads selectPosition to style each cell.
 * The EditText's touch listener sets selectPosition to the last index and restyles the other cells
 * directly through viewArray, the item view last bound at each position. RechargeActivity reads
 * selectPosition and editText to find the price the user chose.
 */
package com.synolix.defenghui.ui.recharge;

import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.App;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Recharge;

public class RechargeAdapter extends BaseQuickAdapter<Recharge, BaseViewHolder> {

    /**
     * Assigned the last cell's EditText each time that cell is bound; null until then.
     */
    public EditText editText;

    /**
     * Keyed by layout position, each entry overwritten by the latest bind at that position.
     */
    private SparseArray<View> viewArray = new SparseArray<>();
    /**
     * 0 selects the first preset; getItemCount() - 1 means the custom input is chosen.
     */
    public int selectPosition = 0;

    /**
     * Colors are resolved once from the application context when the adapter is created.
     */
    private int color_yellow = ContextCompat.getColor(App.getInstance(), R.color.colorPrimary);
    private int color_black = ContextCompat.getColor(App.getInstance(), R.color.font_gray1);
    private int color_gray = ContextCompat.getColor(App.getInstance(), R.color.font_gray5);

    private int bg_yellow = R.drawable.shape_yellow_stroke;
    private int bg_gray = R.drawable.shape_gray_stroke;

    public RechargeAdapter() {
        super(R.layout.listitem_recharge);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Recharge item) {
        int position = helper.getLayoutPosition();
        // Stored so the touch listener can restyle this cell by index without a rebind.
        viewArray.put(position, helper.itemView);

        TextView tvPrice = (TextView) helper.getView(R.id.tv_recharge_price);
        TextView tvGive = (TextView) helper.getView(R.id.tv_recharge_give);
        EditText tvEdit = (EditText) helper.getView(R.id.edt_recharge);

        // The blank trailing Recharge has a null amount and giving, so its price is empty and the
        // giving shows an empty number; both views are hidden for that cell anyway.
        tvPrice.setText(item.getAmount() != null ? item.getAmount().toString() + "元" : "");
        tvGive.setText("送" + (item.getGiving() != null ? item.getGiving().toString() : "") + "元金额");

        // Both branches set every style explicitly, because a recycled holder may still carry the
        // other state.
        if (selectPosition == position) { //设置选中样式
            tvPrice.setTextColor(color_yellow);
            tvGive.setTextColor(color_yellow);
            helper.itemView.setBackgroundResource(bg_yellow);
        } else { //设置未选中样式
            tvPrice.setTextColor(color_black);
            tvGive.setTextColor(color_gray);
            helper.itemView.setBackgroundResource(bg_gray);
        }

        if (position != getItemCount() - 1) { //不是自定义项
            tvPrice.setVisibility(View.VISIBLE);
            tvGive.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
        } else { //是自定义项
            tvPrice.setVisibility(View.GONE);
            tvGive.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            editText = tvEdit;
        }
        // The text is cleared on every bind, so an amount typed earlier is lost whenever the last
        // cell is rebound, for example after a preset tap calls notifyDataSetChanged.
        tvEdit.setText("");
        tvEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Restyles preset indexes 0 to getItemCount() - 2 as unselected by hand instead of
                // calling notifyDataSetChanged, which would rebind the EditText and clear its
                // text.
                for (int i = 0; i < getItemCount() - 1; i++) { //清除其它项选中状态
                    View view = viewArray.get(i);
                    TextView tv_price = (TextView) view.findViewById(R.id.tv_recharge_price);
                    TextView tv_give = (TextView) view.findViewById(R.id.tv_recharge_give);
                    view.setBackgroundResource(R.drawable.shape_gray_stroke);
                    tv_price.setTextColor(color_black);
                    tv_give.setTextColor(color_gray);
                }
                helper.itemView.setBackgroundResource(bg_yellow);
                selectPosition = getItemCount() - 1;
                ((RechargeActivity) mContext).setInfoVisible(false);
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and shows the keyboard.
                return false;
            }
        });
    }
}
