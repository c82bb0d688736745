/*
 * Shows the logged-in customer's invite code and opens a share dialog with it. initData reads the
 * code once from LoginInfoHelper, keeps it in inviteCode and puts it in the text view. The share
 * button, wired in initListener, hands that same stored value to ShareDialog.
 */
package com.synolix.defenghui.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.utils.LoginInfoHelper;
import com.synolix.defenghui.widget.ShareDialog;

import org.xutils.view.annotation.ViewInject;

/**
 * 邀请好友：显示自己的邀请码，可分享到微信
 */
public class ShareActivity extends BaseActivity {

    @ViewInject(R.id.tv_share_code)
    TextView mTvCode;
    @ViewInject(R.id.btn_share)
    Button mBtnShare;

    private String inviteCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("邀请好友");
    }

    @Override
    protected void initData() {
        inviteCode = LoginInfoHelper.getInstance().getInviteCode();
        // A customer with no cached code sees an empty text, but inviteCode itself stays null and
        // is passed to ShareDialog as null.
        mTvCode.setText(inviteCode != null ? inviteCode : "");
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener, and onClick dispatches by view id.
        mBtnShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                new ShareDialog(mContext, inviteCode).show();
                break;
        }
    }
}
