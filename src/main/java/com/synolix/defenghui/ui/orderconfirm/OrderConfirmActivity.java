/*
 * Shows an order confirmation screen and drives it through a price–choose–submit–pay cycle. The
 * address, cart lines and order type come from the launching intent. checkout() asks the server to
 * price the order and redraws the items, deductions, coupon, points and totals. Each user change
 * (address, coupon, invoice, point checkbox) updates a shared field and calls checkout() again, so
 * the screen always shows the latest server result. getOfferList() and submitOrder() build the
 * same query parameters from those fields. Payment success arrives as an EventBus event, so
 * registration in initData() is paired with unregistration in onDestroy().
 */
package com.synolix.defenghui.ui.orderconfirm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.bean.CartBean;
import com.synolix.defenghui.bean.InvoiceRequest;
import com.synolix.defenghui.bean.Order;
import com.synolix.defenghui.bean.OrderAdjustment;
import com.synolix.defenghui.bean.OrderAdjustmentList;
import com.synolix.defenghui.bean.bus.PayResultEvent;
import com.synolix.defenghui.ui.addressmanage.AddressManageActivity;
import com.synolix.defenghui.ui.choosecoupon.ChooseCouponActivity;
import com.synolix.defenghui.ui.invoice.CreateInvoiceActivity;
import com.synolix.defenghui.ui.main.fragment.ShoppingCartFragment;
import com.synolix.defenghui.ui.orderlist.OrderDetailActivity;
import com.synolix.defenghui.ui.pay.PayResultActivity;
import com.synolix.defenghui.widget.AdjustmentView;
import com.synolix.defenghui.widget.ConfirmProductView;
import com.synolix.defenghui.widget.PayDialog;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Every clickable view registered in initListener() passes this activity as its listener, so all
 * clicks arrive in the single onClick override below.
 */
public class OrderConfirmActivity extends BaseActivity {

	private Address address;
	private List<CartBean> mCartList;
	/**
	 * Sent as the type parameter on the checkout, offer and submit requests; initTitleBar()
	 * replaces this default with the intent value, which is null when that extra is absent.
	 */
	private String type = "0";

	/**
	 * The three request codes let onActivityResult tell apart results from the address, coupon and
	 * invoice screens.
	 */
	public static final int ADDRESS_REQUEST_CODE = 8767;
	public static final int COUPON_REQUEST_CODE = 8768;
	public static final int INVOICE_REQUEST_CODE = 8769;

	@ViewInject(R.id.rlyt_confirm_address)
	RelativeLayout mAddressLayout;
	@ViewInject(R.id.tv_confirm_name)
	TextView mTvUserName;
	@ViewInject(R.id.tv_confirm_default)
	TextView mTvDefault;
	@ViewInject(R.id.tv_confirm_address)
	TextView mTvAddress;

	@ViewInject(R.id.edt_confirm_remark)
	EditText mEdtRemark;
	@ViewInject(R.id.llyt_confirm_product)
	LinearLayout mProductLayout;
	@ViewInject(R.id.tv_confirm_product_num)
	TextView mTvProductNum;

	@ViewInject(R.id.rlyt_confirm_coupon)
	RelativeLayout mCouponLayout;
	@ViewInject(R.id.llyt_confirm_adjust)
	LinearLayout mAdjustLayout;
	@ViewInject(R.id.tv_confirm_coupon)
	TextView mTvCoupon;

	@ViewInject(R.id.tv_confirm_coupon_text)
	TextView mTvCouponText;
	@ViewInject(R.id.tv_confirm_coupon_tip)
	TextView mTvCouponTip;
	@ViewInject(R.id.rlyt_confirm_invoice)
	RelativeLayout mInvoiceLayout;
	@ViewInject(R.id.cb_confirm_point)
	CheckBox mCbPoint;
	@ViewInject(R.id.tv_confirm_point_tip)
	TextView mTvPointTip;
	@ViewInject(R.id.tv_confirm_invoice)
	TextView mTvInvoice;

	@ViewInject(R.id.tv_confirm_price)
	TextView mTvTotalPrice;
	@ViewInject(R.id.tv_confirm_sale_price)
	TextView mTvSalePrice;
	@ViewInject(R.id.tv_confirm_totalPrice1)
	TextView mTvTotalPrice1;
	@ViewInject(R.id.btn_confirm)
	Button mBtnConfirm;

	// 当前选中的优惠id
	private Long checkedAdjustmentId;
	// 当前剩余积分
	private int surplusPoint;
	/**
	 * Taken from the last checkout response, like surplusPoint; getOfferList() and submitOrder()
	 * send points only when this is above zero, while checkout() checks only the checkbox.
	 */
	private BigDecimal pointOffer;

	// 发票信息
	private InvoiceRequest mInvoiceRequest;

	// 订单id
	private Long orderId;

	@Override
	protected void initTitleBar() {
		setBack();
		setTitle("确认订单");

		// The launching screen passes the address under INTENT_EXTRA_ID; a null address makes
		// initData() fetch the default one instead.
		address = (Address) getIntent().getSerializableExtra("INTENT_EXTRA_ID");
		mCartList = getIntent().getParcelableArrayListExtra(
				"INTENT_EXTRA_OBJECT");
		type = getIntent().getStringExtra("INTENT_EXTRA_TITLE");

		// Runs before any request so the header shows the placeholder text when no address was
		// passed.
		inputAddress();
	}

	@Override
	protected void initData() {
		// Needed so payResultChanged receives PayResultEvent; onDestroy() unregisters.
		EventBus.getDefault().register(this);

		// With no address the first pricing waits for the default-address response, whose success
		// handler calls checkout(); otherwise pricing starts at once.
		if (address == null)
			getDefaultAddress();
		else
			checkout();
	}

	@Override
	protected void initListener() {
		mAddressLayout.setOnClickListener(this);
		mCouponLayout.setOnClickListener(this);
		mInvoiceLayout.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);

		// Both checking and unchecking reprice the order, because checkout() adds or omits the
		// point parameter by the checkbox state.
		mCbPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkout();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_confirm_address:
			startActivityForResult(new Intent(mContext,
					AddressManageActivity.class), ADDRESS_REQUEST_CODE);
			break;

		case R.id.rlyt_confirm_coupon:
			getOfferList();
			break;

		case R.id.rlyt_confirm_invoice:
			startActivityForResult(new Intent(mContext,
					CreateInvoiceActivity.class), INVOICE_REQUEST_CODE);
			break;

		case R.id.btn_confirm:
			// Submitting needs an address; an attached invoice without its own address id takes
			// the shipping address id before the request is built.
			if (address == null) {
				toast("请添加地址");
				return;
			}
			if (mInvoiceRequest != null) {
				if (mInvoiceRequest.getAddressId() == null) {
					mInvoiceRequest.setAddressId(address.getAddressId());
				}
			}
			submitOrder();
			break;
		}
	}

	/**
	 * 显示地址信息
	 */
	public void inputAddress() {
		// Hides the detail and default-tag lines and puts a prompt in the name field.
		if (address == null) {
			mTvAddress.setVisibility(View.GONE);
			mTvDefault.setVisibility(View.GONE);
			mTvUserName.setText("你还没有添加地址");
			return;
		}

		mTvAddress.setVisibility(View.VISIBLE);
		mTvUserName.setText(address.getName() + "\t" + address.getPhoneNumber());
		mTvAddress.setText(address.getAddressDetail() != null ? address
				.getAddressDetail() : "");
		if (address.isDefault())
			mTvDefault.setVisibility(View.VISIBLE);
		else
			mTvDefault.setVisibility(View.GONE);
	}

	/**
	 * 获取默认地址
	 */
	public void getDefaultAddress() {
		RequestParamsEx params = new RequestParamsEx(
				"https://dev.shop.example/site/api/address/default");
		// On success the fetched address is stored, shown and then used to price the order.
		x.http().get(params, new ActionCallBack<Address>(this, Address.class) {

			@Override
			public void onBizSuccess(Address data) {
				address = data;
				inputAddress();
				checkout();
			}
		});
	}

	/**
	 * 确认、更新订单信息
	 */
	public void checkout() {
		RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/site/api/order/checkout");
		// Each cart line becomes a pair of indexed parameters; two lines give
		// commonVO[0].commonId, commonVO[0].quantity, commonVO[1].commonId and
		// commonVO[1].quantity.
		int size = mCartList.size();
		for (int i = 0; i < size; i++) {
			params.addQueryStringParameter("commonVO[" + i + "].commonId",
					String.valueOf(mCartList.get(i).getId()));
			params.addQueryStringParameter("commonVO[" + i + "].quantity",
					String.valueOf(mCartList.get(i).getQuantity()));
		}
		params.addQueryStringParameter("type", type);
		if (address != null) {
			params.addQueryStringParameter("addressId",
					String.valueOf(address.getAddressId()));
		}
		// The remark is trimmed and left out entirely when blank.
		String remark = mEdtRemark.getText().toString().trim();
		if (!TextUtils.isEmpty(remark)) {
			params.addQueryStringParameter("remarks", remark);
		}
		// 如果有优惠选中 则需要传参
		if (checkedAdjustmentId != null
				&& !checkedAdjustmentId.equals(Long.MIN_VALUE)) {
			// Long.MIN_VALUE is what onActivityResult stores when the coupon screen returns no id,
			// so it is handled the same as no selection.
			params.addQueryStringParameter("customerOfferId",
					String.valueOf(checkedAdjustmentId));
		}
		// 使用积分抵用
		if (mCbPoint.isChecked()) {
			// Sends the balance reported by the previous checkout, so the first request after
			// checking the box uses whatever balance is already stored.
			params.addQueryStringParameter("point",
					String.valueOf(surplusPoint));
		}
		if (mInvoiceRequest != null) {
			// Invoice fields are appended with the current shipping address id, or null when there
			// is no address.
			mInvoiceRequest.addInvoiceData(params, address != null ? address.getAddressId() : null);
		}

		x.http().get(params, new ActionCallBack<Order>(this, Order.class) {

			@Override
			public void onBizSuccess(Order data) {
				// Views are cleared first because every checkout rebuilds the list; without this,
				// items would repeat. Quantities are summed, so items of 2 and 3 show a total of
				// 5.
				mProductLayout.removeAllViews();
				int quantity = 0;
				for (int i = 0; i < data.getOrderItems().size(); i++) {
					ConfirmProductView productView = new ConfirmProductView(
							mContext, data.getOrderItems().get(i));
					mProductLayout.addView(productView);
					quantity += data.getOrderItems().get(i).getQuantity();
				}
				mTvProductNum.setText("共" + quantity + "件商品，合计：\t");

				// System deductions are redrawn from scratch in the same way.
				mAdjustLayout.removeAllViews();
				// 已抵扣项
				List<OrderAdjustment> systemAdjust = data
						.getSystemOrderAdjustment();
				if (systemAdjust != null && systemAdjust.size() > 0) {
					int size = systemAdjust.size();
					for (int j = 0; j < size; j++) {
						AdjustmentView adjustView = new AdjustmentView(mContext,
								systemAdjust.get(j), true);
						mAdjustLayout.addView(adjustView);
					}
				}

				// 优惠券可用信息
				OrderAdjustment customAdjust = data
						.getCustomerOrderAdjustment();
				// With no customer adjustment the row prompts for a coupon. Otherwise the value is
				// cut to two decimals toward zero and shown positive, so -12.345 becomes -12.34
				// and then 12.34.
				if (customAdjust == null) {
					mTvCoupon.setText("选择优惠券");
					mTvCouponTip.setVisibility(View.INVISIBLE);
				} else {
					mTvCoupon.setText("已抵扣："
							+ customAdjust.getValue()
									.setScale(2, BigDecimal.ROUND_DOWN)
									.abs().toString() + "元");
					mTvCouponTip.setVisibility(View.VISIBLE);
				}

				// 积分抵用情况
				surplusPoint = data.getPoint().getBalance();
				pointOffer = data.getPointOffer();
				// A zero or negative balance shows that no points can be used.
				if (surplusPoint <= 0)
					mTvPointTip.setText("无可抵用积分");
				else
					mTvPointTip.setText("可用" + surplusPoint + "积分");

				mTvTotalPrice.setText(data.getTotal().toString());
				mTvTotalPrice1.setText(data.getTotal().toString());
				mTvSalePrice.setText(getString(R.string.RMB) + " "
						+ data.getSubTotal().toString());
				// setFlags replaces all paint flags with strike-through alone, so antialiasing is
				// switched back on afterwards.
				mTvSalePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mTvSalePrice.getPaint().setAntiAlias(true);
			}
		});
	}

	/**
	 * 获取优惠券可用列表
	 */
	public void getOfferList() {
		RequestParamsEx params = new RequestParamsEx(
				"https://dev.shop.example/site/api/order/offer");
		int size = mCartList.size();
		for (int i = 0; i < size; i++) {
			params.addQueryStringParameter("commonVO[" + i + "].commonId",
					String.valueOf(mCartList.get(i).getId()));
			params.addQueryStringParameter("commonVO[" + i + "].quantity",
					String.valueOf(mCartList.get(i).getQuantity()));
		}
		params.addQueryStringParameter("type", type);
		if (address != null) {
			params.addQueryStringParameter("addressId",
					String.valueOf(address.getAddressId()));
		}
		String remark = mEdtRemark.getText().toString().trim();
		if (!TextUtils.isEmpty(remark)) {
			params.addQueryStringParameter("remarks", remark);
		}
		// 如果有优惠选中 则需要传参
		if (checkedAdjustmentId != null
				&& !checkedAdjustmentId.equals(Long.MIN_VALUE)) {
			params.addQueryStringParameter("customerOfferId",
					String.valueOf(checkedAdjustmentId));
		}
		// 积分可抵用时传参
		if (mCbPoint.isChecked() && pointOffer.compareTo(BigDecimal.ZERO) > 0) {
			params.addQueryStringParameter("point",
					String.valueOf(surplusPoint));
		}
		if (mInvoiceRequest != null) {
			mInvoiceRequest.addInvoiceData(params, address != null ? address.getAddressId() : null);
		}

		x.http().get(params,
				new ActionCallBack<OrderAdjustmentList>(this,
						OrderAdjustmentList.class) {

					@Override
					public void onBizSuccess(OrderAdjustmentList data) {
						// The chooser opens only for a non-empty list; the chosen id comes back
						// through onActivityResult under COUPON_REQUEST_CODE.
						if (data != null && data.size() > 0) {
							Intent intent = new Intent(mContext,
									ChooseCouponActivity.class);
							intent.putParcelableArrayListExtra(
									"INTENT_EXTRA_OBJECT", data);
							startActivityForResult(intent,
									COUPON_REQUEST_CODE);
						} else
							toast("无可用优惠券");
					}
				});

	}

	public void submitOrder() {
		// Uses the same parameters as checkout() but is sent as a POST, which creates the order.
		RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/site/api/order/submit");
		int size = mCartList.size();
		for (int i = 0; i < size; i++) {
			params.addQueryStringParameter("commonVO[" + i + "].commonId",
					String.valueOf(mCartList.get(i).getId()));
			params.addQueryStringParameter("commonVO[" + i + "].quantity",
					String.valueOf(mCartList.get(i).getQuantity()));
		}
		params.addQueryStringParameter("type", type);
		if (address != null) {
			params.addQueryStringParameter("addressId",
					String.valueOf(address.getAddressId()));
		}
		String remark = mEdtRemark.getText().toString().trim();
		if (!TextUtils.isEmpty(remark)) {
			params.addQueryStringParameter("remarks", remark);
		}
		// 如果有优惠选中 则需要传参
		if (checkedAdjustmentId != null
				&& !checkedAdjustmentId.equals(Long.MIN_VALUE)) {
			params.addQueryStringParameter("customerOfferId",
					String.valueOf(checkedAdjustmentId));
		}
		// 积分可抵用时传参
		if (mCbPoint.isChecked() && pointOffer.compareTo(BigDecimal.ZERO) > 0) {
			params.addQueryStringParameter("point",
					String.valueOf(surplusPoint));
		}
		if (mInvoiceRequest != null) {
			// address is non-null here because onClick returns early without one.
			mInvoiceRequest.addInvoiceData(params, address.getAddressId());
		}

		x.http().post(params, new ActionCallBack<Order>(this, Order.class) {

			@Override
			public void onBizSuccess(Order data) {
				// Kept so payResultChanged can open this order's detail screen.
				orderId = data.getOrderId();
				PayDialog payDialog = new PayDialog(mContext, data,
						new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// The cart is flagged for refresh whenever the dialog closes,
								// whether or not payment finished.
								ShoppingCartFragment.needRefresh = true;
							}
						});
				payDialog.show();
			}
		});
	}

	@Subscribe
	public void payResultChanged(PayResultEvent event) {
		// Only status 0 is acted on: it opens the order detail for the stored orderId, then the
		// pay result screen, and closes this screen; other statuses are ignored.
		if (event.getStatus() == 0) {
			Intent orderIntent = new Intent(mContext, OrderDetailActivity.class);
			orderIntent.putExtra("INTENT_EXTRA_ID", orderId);
			mContext.startActivity(orderIntent);
			toActivityHorizontal(PayResultActivity.class);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results that are not RESULT_OK, including from the invoice screen, leave all state
		// unchanged.
		if (resultCode != RESULT_OK)
			return;

		if (requestCode == ADDRESS_REQUEST_CODE) {
			// The address screen returns its choice under INTENT_EXTRA_OBJECT, not the
			// INTENT_EXTRA_ID key used at launch.
			address = (Address) data.getSerializableExtra("INTENT_EXTRA_OBJECT");
			inputAddress();
			checkout();
		} else if (requestCode == COUPON_REQUEST_CODE) {
			// A missing id yields Long.MIN_VALUE, which the request builders treat as no coupon.
			checkedAdjustmentId = data.getLongExtra("INTENT_EXTRA_ID",
					Long.MIN_VALUE);
			checkout();
		} else if (requestCode == INVOICE_REQUEST_CODE) {
			// An OK result with no data, or data without an invoice object, clears the invoice and
			// shows no invoice.
			if (data == null) {
				mInvoiceRequest = null;
				mTvInvoice.setText("不开发票");
			} else {
				mInvoiceRequest = (InvoiceRequest) data
						.getSerializableExtra("INTENT_EXTRA_OBJECT");
				if (mInvoiceRequest != null) {
					mTvInvoice.setText("开发票");
					// A paper invoice without its own address takes the current shipping address
					// id when one exists.
					if (TextUtils.equals(mInvoiceRequest.getInvoiceType(), "纸质发票")) {
						if (mInvoiceRequest.getAddressId() == null && address != null) {
							mInvoiceRequest.setAddressId(address.getAddressId());
						}
					}
				} else {
					mTvInvoice.setText("不开发票");
				}
			}
			// Every invoice change reprices the order, since the invoice fields go into the
			// checkout request.
			checkout();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering after super.onDestroy() means no further pay events reach this finished
		// screen.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_confirm;
	}
}
