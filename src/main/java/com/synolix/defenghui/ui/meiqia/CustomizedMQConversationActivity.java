package com.synolix.defenghui.ui.meiqia;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;

import com.synolix.defenghui.R;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.model.Agent;
import com.meiqia.meiqiasdk.model.TextMessage;
import com.meiqia.meiqiasdk.util.MQConfig;

/**
 * 美洽客服聊天界面的定制
 */
public class CustomizedMQConversationActivity extends MQConversationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout titleRl = (RelativeLayout)findViewById(R.id.title_rl);
        titleRl.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // 关闭语音
        MQConfig.isVoiceSwitchOpen = false;
        MQConfig.isSoundSwitchOpen = false;
        MQConfig.isSoundSwitchOpen = true;
    }

    /***
     * 数据加载完成后，发送预设的文本消息
     *
     * @param conversationActivity
     * @param agent                客服信息
     */
    @Override
    protected void onLoadDataComplete(MQConversationActivity conversationActivity, Agent agent) {
        String preSendText = getIntent().getStringExtra("preSendText");
        if (preSendText != null)
            conversationActivity.sendMessage(new TextMessage(preSendText));
    }

    @Override
    public void onBackPressed() {
        MQManager.getInstance(this).endCurrentConversation(null);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        MQManager.getInstance(this).closeMeiqiaService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        MQManager.getInstance(this).openMeiqiaService();
        super.onResume();
    }
}
