/*
 * Presents a full-screen dialog where the shopper picks one value for each product option, sets a
 * quantity, and then either posts the chosen SKU to the cart or hands it to ProductDetailActivity
 * for purchase. The constructor computes sizes and colors, binds views, builds one title row and
 * one FlowLayout of value chips per option, and then wires listeners. Every chip click goes
 * through checkedIsChange, which reads the selected chips, resolves currentSku and optionStatus,
 * and updates the summary and price. The quantity buttons, the text watcher and the confirm button
 * all read currentSku's stock.
 */
package com.synolix.defenghui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.IBaseView;
import com.synolix.defenghui.bean.AllowedValue;
import com.synolix.defenghui.bean.Product;
import com.synolix.defenghui.bean.ProductOption;
import com.synolix.defenghui.bean.Sku;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;
import com.synolix.defenghui.utils.ImageUtil;
import com.synolix.defenghui.utils.ScreenUtil;
import com.synolix.defenghui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.x;

public class SKUDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ScrollView mScrollView;
    private ImageView mIvClose;
    private ImageView mIvIcon;
    private TextView mTvPrice;
    private TextView mTvOption;
    /**
     * Holds alternating children: even indexes are option title TextViews and odd indexes are
     * FlowLayouts of value chips, so option i's chips sit at child i*2+1.
     */
    private LinearLayout mRgSku;
    private ImageView mIvMinus;
    private ImageView mIvPlus;
    private EditText mEdtNum;
    private Button mBtnOk;
    private Product mProduct;
    private Sku currentSku;
    /**
     * Three states: null while some option row has no chip selected, false when every row has a
     * selection but no SKU matches it, true when currentSku matches. The confirm button checks
     * them in that order.
     */
    private Boolean optionStatus = true;
    private int normalPadding;
    private int largePadding;
    private int margin;
    private int dp32;
    private int textColor_gray;
    private int textColor_white;
    /**
     * When true the confirm button posts to the cart; when false it passes the quantity and SKU to
     * ProductDetailActivity.toBuy.
     */
    private boolean isToCart;




    /**
     * mContext is cast to IBaseView for the cart request and to ProductDetailActivity for the buy
     * path, so the context must be the matching type for whichever path runs.
     */
    public SKUDialog(Context context, Product product,boolean isToCart) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        this.mProduct = product;
        this.isToCart=isToCart;
        init();

    }

    /**
     * Sizes and colors are computed first because the title and chip views built in initData use
     * them, and initView must run before initData because rows are added to mRgSku.
     */
    private void init() {
        setContentView(R.layout.dialog_sku);
        normalPadding = ScreenUtil.dp2px(mContext, 3);
        largePadding = ScreenUtil.dp2px(mContext, 12);
        margin = ScreenUtil.dp2px(mContext, 10);
        dp32 = ScreenUtil.dp2px(mContext, 32);
        textColor_gray= ContextCompat.getColor(mContext,R.color.font_gray1);
        textColor_white=ContextCompat.getColor(mContext,R.color.white);
        initView();
        initData();
        initListener();

    }


    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView_sku);
        mIvIcon = (ImageView) findViewById(R.id.iv_sku_buy);
        mTvPrice = (TextView) findViewById(R.id.tv_buy_price);
        mTvOption = (TextView) findViewById(R.id.tv_buy_option);
        mIvClose = (ImageView) findViewById(R.id.iv_sku_close);
        mRgSku = (LinearLayout) findViewById(R.id.container_sku);
        mIvMinus = (ImageView) findViewById(R.id.iv_sku_minus);
        mEdtNum = (EditText) findViewById(R.id.edt_sku_num);
        mIvPlus = (ImageView) findViewById(R.id.iv_sku_plus);
        mBtnOk = (Button) findViewById(R.id.btn_sku_confirm);
        mEdtNum.setText("1");
        // Places the cursor after the default quantity of one.
        mEdtNum.setSelection(1);



    }

    /**
     * Sets data.
     */
    private void initData() {
        currentSku = mProduct.getDefaultSku();
        // The image loads only when there is a default SKU with a primary image; otherwise the
        // icon keeps its layout content.
        if(currentSku!=null&&currentSku.getPrimaryImg()!=null)
        ImageUtil.loadImg(currentSku.getPrimaryImg().getUrl(), mIvIcon);
        List<ProductOption> options = mProduct.getProductOptions();
        final List<Sku> skuList = mProduct.getSkus();
        Sku sku = mProduct.getDefaultSku();
        if (sku != null) {
            Collections.sort(sku.getProductOptionValues(), comparator2);
        }


        // Options and every SKU's values are sorted in place by productOptionId, so the j-th value
        // of any SKU lines up with the j-th option row; checkedIsChange compares them by that
        // position.
        Collections.sort(options, comparator1);
        for (Sku sku1 : skuList)
            Collections.sort(sku1.getProductOptionValues(), comparator2);
        for (int i = 0; i < options.size(); i++) {
            ProductOption productOption = options.get(i);
            TextView textView = new TextView(mContext);
            textView.setText(productOption.getAttributeName());
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp32);
            textView.setLayoutParams(textViewParams);
            textView.setTextColor(textColor_gray);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mRgSku.addView(textView);
            FlowLayout flowLayout = new FlowLayout(mContext);
            LinearLayout.LayoutParams flowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flowLayout.setLayoutParams(flowLayoutParams);
            flowLayout.setHorizontalSpacing(margin);
            flowLayout.setVerticalSpacing(margin);
            // Records the row's option index on the FlowLayout under its own tag key; nothing in
            // this class reads it back.
            flowLayout.setTag(R.id.flowLayout_index_in_parent, i);

            mRgSku.addView(flowLayout);

            final List<AllowedValue> allowedValues = productOption.getAllowedValues();


            for (int j = 0; j < allowedValues.size(); j++) {
                final AllowedValue allowedValue = allowedValues.get(j);
                final TextView valueView = new TextView(mContext);
                valueView.setText(allowedValue.getAttributeValue());
                valueView.setTextColor(textColor_gray);
                valueView.setMaxLines(1);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                valueView.setPadding(largePadding, normalPadding, largePadding, normalPadding);
// 从背景中获得一个或多个Drawable对象组成的StateListDrawable对象
                valueView.setBackgroundResource(R.drawable.selector_sku);
                // The AllowedValue is kept as the tag so checkedIsChange and calculate can recover
                // it from a selected chip.
                valueView.setTag(allowedValue);
                valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second click on a selected chip clears it and leaves the row empty,
                        // which makes checkedIsChange report optionStatus null. Otherwise the
                        // clicked chip becomes the only selected one in its row, with white text,
                        // and its siblings turn gray.
                        if (valueView.isSelected()) {
                            valueView.setSelected(false);
                            valueView.setTextColor(textColor_gray);

                        } else {
                            FlowLayout parent = (FlowLayout) v.getParent();
                            for (int i = 0; i < parent.getChildCount(); i++) {
                                if (parent.getChildAt(i) == v) {
                                    parent.getChildAt(i).setSelected(true);
                                    ((TextView)parent.getChildAt(i)).setTextColor(textColor_white);


                                } else {
                                    parent.getChildAt(i).setSelected(false);
                                    ((TextView)parent.getChildAt(i)).setTextColor(textColor_gray);



                                }
                            }
                        }

                        // Runs after every click so the summary, currentSku and price follow the
                        // new selection.
                        checkedIsChange();
                    }
                });

                flowLayout.addView(valueView);


            }

        }
        //复位状态 (a product without a default SKU starts with nothing chosen)
        for (int i = 0; sku != null && i < options.size(); i++) {
            // Selects each chip whose value ID appears in the default SKU, reaching the chip
            // through child i*2+1 of mRgSku.
            List<AllowedValue> allowedValues = options.get(i).getAllowedValues();

            for (int j = 0; j < allowedValues.size(); j++) {
                AllowedValue allowedValue = allowedValues.get(j);
                for (int k = 0; k < sku.getProductOptionValues().size(); k++) {
                    if (allowedValue.getValueId().equals(sku.getProductOptionValues().get(k).getValueId())) {
                        ((TextView) ((FlowLayout) mRgSku.getChildAt(i * 2 + 1)).getChildAt(j)).setSelected(true);
                        ((TextView) ((FlowLayout) mRgSku.getChildAt(i * 2 + 1)).getChildAt(j)).setTextColor(textColor_white);
                    }


                }
            }
        }
        // Derives currentSku and optionStatus from the restored chips. With no default SKU no chip
        // is selected, so optionStatus becomes null if at least one option row exists.
        checkedIsChange();
    }


    /**
     * Every button and the product image share this dialog's onClick; the image's ID has no case
     * there, so tapping it does nothing.
     */
    private void initListener() {
        mIvClose.setOnClickListener(this);
        mIvMinus.setOnClickListener(this);
        mIvPlus.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);

        mEdtNum.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry: setText inside onTextChanged fires the watcher again, and
            // that nested call returns at once. afterTextChanged then turns the guard back on.
            boolean flag = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (!flag) {
                    return;
                } else
                    flag = false;
                String num = mEdtNum.getText().toString().trim();

                if (!"".equals(num) && currentSku != null) {
                    int i = Integer.parseInt(num);

                    // Clamps typed quantities to stock: with stock 5, typing 12 replaces the text
                    // with 5 and puts the cursor after it. With no currentSku, nothing is clamped.
                    if (i > currentSku.getStock()) {
                        ToastUtil.showToast("库存不足");
                        mEdtNum.setText(currentSku.getStock() + "");
                        mEdtNum.setSelection(String.valueOf(currentSku.getStock()).length());
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

                flag = true;
            }
        });

        // On every layout pass, schedules a scroll to the bottom of the option list 200 ms later.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    }
                },200);
            }
        });
    }

    /**
     * Builds the option summary from the selected chips. It then collects the selected values in
     * row order and looks for the SKU whose option values match them by position.
     */
    private void checkedIsChange() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i < mRgSku.getChildCount(); i += 2) {
            FlowLayout flowLayout = (FlowLayout) mRgSku.getChildAt(i);

            for (int j = 0; j < flowLayout.getChildCount(); j++) {
                TextView textView = (TextView) flowLayout.getChildAt(j);

                if (textView.isSelected()) {
                    AllowedValue allowedValue = (AllowedValue) textView.getTag();
                    stringBuilder.append(allowedValue.getAttributeName() + ":" + allowedValue.getAttributeValue() + "\t");
                }
            }


        }
        mTvOption.setText(stringBuilder.toString());
        List<AllowedValue> allowedValues = new ArrayList<>();
        for (int i = 1; i < mRgSku.getChildCount(); i += 2) {
            FlowLayout flowLayout = (FlowLayout) mRgSku.getChildAt(i);
            boolean flag1 = false;
            for (int j = 0; j < flowLayout.getChildCount(); j++) {
                TextView textView = (TextView) flowLayout.getChildAt(j);

                if (textView.isSelected()) {
                    allowedValues.add((AllowedValue) textView.getTag());

                    flag1 = true;
                }
            }
            // A row with nothing selected ends the lookup early: currentSku is cleared and
            // optionStatus set to null, and the price text is left as it was.
            if (!flag1) {
                currentSku = null;
                optionStatus=null;
                return;
            }
        }

        List<Sku> skuList = mProduct.getSkus();
        boolean flag = false;
        // flag is set to true for each SKU and cleared by any position whose value ID differs, and
        // the first SKU that survives every position wins. For example, selections with IDs 7 and
        // 12 match a SKU whose sorted values are 7 and 12.
        for (int i = 0; i < skuList.size(); i++) {
            flag = true;
            Sku sku = skuList.get(i);
            for (int j = 0; j < sku.getProductOptionValues().size(); j++) {
                if (!sku.getProductOptionValues().get(j).getValueId().equals(allowedValues.get(j).getValueId())) {
                    flag = false;
                }

            }
            if (flag) {
                this.currentSku = sku;
                this.optionStatus=true;
                calculate();
                break;
            }
        }
        // Reached with flag false when no SKU matched, including when the SKU list is empty.
        if (!flag) {
            currentSku= null;
            this.optionStatus=false;
        }
    }

    /**
     * Gathers the selected values again and finds the price by comparing a temporary Sku that
     * holds only those values against each SKU with Sku.equals. The price text stays unchanged if
     * none compares equal.
     */
    private void calculate() {
        List<AllowedValue> attributes = new ArrayList<>();
        for (int i = 1; i < mRgSku.getChildCount(); i += 2) {
            FlowLayout flowLayout = (FlowLayout) mRgSku.getChildAt(i);

            for (int j = 0; j < flowLayout.getChildCount(); j++) {
                TextView textView = (TextView) flowLayout.getChildAt(j);

                if (textView.isSelected()) {
                    attributes.add((AllowedValue) textView.getTag());
                }


            }
        }
        Sku sku = new Sku();
        sku.setProductOptionValues(attributes);
        String price = null;
        for (int i = 0; i < mProduct.getSkus().size(); i++) {

            if (mProduct.getSkus().get(i).equals(sku)) {
                price = mProduct.getSkus().get(i).getRetailPrice().toString();
                mTvPrice.setText(price);
            }

        }

    }



    @Override
    public void show() {
        super.show();


        // The window size is set after super.show() so the dialog fills the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_sku_close:
                this.dismiss();
                break;

            case R.id.iv_sku_minus:
                mEdtNum.clearFocus();
                String num = mEdtNum.getText().toString().trim();
                // The decrement stops at one: empty, 0 or 1 become 1, and 3 becomes 2.
                if ("".equals(num) || "0".equals(num) || "1".equals(num)) {

                    mEdtNum.setText("1");
                    mEdtNum.setSelection(1);
                    return;
                } else {
                    int i = Integer.parseInt(num) - 1;

                    mEdtNum.setText(String.valueOf(i));
                    mEdtNum.setSelection(String.valueOf(i).length());
                }
                break;

            case R.id.iv_sku_plus:
                mEdtNum.clearFocus();
                String num1 = mEdtNum.getText().toString().trim();


                if ("".equals(num1) || "0".equals(num1)) {
                    mEdtNum.setText("1");
                    mEdtNum.setSelection(1);
                    return;
                } else {
                    // Going past stock wraps back to one: with stock 5, pressing plus at 5 gives
                    // 1. Without currentSku there is no upper limit.
                    int i = Integer.parseInt(num1) + 1;

                    if (currentSku != null && i > currentSku.getStock()) {
                        mEdtNum.setText("1");
                        mEdtNum.setSelection(1);
                        return;
                    }

                    mEdtNum.setText(String.valueOf(i));
                    mEdtNum.setSelection(String.valueOf(i).length());
                }
                break;

            case R.id.btn_sku_confirm:
                // The checks run from selection state to quantity to stock, so currentSku is
                // non-null by the time getStock is read.
                if (optionStatus==null) {
                    ToastUtil.showToast("请选择规格");
                        return;
                }
                if (!optionStatus) {
                    ToastUtil.showToast("库存不足");
                        return;
                }
                String num2 = mEdtNum.getText().toString().trim();
                if ("".equals(num2)||"0".equals(num2)) {
                    ToastUtil.showToast("请输入您要购买的数量");
                        return;

                }
                // Parsing catches input such as 00, which passes the string checks but equals
                // zero.
                int buy_num=Integer.valueOf(num2);
                if(buy_num==0){
                    ToastUtil.showToast("请输入您要购买的数量");
                        return;
                }




                    if (buy_num > currentSku.getStock()) {
                        ToastUtil.showToast("库存不足");
                        return;
                    }
                if(isToCart)
                    addToCart(currentSku.getSkuId(),buy_num);
                    else{
                        // The buy path dismisses before handing the quantity and SKU to the
                        // activity. The dismiss after the branch runs for both paths.
                        this.dismiss();
                        ((ProductDetailActivity)mContext).toBuy(buy_num,currentSku);
                    }

                this.dismiss();
                break;

        }
    }
    /**
     * Posts the SKU ID and quantity as query parameters. ActionCallBack receives mContext as an
     * IBaseView, and a confirmation toast appears only on business success.
     */
    public void addToCart(final Long skuId, int num) {
        RequestParamsEx params = new RequestParamsEx("https://shop.example/api/cart");
        params.addQueryStringParameter("skuId", skuId + "");
        params.addQueryStringParameter("quantity", num + "");
        x.http().post(params, new ActionCallBack<String>((IBaseView) mContext, String.class) {
            @Override
            public void onBizSuccess(String s) {

                ToastUtil.showToast( "添加成功");
            }
        });
    }

    /**
     * Orders options by ascending productOptionId so that option rows and the values inside each
     * SKU share one order.
     */
    Comparator comparator1 = new Comparator<ProductOption>() {

        @Override
        public int compare(ProductOption lhs, ProductOption rhs) {
            if (lhs.getProductOptionId() > rhs.getProductOptionId())
                return 1;
            else if (lhs.getProductOptionId() < rhs.getProductOptionId())
                return -1;
            else
                return 0;

        }
    };
    /**
     * Orders a SKU's option values by the productOptionId of the option each belongs to, matching
     * the order of the option rows.
     */
    Comparator comparator2 = new Comparator<AllowedValue>() {

        @Override
        public int compare(AllowedValue lhs, AllowedValue rhs) {
            if (lhs.getProductOptionId() > rhs.getProductOptionId())
                return 1;
            else if (lhs.getProductOptionId() < rhs.getProductOptionId())
                return -1;
            else
                return 0;

        }
    };

}
