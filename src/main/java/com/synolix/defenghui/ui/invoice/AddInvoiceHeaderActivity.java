/*
 * Adds, edits or deletes one invoice header (company name and tax number) through the invoice
 * endpoint. An incoming INTENT_EXTRA_ID chooses the mode: if it is missing, the screen adds a
 * header; if it is present, the screen edits, shows the delete button and loads the stored values
 * into the fields. Save either posts a new header or PUTs the changed one, and delete asks for
 * confirmation first. Each successful request ends the screen with RESULT_OK. The mode flag and id
 * are set in initTitleBar and read by initData and the click handler, so initTitleBar must run
 * before them.
 */
package com.synolix.defenghui.ui.invoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Invoice;
import com.synolix.defenghui.bean.UserInfo;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发票抬头
 */
public class AddInvoiceHeaderActivity extends BaseActivity {

    @ViewInject(R.id.btn_invoice_delete)
    Button mBtnDelete;
    @ViewInject(R.id.edt_invoice_company_name)
    EditText mEdtCompanyName;
    @ViewInject(R.id.edt_invoice_code)
    EditText mEdtCode;
    @ViewInject(R.id.btn_invoice_save)
    Button mBtnSave;

    /**
     * Header id from the launching intent, or -1 when none was passed; it forms the path for
     * detail and delete and the id parameter for edit.
     */
    private Long id;
    private boolean isAdd;

    // ---------------------------------------------------------------------------------
    // init

    @Override
    protected void initTitleBar() {
        setBack();
        // A caller that passes no id gets the default -1, which is what switches the screen to add
        // mode.
        id = getIntent().getLongExtra("INTENT_EXTRA_ID", -1);
        isAdd = (id == -1);
        if (isAdd) {
            setTitle("新增发票抬头");
        } else {
            setTitle("编辑发票抬头");
            // Delete is only offered in edit mode, since there is no stored header to remove when
            // adding.
            mBtnDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // In add mode the fields start empty; in edit mode they are filled once the detail request
        // returns.
        if (!isAdd) {
            getInvoiceDetail();
        }
    }

    @Override
    protected void initListener() {

        mBtnSave.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

    // ---------------------------------------------------------------------------------
    // action

    @Override
    public void onClick(View v) {

        // Both buttons share this handler, so the view id picks the action.
        switch (v.getId()) {
            case R.id.btn_invoice_save:
                if (isAdd) {
                    create();
                } else {
                    edit();
                }
                break;
            case R.id.btn_invoice_delete:
                // Deletion only happens from the positive button; the negative button just
                // dismisses the dialog and leaves the header untouched.
                new AlertDialog.Builder(mContext)
                        .setMessage("确定要删除吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------------------------
    // data

    public void getInvoiceDetail() {

        // The id is appended to the path, so id 42 requests invoice/42.
        RequestParams params = new RequestParamsEx("https://dev.example/deft-site/api/invoice/" + id);

        x.http().get(params, new ActionCallBack<Invoice>(this, Invoice.class) {
            @Override
            public void onBizSuccess(Invoice invoice) {
                mEdtCompanyName.setText(invoice.getCompanyName());
                mEdtCode.setText(invoice.getTaxNumber());
            }
        });
    }

    public void create() {

        // Both fields are required and trimmed; validation stops at the first empty one, so the
        // company name toast shows when both are blank.
        String companyName = mEdtCompanyName.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            toast("请填写单位名称");
            return;
        }

        String taxNumber = mEdtCode.getText().toString().trim();
        if (TextUtils.isEmpty(taxNumber)) {
            toast("请填写纳税人识别号");
            return;
        }

        RequestParams params = new RequestParamsEx("https://dev.example/deft-site/api/invoice");
        params.addQueryStringParameter("companyName", companyName);
        params.addQueryStringParameter("taxNumber", taxNumber);

        x.http().post(params, new ActionCallBack<UserInfo>(this, UserInfo.class) {
            @Override
            public void onBizSuccess(UserInfo invoice) {

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void edit() {
        String companyName = mEdtCompanyName.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            toast("请填写单位名称");
            return;
        }
        String taxNumber = mEdtCode.getText().toString().trim();
        if (TextUtils.isEmpty(taxNumber)) {
            toast("请填写纳税人识别号");
            return;
        }

        RequestParams params = new RequestParamsEx("https://dev.example/deft-site/api/invoice");
        // Unlike create, edit sends the id as a query parameter, turned into text by
        // concatenation, e.g. 42 becomes "42".
        params.addQueryStringParameter("id", "" + id);
        params.addQueryStringParameter("companyName", companyName);
        params.addQueryStringParameter("taxNumber", taxNumber);
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String invoice) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void delete() {

        // Same path form as the detail request, sent through the generic request call with an
        // explicit DELETE method.
        RequestParams params = new RequestParamsEx("https://dev.example/deft-site/api/invoice/" + id);
        x.http().request(HttpMethod.DELETE, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String invoice) {

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_invoice_header;
    }
}
