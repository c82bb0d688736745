/*
 * Builds the personal page: it sizes the header from the screen width, shows the cached user name
 * and avatar, and turns taps on its entries into activity launches. Each onResume, and each
 * UserRefreshBus event arriving through EventBus, fetches the customer info from the server. On
 * success the sign, token, wallet balance and point balance are stored in LoginInfoHelper,
 * refreshData redraws the views, and the UserInfo is posted on EventBus. The registration made in
 * initTitleBar is undone in onDestroy, so events reach requestUserInfo only between those two
 * calls.
 */
package com.synolix.defenghui.ui.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseFragment;
import com.synolix.defenghui.bean.UserInfo;
import com.synolix.defenghui.bean.bus.UserRefreshBus;
import com.synolix.defenghui.ui.addressmanage.AddressManageActivity;
import com.synolix.defenghui.ui.invoice.InvoiceActivity;
import com.synolix.defenghui.ui.mark.MarkActivity;
import com.synolix.defenghui.ui.orderlist.OrderListActivity;
import com.synolix.defenghui.ui.point.PointActivity;
import com.synolix.defenghui.ui.recharge.RechargeActivity;
import com.synolix.defenghui.ui.setting.SettingActivity;
import com.synolix.defenghui.ui.share.ShareActivity;
import com.synolix.defenghui.ui.sign.SignActivity;
import com.synolix.defenghui.ui.voucher.VoucherActivity;
import com.synolix.defenghui.utils.ImageUtil;
import com.synolix.defenghui.utils.LoginInfoHelper;
import com.synolix.defenghui.utils.ScreenUtil;
import com.synolix.defenghui.utils.StringUtil;
import com.synolix.defenghui.utils.Utils;
import com.synolix.defenghui.widget.circular.CircularImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的
 */
@ContentView(R.layout.fragment_personal)
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rlyt_personal_header)
    RelativeLayout mHeaderLayout;

    @ViewInject(R.id.llyt_personal_level)
    LinearLayout mLevelLayout;
    @ViewInject(R.id.iv_personal_portrait)
    CircularImage mIvPortrait;
    @ViewInject(R.id.tv_personal_account)
    TextView mTvUserName;
    @ViewInject(R.id.tv_personal_level)
    TextView mTvLevel;

    @ViewInject(R.id.tv_personal_sign)
    TextView mTvSign;
    @ViewInject(R.id.tv_personal_share)
    TextView mTvShare;

    @ViewInject(R.id.tv_personal_point)
    TextView mTvPoint;
    @ViewInject(R.id.llyt_personal_point)
    LinearLayout mPointLayout;
    @ViewInject(R.id.tv_personal_wallet)
    TextView mTvWallet;
    @ViewInject(R.id.rlyt_personal_wallet)
    RelativeLayout mWalletLayout;
    @ViewInject(R.id.tv_personal_voucher)
    TextView mTvVoucher;
    @ViewInject(R.id.llyt_personal_voucher)
    LinearLayout mVoucherLayout;

    @ViewInject(R.id.tv_personal_order_all)
    TextView mTvOrderAll;
    @ViewInject(R.id.tv_personal_order_1)
    TextView mTvOrder1;
    @ViewInject(R.id.tv_personal_order_2)
    TextView mTvOrder2;
    @ViewInject(R.id.tv_personal_order_3)
    TextView mTvOrder3;
    @ViewInject(R.id.tv_personal_order_4)
    TextView mTvOrder4;

    /**
     * Badges that refreshData fills from the SUBMITTED, PAID, SHIPPED and BACKING counts, in that
     * order.
     */
    @ViewInject(R.id.tv_personal_dot1)
    TextView mTvDot1;
    @ViewInject(R.id.tv_personal_dot2)
    TextView mTvDot2;
    @ViewInject(R.id.tv_personal_dot3)
    TextView mTvDot3;
    @ViewInject(R.id.tv_personal_dot4)
    TextView mTvDot4;

    @ViewInject(R.id.tv_personal_mark)
    TextView mTvMark;
    @ViewInject(R.id.tv_personal_address)
    TextView mTvAddress;
    @ViewInject(R.id.tv_personal_invoice)
    TextView mTvInvoice;
    @ViewInject(R.id.tv_personal_setting)
    TextView mTvSetting;

    @Override
    protected void initTitleBar() {
        // Lets requestUserInfo receive UserRefreshBus posts. It must stay paired with the
        // unregister in onDestroy, or EventBus keeps a reference to the destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Keeps a 72:35 width-to-height ratio. Multiplying before the integer division loses
        // little precision, e.g. a 1080-pixel-wide screen gives 1080 * 35 / 72 = 525 pixels.
        int mHeaderLayoutHeight = ScreenUtil.getScreenWidth(mContext) * 35 / 72;
        // The cast assumes the header's parent is a RelativeLayout; any other parent makes this
        // throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeaderLayout.getLayoutParams();
        layoutParams.height = mHeaderLayoutHeight;
        mHeaderLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void lazyLoad() {
        String userName = LoginInfoHelper.getInstance().getUserName();
        // A name recognised as a mobile number is shown through Utils.handlePhoneNumber; any other
        // name is shown as is. A null name becomes empty text in either branch.
        if (StringUtil.isMobile(userName)) {
            mTvUserName.setText(userName != null ? Utils.handlePhoneNumber(userName) : "");
        } else {
            mTvUserName.setText(userName != null ? userName : "");
        }
        ImageUtil.loadImg(LoginInfoHelper.getInstance().getAvatar_weixin(), mIvPortrait);
    }

    @Override
    protected void initListener() {
        // This fragment is the one listener for every entry and onClick tells them apart by view
        // id, so a new entry needs a line here and a case there.
        mTvSign.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mPointLayout.setOnClickListener(this);
        mWalletLayout.setOnClickListener(this);
        mVoucherLayout.setOnClickListener(this);
        mTvOrderAll.setOnClickListener(this);
        mTvOrder1.setOnClickListener(this);
        mTvOrder2.setOnClickListener(this);
        mTvOrder3.setOnClickListener(this);
        mTvOrder4.setOnClickListener(this);
        mTvMark.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mTvInvoice.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case only sets the target and its extras, and the single startActivity at the end
        // launches it. A case that returns early launches nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_personal_sign:
                intent.setClass(mContext, SignActivity.class);
                break;

            case R.id.tv_personal_share:
                intent.setClass(mContext, ShareActivity.class);
                break;

            // The order list gets INTENT_EXTRA_ID 0 from the all-orders entry and 1 to 4 from the
            // four order entries, which is how it learns which entry was tapped.
            case R.id.tv_personal_order_all:
                intent.setClass(mContext, OrderListActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", 0);
                break;

            case R.id.tv_personal_order_1:
                intent.setClass(mContext, OrderListActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", 1);
                break;

            case R.id.tv_personal_order_2:
                intent.setClass(mContext, OrderListActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", 2);
                break;

            case R.id.tv_personal_order_3:
                intent.setClass(mContext, OrderListActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", 3);
                break;

            case R.id.tv_personal_order_4:
                intent.setClass(mContext, OrderListActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", 4);
                break;

            case R.id.tv_personal_mark:
                intent.setClass(mContext, MarkActivity.class);
                break;

            case R.id.tv_personal_address:
                intent.setClass(mContext, AddressManageActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", 1);
                break;

            case R.id.tv_personal_invoice:
                intent.setClass(mContext, InvoiceActivity.class);
                break;

            case R.id.tv_personal_setting:
                intent.setClass(mContext, SettingActivity.class);
                break;

            case R.id.llyt_personal_point:
                // The point, wallet and voucher entries read the cached point value that
                // requestUserInfo stores. While it equals -1, a tap returns before startActivity
                // and does nothing.
                if (LoginInfoHelper.getInstance().getPoint() == -1) {
                    return;
                }
                intent.setClass(mContext, PointActivity.class);
                break;

            case R.id.rlyt_personal_wallet:
                if (LoginInfoHelper.getInstance().getPoint() == -1) {
                    return;
                }
                intent.setClass(mContext, RechargeActivity.class);
                break;

            case R.id.llyt_personal_voucher:
                if (LoginInfoHelper.getInstance().getPoint() == -1) {
                    return;
                }
                intent.setClass(mContext, VoucherActivity.class);
                break;

            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * 请求用户信息
     */
    @Subscribe
    public void requestUserInfo(UserRefreshBus user) {
        // The event argument is never read, which is why onResume can call this method directly
        // with null.
        RequestParamsEx requestParams = new RequestParamsEx("https://api.example/deft-site/api/customer/info");
        // Only onBizSuccess is overridden, so nothing in this class runs when the request fails,
        // and the cached values and views stay as they were.
        x.http().get(requestParams, new ActionCallBack<UserInfo>(this, UserInfo.class) {
            @Override
            public void onBizSuccess(UserInfo result) {
                LoginInfoHelper.getInstance().setSign(result.getSign());
                LoginInfoHelper.getInstance().setToken(result.getToken());
                LoginInfoHelper.getInstance().writeUserInfoToCache();

                LoginInfoHelper.getInstance().setBalance(result.getWallet().getBalance());
                LoginInfoHelper.getInstance().setPoint(result.getPoint().getBalance());

                // The views are refreshed first, then the same UserInfo is posted so that other
                // EventBus subscribers to UserInfo get the fresh data.
                refreshData(result);
                EventBus.getDefault().post(result);
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param info 用户信息
     */
    public void refreshData(UserInfo info) {
        // A level of zero or below hides the level row; a positive level, e.g. 3, is shown as the
        // number followed by a fixed label.
        if (info.getLevel() > 0) {
            mLevelLayout.setVisibility(View.VISIBLE);
            mTvLevel.setText(info.getLevel() + "级会员");
        } else {
            mLevelLayout.setVisibility(View.GONE);
        }

        // Numbers become text by concatenation with an empty string. The wallet balance passes
        // through Utils.setScale and gets the RMB string resource as a prefix.
        mTvPoint.setText(info.getPoint().getBalance() + "");
        mTvWallet.setText(getString(R.string.RMB) + Utils.setScale(info.getWallet().getBalance()));
        mTvVoucher.setText(info.getOffer() + "");

        // Each badge shows its count and is hidden when the count is zero or less. For example, 2
        // paid orders show "2" on the second badge, and 0 shipped orders hide the third.
        int submitted = info.getOrderCount().getSUBMITTED();
        mTvDot1.setText(submitted + "");
        mTvDot1.setVisibility(submitted > 0 ? View.VISIBLE : View.GONE);

        int paid = info.getOrderCount().getPAID();
        mTvDot2.setText(paid + "");
        mTvDot2.setVisibility(paid > 0 ? View.VISIBLE : View.GONE);

        int shipped = info.getOrderCount().getSHIPPED();
        mTvDot3.setText(shipped + "");
        mTvDot3.setVisibility(shipped > 0 ? View.VISIBLE : View.GONE);

        int backing = info.getOrderCount().getBACKING();
        mTvDot4.setText(backing + "");
        mTvDot4.setVisibility(backing > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further UserRefreshBus events from reaching a
        // fragment that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The info is fetched again on every resume, so balances and order counts are current
        // after returning from any activity this page launched.
        requestUserInfo(null);
        super.onResume();
    }
}
