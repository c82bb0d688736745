/*
 * Collects the user's invoice choices and returns them to the opening screen. Saved company
 * headers are fetched in initData and drawn into mHeaderLayout as divider and row pairs.
 * invoiceCheckPosition tracks the chosen row's child index; each load and each row click write it,
 * and confirm reads it. The radio groups and the checkbox only toggle which parts of the form are
 * visible, and confirm reads their states to fill an InvoiceRequest placed in the result intent.
 * Adding a header opens AddInvoiceHeaderActivity for a result and reloads the list on success, and
 * the title-bar note fetches a category text for SettingDetailActivity.
 */
package com.synolix.defenghui.ui.invoice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.bean.Invoice;
import com.synolix.defenghui.bean.InvoiceList;
import com.synolix.defenghui.bean.InvoiceRequest;
import com.synolix.defenghui.ui.setting.SettingDetailActivity;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.widget.AddressDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开具发票
 */
public class CreateInvoiceActivity extends BaseActivity {

    /**
     * Request code for the add-header screen; onActivityResult matches on it to reload the header
     * list.
     */
    public static final int ADD_REQUEST_CODE = 5695;

    // --------------------------------------------------------

    @ViewInject(R.id.tv_title_share)
    TextView mTvNote;

    @ViewInject(R.id.cb_invoice)
    CheckBox mCheckBox;
    @ViewInject(R.id.tv_invoice_title)
    TextView mTvTitle;
    @ViewInject(R.id.llyt_invoice_body)
    LinearLayout mBodyLayout;

    @ViewInject(R.id.rg_invoice_header)
    RadioGroup mRgHeader;
    @ViewInject(R.id.tv_invoice_add_header)
    TextView mTvAddHeader;
    @ViewInject(R.id.llyt_invoice_header)
    LinearLayout mHeaderLayout;
    /**
     * Child index in mHeaderLayout of the selected company header, or 0 when there is none. Rows
     * sit at odd indexes, so the third header (position 2) is index 5, and confirm refuses a
     * company invoice while this is 0.
     */
    private int invoiceCheckPosition = 0;

    @ViewInject(R.id.rg_invoice_content)
    RadioGroup mRgContent;
    @ViewInject(R.id.rb_invoice_detail)
    RadioButton mRbDetail;

    @ViewInject(R.id.rg_invoice_mode)
    RadioGroup mRgMode;
    @ViewInject(R.id.rb_invoice_electron)
    RadioButton mRbElectron;
    @ViewInject(R.id.llyt_invoice_mobile)
    LinearLayout mMobileLayout;
    @ViewInject(R.id.edt_invoice_mobile)
    EditText mEdtMobile;
    @ViewInject(R.id.llyt_invoice_email)
    LinearLayout mEmailLayout;
    @ViewInject(R.id.edt_invoice_email)
    EditText mEdtEmail;

    @ViewInject(R.id.llyt_invoice_address)
    LinearLayout mAddressLayout;
    @ViewInject(R.id.tv_invoice_address_desc)
    TextView mTvAddressDesc;
    @ViewInject(R.id.rg_invoice_address)
    RadioGroup mRgAddress;
    @ViewInject(R.id.rb_invoice_address_same)
    RadioButton mRbSameAddress;
    @ViewInject(R.id.llyt_invoice_address_dispatch)
    LinearLayout mDispatchLayout;
    @ViewInject(R.id.tv_address_choose)
    TextView mTvChooseAddress;

    @ViewInject(R.id.btn_invoice_confirm)
    Button mBtnConfirm;

    // --------------------------------------------------------

    @ViewInject(R.id.rb_invoice_personal)
    RadioButton mRbPersonal;

    // ---------------------------------------------------------------------------------
    // init

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("发票");
        mTvNote.setVisibility(View.VISIBLE);
        mTvNote.setText("发票须知");
    }

    @Override
    protected void initData() {
        getAllInvoice();
    }

    @Override
    protected void initListener() {

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box opens the form, and the title then shows the label for the
                // opposite choice, i.e. the action a further tap would take.
                if (isChecked) {
                    mBodyLayout.setVisibility(View.VISIBLE);
                    mTvTitle.setText("不开发票");
                } else {
                    mBodyLayout.setVisibility(View.GONE);
                    mTvTitle.setText("开具发票");
                }
            }
        });

        mRgHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_invoice_personal) {
                    // INVISIBLE rather than GONE keeps the add link's space, so the header row
                    // does not shift when switching between personal and company.
                    mTvAddHeader.setVisibility(View.INVISIBLE);
                    mHeaderLayout.setVisibility(View.GONE);
                } else {
                    mTvAddHeader.setVisibility(View.VISIBLE);
                    mHeaderLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mRgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Electronic invoices collect mobile and email, while paper invoices need a
                // delivery address instead, so the two groups are never shown together.
                if (checkedId == R.id.rb_invoice_electron) {
                    mMobileLayout.setVisibility(View.VISIBLE);
                    mEmailLayout.setVisibility(View.VISIBLE);
                    mAddressLayout.setVisibility(View.GONE);
                } else {
                    mMobileLayout.setVisibility(View.GONE);
                    mEmailLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mRgAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The same-address option needs no pick, so the dispatch chooser is hidden.
                if (checkedId == R.id.rb_invoice_address_same) {
                    mDispatchLayout.setVisibility(View.GONE);
                } else {
                    mDispatchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mTvNote.setOnClickListener(this);

        mTvAddHeader.setOnClickListener(this);
        mTvChooseAddress.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    // ---------------------------------------------------------------------------------
    // action

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The title-bar note link loads the invoice notice text before opening it.
            case R.id.tv_title_share:
                requestData();
                break;
            case R.id.tv_invoice_add_header:
                Intent intent = new Intent();
                intent.setClass(mContext, AddInvoiceHeaderActivity.class);
                // Launched for a result so a newly saved header can be shown on return.
                startActivityForResult(intent, ADD_REQUEST_CODE);
                break;
            case R.id.tv_address_choose:
                AddressDialog dialog = new AddressDialog(mContext, new AddressDialog.Callback() {
                    @Override
                    public void onClick(Address item) {
                        // The chosen Address is kept as the view's tag; confirm reads it from
                        // there, so a paper invoice to another address is blocked until one is
                        // picked.
                        mTvChooseAddress.setText(item.getAddressDetail());
                        mTvChooseAddress.setTag(item);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_invoice_confirm:
                // With the checkbox off no invoice is wanted, and the result is RESULT_OK with no
                // intent data.
                if (!mCheckBox.isChecked()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    InvoiceRequest invoice = new InvoiceRequest();
                    if (mRbPersonal.isChecked()) {
                        invoice.setInvoiceTitle("个人");
                    } else {
                        invoice.setInvoiceTitle("公司");
                        // A company invoice needs a loaded header; 0 means the list came back
                        // empty or has not loaded yet.
                        if (invoiceCheckPosition <= 0) {
                            toast("请添加发票抬头");
                            return;
                        }
                        // The row at that odd index carries the Invoice set as its tag in
                        // generateView, so its company name and tax number are copied into the
                        // request.
                        View header = mHeaderLayout.getChildAt(invoiceCheckPosition);
                        Invoice item = (Invoice) header.getTag();
                        invoice.setCompanyName(item.getCompanyName());
                        invoice.setTaxNumber(item.getTaxNumber());
                    }

                    if (mRbElectron.isChecked()) {
                        invoice.setInvoiceType("电子发票");

                        String mobile = mEdtMobile.getText().toString().trim();
                        // A blank mobile or email is sent as null rather than an empty string.
                        invoice.setPhoneNumber(mobile.length() == 0 ? null : mobile);
                        String email = mEdtEmail.getText().toString().trim();
                        invoice.setEmail(email.length() == 0 ? null : email);
                    } else {
                        invoice.setInvoiceType("纸质发票");

                        // With the same-address option no address id is set; otherwise the Address
                        // tagged by the chooser dialog supplies it.
                        if (!mRbSameAddress.isChecked()) {
                            Object tag = mTvChooseAddress.getTag();
                            if (tag == null) {
                                toast("请选择配送地址");
                                return;
                            }
                            Address item = (Address) tag;
                            invoice.setAddressId(item.getAddressId());
                        }
                    }

                    // Content type follows the detail button, and any other choice in the group
                    // counts as category.
                    if (mRbDetail.isChecked()) {
                        invoice.setContentType("商品明细");
                    } else {
                        invoice.setContentType("商品类别");
                    }
                    // Reuses the intent variable declared in an earlier case, since all cases
                    // share one scope; it is assigned fresh here before use.
                    intent = new Intent();
                    intent.putExtra("INTENT_EXTRA_OBJECT", invoice);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------------------------
    // data

    public void getAllInvoice() {

        RequestParamsEx params = new RequestParamsEx("https://dev.example/deft-site/api/invoice");

        x.http().get(params, new ActionCallBack<InvoiceList>(this, InvoiceList.class) {
            @Override
            public void onBizSuccess(InvoiceList invoices) {
                // Clearing first makes a reload after adding a header replace the list instead of
                // appending to it.
                mHeaderLayout.removeAllViews();
                if (invoices != null && invoices.size() > 0) {
                    // Each header adds a 1 dp divider and then its row, so n headers give 2n
                    // children with dividers at even and rows at odd indexes; two headers give
                    // divider 0, row 1, divider 2, row 3.
                    for (int i = 0; i < invoices.size(); i++) {
                        // divider
                        View divider = new View(mContext);
                        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1.0f)));
                        divider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_line));
                        mHeaderLayout.addView(divider);

                        // view
                        View view = generateView(invoices.get(i), i);
                        mHeaderLayout.addView(view);
                    }
                    // Index 1 is the first row, matching the selected icon that generateView draws
                    // for position 0.
                    invoiceCheckPosition = 1;
                } else {
                    // An empty or null list leaves nothing to select.
                    invoiceCheckPosition = 0;
                }
            }
        });
    }

    /**
     * position is the header's index in the server list, not its child index in mHeaderLayout.
     */
    public View generateView(Invoice invoice, final int position) {

        // Inflated with no parent, so the 60 dp row height is applied explicitly on the next line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_invoice, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 60.0f)));

        TextView tvCompanyName = (TextView) view.findViewById(R.id.tv_invoice_company_name);
        TextView tvTaxNumber = (TextView) view.findViewById(R.id.tv_invoice_code);
        tvCompanyName.setText(invoice.getCompanyName() != null ? invoice.getCompanyName() : "");
        // The label prefix is added only when a tax number exists; otherwise the line is blank.
        tvTaxNumber.setText(invoice.getTaxNumber() != null ? "纳税人识别号：" + invoice.getTaxNumber() : "");

        ImageView edit = (ImageView) view.findViewById(R.id.iv_invoice_edit);
        // Each load selects the first header (child index 1, set after the loop in getAllInvoice).
        if (position == 0) {
            edit.setImageResource(R.drawable.ic_choose_select_big);
        } else {
            edit.setImageResource(R.drawable.ic_choose_unselect_big);
        }

        // headers sit at odd child indexes, each after its divider
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking maps the list position to its child index (position 1 becomes 3) and
                // then repaints every row's icon, so only the clicked row shows as selected.
                invoiceCheckPosition = 2 * position + 1;
                for (int i = 1; i < mHeaderLayout.getChildCount(); i += 2) {
                    View child = mHeaderLayout.getChildAt(i);
                    ImageView imageView = (ImageView) child.findViewById(R.id.iv_invoice_edit);
                    imageView.setImageResource(invoiceCheckPosition == i ? R.drawable.ic_choose_select_big : R.drawable.ic_choose_unselect_big);
                }
            }
        });

        // Confirm reads this tag back to fill the company name and tax number.
        view.setTag(invoice);

        return view;
    }

    public void requestData() {

        RequestParamsEx params = new RequestParamsEx("https://dev.example/deft-site/api/category/-100");

        // The category's long description becomes the notice text shown by SettingDetailActivity
        // under the notice title.
        x.http().get(params, new ActionCallBack<Category>(this, Category.class) {
            @Override
            public void onBizSuccess(Category category) {

                Intent intent = new Intent(mContext, SettingDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_TITLE", "发票须知");
                intent.putExtra("INTENT_EXTRA_OBJECT", category.getLongDescription());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results return here, before the superclass call. An OK result from
        // the add-header screen reloads the list so the new header appears, and the first row is
        // selected again.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == ADD_REQUEST_CODE) {
            getAllInvoice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_invoice;
    }
}
