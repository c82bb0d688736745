/*
 * Lets a shopper pick one value for each product option, settle on the matching SKU, choose a
 * quantity, and then either add to cart or hand off to buying. Construction does all the setup. It
 * sorts the options and every SKU's values by option id, then lays out a label and a FlowLayout of
 * value buttons for each option. It also marks which values occur in some SKU and which belong to
 * the default SKU. Each value tap rewrites a shared status grid (0 unavailable, 1 selectable, 2
 * selected) and the buttons' enabled and selected states, then makes a SKU current once all its
 * values are selected. The current SKU's stock bounds the quantity through the text watcher, the
 * plus button and the confirm button.
 */
package com.synolix.defenghui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.AllowedValue;
import com.synolix.defenghui.bean.Product;
import com.synolix.defenghui.bean.ProductOption;
import com.synolix.defenghui.bean.Sku;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;
import com.synolix.defenghui.utils.ImageUtil;
import com.synolix.defenghui.utils.ScreenUtil;
import com.synolix.defenghui.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SKUDialog1 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private int normalPadding;
    private int largePadding;
    private Product mProduct;
    /**
     * Decides what confirm does: true calls addToCart, false passes the quantity and SKU to
     * ProductDetailActivity.toBuy.
     */
    private boolean isToCart;
    private ScrollView mScrollView;
    private ImageView mIvIcon;
    private TextView mTvPrice;
    private TextView mTvOption;
    private ImageView mIvClose;
    /**
     * Receives a label and then a FlowLayout for each option, so option i's value buttons always
     * sit in child 2i+1.
     */
    private LinearLayout mRgSku;
    private ImageView mIvMinus;
    private EditText mEdtNum;
    private ImageView mIvPlus;
    private Button mBtnOk;
    /**
     * The SKU whose image, price and stock the dialog uses; it starts as the product's default and
     * afterwards changes only through checkedIsChange.
     */
    private Sku currentSku;
    /**
     * 选中状态切换时改变文字颜色
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray1));
            }
        }
    };

    /**
     * Orders options by ascending productOptionId. Values are sorted by the same key, so after
     * sorting a SKU's k-th value belongs to the k-th option row.
     */
    Comparator comparator1 = new Comparator<ProductOption>() {

        @Override
        public int compare(ProductOption o1, ProductOption o2) {
            if (o1.getProductOptionId() > o2.getProductOptionId()) {
                return 1;
            } else if (o1.getProductOptionId() < o2.getProductOptionId()) {
                return -1;
            } else {
                return 0;
            }
        }
    };
    /**
     * Same ascending productOptionId order for values; applied to the default SKU and to every SKU
     * in initData.
     */
    Comparator comparator2 = new Comparator<AllowedValue>() {

        @Override
        public int compare(AllowedValue o1, AllowedValue o2) {
            if (o1.getProductOptionId() > o2.getProductOptionId()) {
                return 1;
            } else if (o1.getProductOptionId() < o2.getProductOptionId()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Builds every view at once, so the product must already carry its options, SKUs and a default
     * SKU with a primary image when the dialog is created.
     */
    public SKUDialog1(Context context, Product product, boolean isToCart) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.mProduct = product;
        this.isToCart = isToCart;
        init();
    }

    /**
     * The layout is set first because initView's findViewById calls search it. initData then needs
     * those views, and listeners are attached last.
     */
    private void init() {
        setContentView(R.layout.dialog_sku);
        normalPadding = ScreenUtil.dp2px(mContext, 5);
        largePadding = ScreenUtil.dp2px(mContext, 10);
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

        // Quantity starts at one, with the cursor placed after that single digit.
        mEdtNum.setText("1");
        mEdtNum.setSelection(1);
    }

    private void initData() {
        // Showing the default SKU right away fills the icon and price before any value is tapped.
        currentSku = mProduct.getDefaultSku();
        checkedIsChange(currentSku);
        ImageUtil.loadImg(currentSku.getPrimaryImg().getUrl(), mIvIcon);
        final List<ProductOption> productOptions = mProduct.getProductOptions();
        final List<Sku> skus = mProduct.getSkus();
        final Sku defaultSku = mProduct.getDefaultSku();
        // Sorting the default SKU's values lines them up with the option rows, which the final
        // selection loop indexes by row position i.
        Collections.sort(defaultSku.getProductOptionValues(), comparator2);
        // Keeps, in skus order, a copy of each SKU's sorted values, so lists index j matches skus
        // index j and position k matches option row k.
        final List<List<AllowedValue>> lists = new ArrayList<>();
        Collections.sort(productOptions, comparator1);
        for (Sku sku : skus) {
            Collections.sort(sku.getProductOptionValues(), comparator2);
            List<AllowedValue> productOptionValues = sku.getProductOptionValues();
            List<AllowedValue> list = new ArrayList<>();
            for (AllowedValue allowedValue : productOptionValues) {
                list.add(allowedValue);
            }
            lists.add(list);
        }
        // Grid rows are options and columns are their allowed values. The width is the longest
        // value list, and shorter rows stay padded with null. Example: Colour with Red and Blue
        // plus Size with S, M and L gives a 2 by 3 grid whose row 0 ends in null.
        int maxLength = 0;
        for (int i = 0; i < productOptions.size(); i++) {
            maxLength = Math.max(maxLength, productOptions.get(i).getAllowedValues().size());
        }
        final AllowedValue[][] array = new AllowedValue[productOptions.size()][maxLength];

        for (int i = 0; i < productOptions.size(); i++) {
            ProductOption productOption = productOptions.get(i);
            for (int j = 0; j < productOption.getAllowedValues().size(); j++) {
                array[i][j] = productOption.getAllowedValues().get(j);
            }
        }

        // Each option adds two children, a label then its FlowLayout, which is why later loops
        // find option j's buttons at child j*2+1. In the example, Colour's flow is child 1 and
        // Size's is child 3.
        for (int i = 0; i < productOptions.size(); i++) {
            ProductOption productOption = productOptions.get(i);
            TextView textView = new TextView(mContext);
            textView.setText(productOption.getAttributeName());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mRgSku.addView(textView);

            final FlowLayout flowLayout = new FlowLayout(mContext);
            flowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The tag records the option row, so a tapped button can find its grid row through its
            // parent.
            flowLayout.setTag(R.id.flowLayout_index_in_parent, i);
            mRgSku.addView(flowLayout);

            List<AllowedValue> allowedValues = productOption.getAllowedValues();
            for (int j = 0; j < allowedValues.size(); j++) {
                AllowedValue allowedValue = allowedValues.get(j);
                final TextView textView1 = new TextView(mContext);
                textView1.setText(allowedValue.getAttributeValue());
                // Buttons start disabled; the loop after this one enables only the values that
                // occur in some SKU.
                textView1.setEnabled(false);
                textView1.setBackgroundResource(R.drawable.selector_sku);
                // A tap first toggles this value within its option, then rebuilds availability for
                // the whole grid, and finally looks for a SKU that is now fully selected.
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a selected value clears it; its column is found by scanning the
                        // parent's children for this exact view.
                        if (textView1.isSelected()) {
                            textView1.setSelected(false);
                            FlowLayout parent = (FlowLayout) textView1.getParent();
                            int index1 = Integer.parseInt(parent.getTag(R.id.flowLayout_index_in_parent).toString());
                            int index2 = 0;
                            for (int k = 0; k < parent.getChildCount(); k++) {
                                TextView tv = (TextView) parent.getChildAt(k);
                                if (textView1 == tv) {
                                    index2 = k;
                                }
                            }
                            array[index1][index2].setStatus(1);
                        } else {
                            // Tapping an unselected value selects it and clears its siblings, so
                            // each option row holds at most one status 2.
                            FlowLayout parent = (FlowLayout) textView1.getParent();
                            int index1 = Integer.parseInt(parent.getTag(R.id.flowLayout_index_in_parent).toString());
                            for (int k = 0; k < parent.getChildCount(); k++) {
                                TextView tv = (TextView) flowLayout.getChildAt(k);
                                if (textView1 == tv) {
                                    tv.setSelected(true);
                                    array[index1][k].setStatus(2);
                                } else {
                                    tv.setSelected(false);
                                    array[index1][k].setStatus(1);
                                }
                            }
                        }
                        // Every value that is not currently selected is first marked unavailable
                        // and disabled.
                        for (int j = 0; j < array.length; j++) {
                            for (int k = 0; k < array[j].length; k++) {
                                if (array[j][k] != null && array[j][k].getStatus() != 2) {
                                    array[j][k].setStatus(0);
                                    FlowLayout flowLayout = (FlowLayout) mRgSku.getChildAt(j * 2 + 1);
                                    View view = flowLayout.getChildAt(k);
                                    view.setEnabled(false);
                                }
                            }
                        }
                        // Then any unselected value that occurs in at least one SKU is re-enabled
                        // as selectable. Example: with SKUs Red-S and Blue-M and Red-S selected,
                        // tapping Blue selects Blue and clears Red. That leaves Red and M enabled
                        // and L disabled.
                        for (int j = 0; j < lists.size(); j++) {
                            List<AllowedValue> list = lists.get(j);
                            for (int k = 0; k < list.size(); k++) {
                                for (int l = 0; l < array[k].length; l++) {
                                    if (array[k][l] != null && array[k][l].getValueId().equals(list.get(k).getValueId()) && array[k][l].getStatus() != 2) {
                                        FlowLayout flowLayout = (FlowLayout) mRgSku.getChildAt(k * 2 + 1);
                                        View view = flowLayout.getChildAt(l);
                                        if (!view.isEnabled()) {
                                            array[k][l].setStatus(1);
                                            view.setEnabled(true);
                                            view.setSelected(false);
                                        }
                                    }
                                }
                            }
                        }
                        // The SKU whose every value is chosen becomes the current one.
                        for (int j = 0; j < lists.size(); j++) {
                            // Continuing the example, no SKU matches Blue with S, so Red-S stays
                            // current until M is tapped too; then Blue-M becomes current.
                            boolean chosen = true;
                            for (int k = 0; k < lists.get(j).size(); k++) {
                                boolean found = false;
                                for (int l = 0; l < array[k].length; l++) {
                                    // found turns true only if row k holds a selected value with
                                    // this SKU's k-th valueId; chosen requires that for every k.
                                    found |= array[k][l] != null && array[k][l].getStatus() == 2 && array[k][l].getValueId().equals(lists.get(j).get(k).getValueId());
                                }
                                chosen &= found;
                            }
                            if (chosen) {
                                checkedIsChange(skus.get(j));
                            }
                        }
                    }
                });
                flowLayout.addView(textView1);
            }
        }
        // Initial availability: every value that occurs in some SKU is enabled and set selectable,
        // and the rest stay disabled.
        for (int j = 0; j < lists.size(); j++) {
            List<AllowedValue> list = lists.get(j);
            for (int k = 0; k < list.size(); k++) {
                for (int l = 0; l < array[k].length; l++) {
                    if (array[k][l] != null && array[k][l].getValueId().equals(list.get(k).getValueId())) {
                        FlowLayout flowLayout = (FlowLayout) mRgSku.getChildAt(k * 2 + 1);
                        View view = flowLayout.getChildAt(l);
                        if (!view.isEnabled()) {
                            array[k][l].setStatus(1);
                            view.setEnabled(true);
                            view.setSelected(false);
                        }
                    }
                }
            }
        }
        // The default SKU's value for each option is selected by valueId, giving the starting
        // selection. This relies on the default SKU having one value per option in the same sorted
        // order.
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array[i].length; j++) {
                FlowLayout flowLayout = (FlowLayout) mRgSku.getChildAt(i * 2 + 1);
                View view = flowLayout.getChildAt(j);
                if (array[i][j] != null && array[i][j].getValueId().equals(defaultSku.getProductOptionValues().get(i).getValueId())) {
                    view.setSelected(true);
                    array[i][j].setStatus(2);
                }
            }
        }
    }

    /**
     * All five views route their taps to onClick, which switches on the view id.
     */
    private void initListener() {
        mIvClose.setOnClickListener(this);
        mIvMinus.setOnClickListener(this);
        mIvPlus.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mIvIcon.setOnClickListener(this);
        // 购买数量超过库存时重置为1
        mEdtNum.addTextChangedListener(new TextWatcher() {
            // Blocks re-entry: the setText("1") below fires onTextChanged again, which returns at
            // once, and afterTextChanged reopens the guard.
            boolean flag = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!flag) {
                    return;
                } else {
                    flag = false;
                }
                // An empty field is allowed while typing; otherwise the text is parsed as an int,
                // so it expects digits only. Example: with stock 5, typing 7 shows the shortage
                // toast and resets the field to 1, with the cursor after it.
                String trim = mEdtNum.getText().toString().trim();
                if (!"".equals(trim)) {
                    if (Integer.parseInt(trim) > currentSku.getStock()) {
                        ToastUtil.showToast("库存不足");
                        mEdtNum.setText("1");
                        mEdtNum.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                flag = true;
            }
        });
        // Runs on every layout pass of the scroll view and is never removed, so each layout
        // schedules another scroll to the bottom 200 ms later.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 200);
            }
        });
    }

    /**
     * 切换当前SKU并刷新图片和价格
     */
    private void checkedIsChange(Sku sku) {
        // Stock checks in the quantity watcher, the plus button and confirm read currentSku when
        // they run, so a switch here changes the limit for the next check.
        currentSku = sku;
        mIvIcon.setTag(sku);
        ImageUtil.loadImg(sku.getPrimaryImg().getUrl(), mIvIcon);
        mTvPrice.setText(parsePrice(sku.getRetailPrice()));
    }

    /**
     * Joins the currency string and BigDecimal.toString, then shrinks only the first character to
     * 60% size. Example: a price of 12.50 with scale 2 gives the currency text followed by 12.50,
     * with just its first character smaller.
     */
    private SpannableString parsePrice(BigDecimal price) {
        String priceText = mContext.getString(R.string.RMB) + price.toString();
        SpannableString spannableString = new SpannableString(priceText);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Each show stretches the window to fill the screen in both directions, after the base class
     * has shown it.
     */
    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Minus never goes below one: empty, 0 or 1 all reset to 1. Example: 3 becomes 2, with
            // the cursor after the new digits.
            case R.id.iv_sku_minus:
                mEdtNum.clearFocus();
                String numId = mEdtNum.getText().toString().trim();
                if ("".equals(numId) || "0".equals(numId) || "1".equals(numId)) {
                    mEdtNum.setText("1");
                    mEdtNum.setSelection(1);
                    return;
                }
                int num = Integer.parseInt(numId) - 1;
                mEdtNum.setText(String.valueOf(num));
                mEdtNum.setSelection(String.valueOf(num).length());
                break;
            // When the next value would exceed stock, plus resets to 1 rather than stopping at the
            // limit. Example: with stock 3 and the field at 3, the next value 4 is over, so the
            // field shows 1.
            case R.id.iv_sku_plus:
                mEdtNum.clearFocus();
                String n = mEdtNum.getText().toString().trim();
                if ("".equals(n) || "0".equals(n)) {
                    mEdtNum.setText("1");
                    mEdtNum.setSelection(1);
                    return;
                }
                int number = Integer.parseInt(n) + 1;
                if (number > currentSku.getStock()) {
                    mEdtNum.setText("1");
                    mEdtNum.setSelection(1);
                    return;
                }
                mEdtNum.setText(String.valueOf(number));
                mEdtNum.setSelection(String.valueOf(number).length());
                break;
            // Confirm rejects empty and zero and checks stock. Then it adds to the cart, or, when
            // isToCart is false, casts the context to ProductDetailActivity, so the dialog must
            // have been built with that activity in that case.
            case R.id.btn_sku_confirm:
                String value = mEdtNum.getText().toString().trim();
                if ("".equals(value) || "0".equals(value)) {
                    Toast.makeText(mContext, "请输入您要购买的数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                int numInt = Integer.valueOf(value);
                // Catches zero written with extra digits, such as 00, which the string checks
                // above miss; Integer.valueOf also turns 007 into 7.
                if (numInt == 0) {
                    Toast.makeText(mContext, "请输入您要购买的数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (numInt > currentSku.getStock()) {
                    Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isToCart) {
                    addToCart(numInt, currentSku.getSkuId());
                } else {
                    ((ProductDetailActivity) mContext).toBuy(numInt, currentSku);
                }
                // The dialog closes only after the cart or buy call; failed checks return early
                // and leave it open.
                dismiss();
                break;
            case R.id.iv_sku_close:
                dismiss();
                break;
        }
    }

    private void addToCart(int quantity, Long skuId) {
    }

}
