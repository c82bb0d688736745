/*
 * Renders the left category column with a single selected row and reports clicks to the
 * TypeFragment. Both positions start at 0, so the first row is highlighted before any click. A
 * click rebinds the old and new rows, then calls fragment.selectChanged with the new index.
 */
package com.synolix.defenghui.ui.main.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.ui.main.fragment.TypeFragment;

public class TypeLeftAdapter extends BaseQuickAdapter<Category,BaseViewHolder> {

    private int prePosition = 0;
    private int selectPosition = 0;

    TypeFragment fragment;

    public TypeLeftAdapter(TypeFragment fragment) {
        super(R.layout.listitem_type_left);
        this.fragment = fragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Category item) {
        TextView tvBrand = helper.getView(R.id.tv_type_brand);
        tvBrand.setText(item.getCategoryName());

        // Each bind recomputes selected state from selectPosition, so recycled views never keep a
        // stale highlight.
        if (selectPosition == helper.getLayoutPosition()){
            tvBrand.setSelected(true);
        }else{
            tvBrand.setSelected(false);
        }

        tvBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the position at click time. For example, from row 0, tapping row 3
                // rebinds rows 3 and 0 and sends 3. Tapping the selected row rebinds it twice and
                // sends its index again.
                selectPosition = helper.getLayoutPosition();
                notifyItemChanged(selectPosition);
                notifyItemChanged(prePosition);
                prePosition = selectPosition;

                fragment.selectChanged(selectPosition);
            }
        });
    }
}
