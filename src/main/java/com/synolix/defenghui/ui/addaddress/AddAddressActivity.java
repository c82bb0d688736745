/*
 * Adds a new shipping address, or edits or deletes an existing one, depending on a boolean intent
 * extra. initTitleBar picks the mode and, when editing, fills the form from the Address passed in.
 * initData fills a new form from the first stored Aoi row. The region fields are shared state,
 * written by the edit prefill, the database prefill and the region picker, and read by submit.
 * Each successful create, update or delete posts an empty Address on the EventBus and closes the
 * screen.
 */
package com.synolix.defenghui.ui.addaddress;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.bean.entity.Aoi;
import com.synolix.defenghui.utils.DbUtilsEx;
import com.synolix.defenghui.widget.LocationDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddAddressActivity extends BaseActivity {

  @ViewInject(R.id.edt_add_address_name) EditText mEdtName;
  @ViewInject(R.id.edt_add_address_mobile) EditText mEdtMobile;
  @ViewInject(R.id.tv_add_address) TextView mTvAddress;
  @ViewInject(R.id.edt_add_address_detail) EditText mEdtDetail;
  @ViewInject(R.id.btn_add_address) Button mBtnAddAddress;// 提交地址
  @ViewInject(R.id.btn_add_address_delete) Button mBtnDelete;// 删除地址

  /**
   * Stays null until the edit prefill, the database prefill or the region picker sets it; submit
   * treats null as no region chosen, while an empty string counts as chosen.
   */
  private String province;
  private String city;
  private String county;
  /**
   * Set only in edit mode; delete and the update branch of submit read its id from here.
   */
  private Address address;
  private boolean editMode;// 编辑模式

  @Override
  protected void initTitleBar() {
    setBack();
    // initData and submit both branch on editMode, which is assigned only here.
    editMode = getIntent().getBooleanExtra("INTENT_EXTRA_TITLE", false);
    if (editMode) {
      setTitle("编辑地址");
      address = (Address) getIntent().getSerializableExtra("INTENT_EXTRA_OBJECT");
      mEdtName.setText(address.getName());
      mEdtMobile.setText(address.getPhoneNumber());
      // 显示 省市 等,地址详细地址分开
      province = address.getProvinceRegion() != null ? address.getProvinceRegion() : "";
      city = address.getCity() != null ? address.getCity() : "";
      county = address.getCounty() != null ? address.getCounty() : "";

      mTvAddress.setText(province + city + county);
      mEdtDetail.setText(address.getAddressLine());
      // 进入编辑,可以删除
      mBtnDelete.setVisibility(View.VISIBLE);
    } else {
      setTitle("新增地址");
    }
  }

  @Override
  protected void initData() {
    // Stored location data prefills only new addresses, so an edited address keeps its own values.
    if (!editMode) {
      // 自动填写个人信息没有做
      try {
        List<Aoi> list = DbUtilsEx.getInstance().findAll(Aoi.class);
        if (list != null && list.size() > 0) {
          // Only the first stored row is used; when the table is empty the form stays blank and
          // province stays null.
          Aoi aoi = list.get(0);
          province = aoi.getProvince() != null ? aoi.getProvince() : "";
          city = aoi.getCity() != null ? aoi.getCity() : "";
          county = aoi.getDistrict() != null ? aoi.getDistrict() : "";
          mTvAddress.setText(province + city + county);
          // Street, street number and area name are joined without separators, and each missing
          // part is dropped.
          mEdtDetail.setText(
              (aoi.getStreet() != null ? aoi.getStreet() : "") + (aoi.getStreetNum() != null ? aoi.getStreetNum() : "")
                  + (aoi.getAoiName() != null ? aoi.getAoiName() : ""));
        }
      } catch (DbException e) {
        // A database failure is only logged and leaves the form blank for the user to fill in by
        // hand.
        e.printStackTrace();
      }
    }
  }

  @Override protected void initListener() {
    mTvAddress.setOnClickListener(this);
    mBtnAddAddress.setOnClickListener(this);
    mBtnDelete.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_add_address:
        new LocationDialog(mContext, new LocationDialog.Callback() {
          @Override public void callback(String selectedProvince, String selectedCity, String selectedCounty) {
            // The picked values replace whatever the prefill set, and the label is rebuilt from
            // them.
            province = selectedProvince;
            city = selectedCity;
            county = selectedCounty;
            mTvAddress.setText(province + city + county);
          }
        }).show();
        break;
      case R.id.btn_add_address:
        submit();
        break;
      case R.id.btn_add_address_delete:
        new AlertDialog.Builder(mContext).setMessage("确定要删除吗？").setPositiveButton("确定",
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                // Deletion runs only after the user confirms in this dialog.
                dialogInterface.dismiss();
                delete();
              }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        }).create().show();
        break;
      default:
        break;
    }
  }

  public void submit() {
    String name = mEdtName.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      toast("请输入姓名");
      return;
    }
    String mobile = mEdtMobile.getText().toString().trim();
    if (TextUtils.isEmpty(mobile)) {
      toast("请输入手机号码");
      return;
    }
    // todo:校验手机号
    if (province == null) {
      toast("请选择省市区");
      return;
    }
    String detail = mEdtDetail.getText().toString().trim();
    if (TextUtils.isEmpty(detail)) {
      toast("请输入详细地址");
      return;
    }

    if (editMode) {
      // Updates use PUT on the stored address id, and every field travels as a query parameter,
      // the same as in the create branch.
      String url = "https://dev.shop.example/deft-site/api/address/" + address.getAddressId();
      RequestParamsEx params = new RequestParamsEx(url);
      params.addQueryStringParameter("name", name);
      params.addQueryStringParameter("phoneNumber", mobile);
      // todo:当多个地址时，需要弹出选择作为默认地址
      params.addQueryStringParameter("isDefault", "true");
      params.addQueryStringParameter("provinceRegion", province);
      params.addQueryStringParameter("city", city);
      params.addQueryStringParameter("county", county);
      params.addQueryStringParameter("addressLine", detail);
      x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(this, String.class) {
        @Override public void onBizSuccess(String result) {
          //通知地址列表页刷新
          EventBus.getDefault().post(new Address());
          finish();
        }
      });
    } else {
      // New addresses are created with POST and carry no id.
      RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/deft-site/api/address");
      params.addQueryStringParameter("name", name);
      params.addQueryStringParameter("phoneNumber", mobile);
      // todo:当多个地址时，需要弹出选择作为默认地址
      params.addQueryStringParameter("isDefault", "true");
      params.addQueryStringParameter("provinceRegion", province);
      params.addQueryStringParameter("city", city);
      params.addQueryStringParameter("county", county);
      params.addQueryStringParameter("addressLine", detail);
      x.http().post(params, new ActionCallBack<String>(this, String.class) {
        @Override public void onBizSuccess(String result) {
          //通知地址列表页刷新
          EventBus.getDefault().post(new Address());
          finish();
        }
      });
    }
  }

  public void delete() {
    // Relies on address, which only edit mode sets; edit mode is also where this screen makes the
    // delete button visible.
    String url = "https://dev.shop.example/deft-site/api/address/" + address.getAddressId();
    RequestParamsEx params = new RequestParamsEx(url);
    x.http().request(HttpMethod.DELETE, params, new ActionCallBack<String>(this, String.class) {
      @Override public void onBizSuccess(String result) {
        //通知地址列表页刷新
        EventBus.getDefault().post(new Address());
        finish();
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_add_address;
  }
}
