/* Stand-in for Meiqia's MQConversationActivity: a chat screen (layout mq_activity_conversation) with the
 * title bar title_rl, the list of messages sent, an input and a 发送 button. After onCreate it calls
 * onLoadDataComplete (posted to the main looper, so a subclass's onCreate has finished); sendMessage shows
 * the text in the list. No agent answers. */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.model.Agent;
import com.meiqia.meiqiasdk.model.TextMessage;
import com.synolix.defenghui.R;

public class MQConversationActivity extends Activity {

    private LinearLayout mMessageList;
    private ScrollView mScrollView;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mq_activity_conversation);
        mMessageList = (LinearLayout) findViewById(R.id.mq_message_list);
        mScrollView = (ScrollView) findViewById(R.id.mq_scroll);
        mInput = (EditText) findViewById(R.id.mq_input);
        findViewById(R.id.mq_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.mq_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    sendMessage(new TextMessage(text));
                    mInput.setText("");
                }
            }
        });
        MQManager.getInstance(this).startConversation();
        // A fixed agent with this nickname is passed, where Meiqia's activity reports the agent
        // its server assigned to the conversation.
        final Agent agent = new Agent("客服");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onLoadDataComplete(MQConversationActivity.this, agent);
                }
            }
        });
    }

    protected void onLoadDataComplete(MQConversationActivity conversationActivity, Agent agent) {
    }

    public void sendMessage(TextMessage message) {
        TextView textView = new TextView(this);
        textView.setText(message.getContent());
        textView.setTextSize(15);
        textView.setTextColor(0xFF333333);
        textView.setBackgroundResource(R.drawable.mq_shape_bubble);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.topMargin = padding / 2;
        mMessageList.addView(textView, params);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
