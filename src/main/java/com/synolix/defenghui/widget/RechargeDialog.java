/*
 * Full-screen recharge sheet made of two screen-wide panels inside a horizontal scroll view. The
 * left panel shows the amount, the chosen method and a confirm button; the right panel lists the
 * payment methods. User swipes are blocked, so panels change only through smoothScrollTo calls
 * from the method label, the right panel's back icon and a method selection. The dialog subscribes
 * to EventBus on construction, reloads the address list when an Address event arrives, and
 * unsubscribes in dismiss. The address request casts the context to IBaseView, so the dialog must
 * be built with a context that implements it.
 */
package com.synolix.defenghui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.IBaseView;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.bean.AddressList;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.utils.ScreenUtil;
import com.synolix.defenghui.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

public class RechargeDialog extends Dialog {

    private Context mContext;

    /**
     * Holds both panels side by side: scroll X 0 shows the left panel, and scroll X equal to the
     * screen width shows the right.
     */
    private HorizontalScrollView mScrollView;

    private LinearLayout mLeftLayout;
    private TextView mTvTitleLeft;
    private TextView mTvChoose;
    private TextView mTvPrice;
    private Button mBtnConfirm;

    private LinearLayout mRightLayout;
    private TextView mTvTitleRight;
    private RadioGroup mRadioGroup;

    private String amount;
    /**
     * Selected method: empty for WeChat, ALIPAY_GATEWAY for Alipay; it stays empty until the radio
     * group changes.
     */
    private String payType = "";

    public RechargeDialog(Context context, String amount) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        this.amount = amount;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setContentView(R.layout.dialog_recharge);
        // Registered before anything else so Address events arrive from construction on; dismiss
        // is the only method here that unregisters.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollView_recharge);

        mLeftLayout = (LinearLayout) findViewById(R.id.llyt_recharge_left);
        mTvTitleLeft = (TextView) findViewById(R.id.tv_recharge_left);
        mTvChoose = (TextView) findViewById(R.id.tv_recharge_choose);
        mTvPrice = (TextView) findViewById(R.id.tv_recharge_price);
        mBtnConfirm = (Button) findViewById(R.id.btn_recharge);

        mRightLayout = (LinearLayout) findViewById(R.id.llyt_recharge_right);
        mTvTitleRight = (TextView) findViewById(R.id.tv_recharge_right);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_recharge);

        // Each panel gets the full screen width, so scrolling by the screen width lands exactly on
        // the right panel. For example, 1080px panels put the right one at X 1080.
        mLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth
                (mContext), LinearLayout.LayoutParams.MATCH_PARENT));
        mRightLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth
                (mContext), LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Initializing data
     */
    private void initData() {
        mTvPrice.setText(mContext.getString(R.string.RMB) + amount);

        requestData();
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        // 设置scrollView不能左右跟随手指滑动
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch stops the finger from dragging between panels, while
                // programmatic scrolling still works.
                return true;
            }
        });
        // 关闭Dialog
        mTvTitleLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 0 is the left drawable. A touch whose screen X is at most its width plus
                // 11dp closes the dialog; for example, a 48px icon at density 3 gives X up to 81.
                Drawable drawableLeft = mTvTitleLeft.getCompoundDrawables()[0];
                if (drawableLeft != null) {
                    if (event.getRawX() <= drawableLeft.getBounds()
                            .width() + DensityUtil.dip2px(mContext, 11)) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        // 移动到左侧
        mTvTitleRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same left-icon hit test on the right panel's title, but it scrolls back to the
                // left panel instead of closing.
                Drawable drawableLeft = mTvTitleRight.getCompoundDrawables()[0];
                if (drawableLeft != null) {
                    if (event.getRawX() <= drawableLeft.getBounds()
                            .width() + DensityUtil.dip2px(mContext, 11)) {
                        mScrollView.smoothScrollTo(0, 0);
                        return true;
                    }
                }
                return false;
            }
        });
        // 移动到右侧
        mTvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls one screen width to reveal the method list.
                mScrollView.smoothScrollTo(ScreenUtil.getScreenWidth(mContext), 0);
            }
        });
        // 确认
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType == "") {
                    ToastUtil.showToast("wx");
                } else {
                    ToastUtil.showToast("ali");
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Records the choice, writes its label into the left panel and scrolls back there,
                // so picking a method returns the user to the confirm view.
                if (checkedId == R.id.rb_recharge_wx) {
                    payType = "";
                    mTvChoose.setText("微信支付");
                } else {
                    payType = "ALIPAY_GATEWAY";
                    mTvChoose.setText("支付宝支付");
                }
                mScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Request address data
     */
    public void requestData() {
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/api-site/api/address");
        // Fetches the address list, casting the context to IBaseView for the callback.
        x.http().get(params, new ActionCallBack<AddressList>((IBaseView) mContext, AddressList
                .class) {
            @Override
            public void onBizSuccess(AddressList data) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Receives Address events posted while the dialog is registered and fetches the list again.
     */
    @Subscribe
    public void addSuccess(Address address) {
        requestData();
    }

    @Override
    public void dismiss() {
        // Unregisters before the normal dismiss so the EventBus subscription ends when the dialog
        // closes.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }
}
