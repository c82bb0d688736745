package com.synolix.defenghui.ui.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.OpenMessage;
import com.synolix.defenghui.utils.DateUtil;

public class MessageAdapter extends BaseQuickAdapter<OpenMessage, BaseViewHolder> {

    private String type;

    public MessageAdapter(String type) {
        super(R.layout.listitem_message);
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OpenMessage item) {
        helper.setText(R.id.tv_message_title, item.getTitle()!=null?item.getTitle():"");
        helper.setText(R.id.tv_message_time, item.getCreatedAt()!=null? DateUtil.parse(item.getCreatedAt(), "yyyy-MM-dd HH:mm"):"");
        helper.setText(R.id.tv_message_content, item.getAlert()!=null?item.getAlert():"");
    }
}
