/*
 * A dialog offering to share an invite code through the WeChat SDK, either to a chat session or to
 * the timeline, or to cancel. Each tap dismisses the dialog first. The two share choices then
 * build the same web-page message, whose link and title carry inviteCode and whose thumbnail is
 * the launcher icon. They differ only in the request's scene.
 */
package com.synolix.defenghui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String inviteCode;
    private TextView mTvScene;
    private TextView mTvTimeLine;
    private TextView mTvCancel;

    /**
     * Setting the content and wiring the listeners in the constructor means the views exist before
     * show is called.
     */
    public ShareDialog(Context context, String inviteCode) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.inviteCode = inviteCode;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_share);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvScene = (TextView) findViewById(R.id.tv_share_scene);
        mTvTimeLine = (TextView) findViewById(R.id.tv_share_timeLine);
        mTvCancel = (TextView) findViewById(R.id.tv_share_cancel);
    }

    private void initListener() {
        mTvScene.setOnClickListener(this);
        mTvTimeLine.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the branch means cancel needs no case of its own.
        dismiss();

        if (v.getId() == R.id.tv_share_scene) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = "https://share.example/static/invite.html?inviteCode=" + inviteCode;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = "【示例商城】-邀请码【" + inviteCode + "】";
            msg.description = "邀请朋友用邀请码注册后双方均可获得积分和抵用卷";
            // The launcher icon is encoded as PNG into the thumbnail bytes; PNG is lossless, so
            // the quality value 100 has no effect.
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            msg.thumbData = baos.toByteArray();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction string that identifies
            // this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // The third argument asks the SDK to check the app signature; sendReq then hands the
            // request to the WeChat app.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            api.sendReq(req);
        } else if (v.getId() == R.id.tv_share_timeLine) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = "https://share.example/static/invite.html?inviteCode=" + inviteCode;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = "【示例商城】-邀请码【" + inviteCode + "】";
            msg.description = "邀请朋友用邀请码注册后双方均可获得积分和抵用卷";
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            msg.thumbData = baos.toByteArray();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Only the scene differs from the chat branch: WXSceneTimeline posts to the timeline
            // instead of to a chat session.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            api.sendReq(req);
        }
    }

    private void initData() {
    }

    /**
     * Forces the window to fill the screen every time the dialog starts, after the base onStart
     * has run.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
