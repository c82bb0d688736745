/*
 * Drives the buying and after-sales screens against the replacement server. confirm() fills a cart
 * from another phone and settles it, which opens the confirmation screen. orders() places unpaid
 * orders by API and returns their ids, so a test can pay or ship particular orders before opening
 * the app's lists. The tests check prices as coupons, points and invoice choices change, then the
 * pay sheet with its three options, the order tabs with their paging, and the detail screen's
 * countdown, cancelling, receipt and logistics. The statuses and toasts read from the views are
 * the only evidence of what the server recorded.
 */
package com.synolix.defenghui.jobs;

import com.google.gson.JsonParser;
import com.synolix.defenghui.ui.choosecoupon.ChooseCouponActivity;
import com.synolix.defenghui.ui.logistics.LogisticsActivity;
import com.synolix.defenghui.ui.orderconfirm.OrderConfirmActivity;
import com.synolix.defenghui.ui.orderlist.OrderDetailActivity;
import com.synolix.defenghui.ui.pay.PayResultActivity;
import com.synolix.defenghui.ui.setting.SettingDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 to 5 of issue 9: order confirmation, paying an order, my orders and the order detail. */
public class OrderTest extends JobTest {

    @Test
    public void confirmationPricesCouponPointsAndInvoiceThenSubmitsToThePaySheet() {
        confirm("13800000911", "100101&quantity=2"); // 纯棉圆领T恤 ¥59 ×2
        assertEquals("共2件商品，合计：", text("tv_confirm_product_num").trim());
        // 59 × 2 = 118.00 before any discount.
        assertEquals("118.00", text("tv_confirm_totalPrice1"));
        assertEquals("可用200积分", text("tv_confirm_point_tip"));
        host.tap("rlyt_confirm_coupon");
        host.tap("新人满100减10元");
        assertEquals("已抵扣：10.00元", text("tv_confirm_coupon"));
        // The 10.00 coupon: 118 − 10 = 108.00.
        assertEquals("108.00", text("tv_confirm_totalPrice1"));
        host.tap("cb_confirm_point");
        assertEquals("积分抵扣（200积分）", text("tv_confirm_adjustment_key"));
        // Using all 200 points takes off 2.00 more (108 − 2 = 106.00), so 100 points count as
        // 1.00.
        assertEquals("106.00", text("tv_confirm_totalPrice1"));
        host.tap("rlyt_confirm_invoice");
        host.tap("cb_invoice");
        host.type("edt_invoice_mobile", "13800000911");
        host.tap("btn_invoice_confirm");
        assertEquals("开发票", text("tv_confirm_invoice"));
        host.type("edt_confirm_remark", "请周末送货");
        host.tap("btn_confirm");
        // The pay sheet carries the total confirmed after the coupon and the points.
        assertEquals("¥ 106.00", text("tv_pay_price"));
        assertNotNull(host.find("rb_pay_wallet"));
        assertNotNull(host.find("rb_pay_ali"));
        assertNotNull(host.find("rb_pay_wx"));
    }

    @Test
    public void confirmationChangesAddressRedeemsOrDropsACouponAndSetsInvoiceOptions() {
        confirm("13800000912", "100101");
        host.tap("rlyt_confirm_address");
        host.tap("iv_title_share");
        host.type("edt_add_address_name", "李四");
        host.type("edt_add_address_mobile", "13900000912");
        host.tap("btn_add_address");
        // The new address is the second row; choosing it returns to the confirmation, which shows
        // the name and the mobile separated by a tab.
        host.tap("tv_address_name#2");
        assertEquals("李四\t13900000912", text("tv_confirm_name"));
        host.tap("rlyt_confirm_coupon");
        host.tap("兑换优惠");
        host.type("edt_exchange", "NOPE");
        host.tap("btn_exchange");
        // An unknown code is refused with a toast.
        assertEquals("兑换码无效", host.lastToast());
        host.type("edt_exchange", "WELCOME5");
        host.tap("btn_exchange");
        // A valid code keeps the coupon chooser open; going back and reopening it offers the new
        // coupon.
        assertTrue(host.top() instanceof ChooseCouponActivity);
        host.back();
        host.tap("rlyt_confirm_coupon");
        host.tap("无门槛5元券");
        // The 5.00 coupon with no threshold, on one shirt: 59 − 5 = 54.00.
        assertEquals("54.00", text("tv_confirm_totalPrice1"));
        host.tap("rlyt_confirm_coupon");
        host.tap("不使用优惠券");
        assertTrue(host.top() instanceof OrderConfirmActivity);
        // Choosing no coupon closes the chooser and restores both the full price and the prompt.
        assertEquals("59.00", text("tv_confirm_totalPrice1"));
        assertEquals("选择优惠券", text("tv_confirm_coupon"));
        host.tap("rlyt_confirm_invoice");
        host.tap("发票须知");
        assertTrue(host.top() instanceof SettingDetailActivity);
        host.back();
        host.tap("cb_invoice");
        host.tap("单位");
        host.tap("btn_invoice_confirm");
        // The company option cannot be confirmed before a header exists.
        assertEquals("请添加发票抬头", host.lastToast());
        host.tap("tv_invoice_add_header");
        host.type("edt_invoice_company_name", "德丰汇科技");
        host.type("edt_invoice_code", "91310000123456789X");
        host.tap("btn_invoice_save");
        assertEquals("德丰汇科技", text("tv_invoice_company_name"));
        host.tap("纸质发票");
        host.tap("其他地址");
        host.tap("btn_invoice_confirm");
        // A paper invoice sent to another address needs that address chosen first.
        assertEquals("请选择配送地址", host.lastToast());
        host.tap("tv_address_choose");
        host.tap("tv_address_name#2");
        // The chosen address begins with the region that the located place filled in when the
        // address was added.
        assertTrue(text("tv_address_choose").startsWith("上海市上海市黄浦区"));
        host.tap("btn_invoice_confirm");
        assertEquals("开发票", text("tv_confirm_invoice"));
        host.tap("rlyt_confirm_invoice");
        // Confirming the reopened sheet without ticking cb_invoice again leaves the order with no
        // invoice.
        host.tap("btn_invoice_confirm");
        assertEquals("不开发票", text("tv_confirm_invoice"));
    }

    @Test
    public void aPaperInvoiceNeedsNoAddressToBeChosen() {
        login("13800000918");
        host.tap("tv_home_search");
        host.type("edt_search", "T恤");
        host.ime("edt_search");
        host.tap("纯棉圆领T恤");
        host.tap("btn_detail_buy");
        host.tap("btn_sku_confirm");
        // No address was added for this phone, so the confirmation shows the no-address prompt.
        assertEquals("你还没有添加地址", text("tv_confirm_name"));
        host.tap("rlyt_confirm_invoice");
        host.tap("cb_invoice");
        host.tap("纸质发票");
        // The paper invoice is accepted all the same, with no address required.
        host.tap("btn_invoice_confirm");
        assertEquals("开发票", text("tv_confirm_invoice"));
    }

    @Test
    public void theWalletPaysOnTheServerAndOpensTheDetailAndTheResult() {
        confirm("13800000913", "100101");
        host.tap("btn_confirm");
        host.tap("btn_pay");
        // Paying without choosing a method is refused with a toast.
        assertEquals("请选择支付方式", host.lastToast());
        host.tap("余额支付");
        host.tap("btn_pay");
        assertTrue(host.top() instanceof PayResultActivity);
        assertEquals("可返回订单详情查看！", text("tv_pay_result"));
        // Going back from the result lands on the detail of the paid order, which now awaits
        // shipping.
        host.back();
        assertTrue(host.top() instanceof OrderDetailActivity);
        assertEquals("待发货", text("tv_order_detail_status"));
    }

    @Test
    public void weChatAndAlipayAnswerNotPaidAndTheOrderStaysUnpaid() {
        confirm("13800000914", "100101");
        host.tap("btn_confirm");
        host.tap("微信支付");
        host.tap("btn_pay");
        // WeChat answers with a cancelled payment here: a toast is shown and the confirmation
        // stays on top.
        assertEquals("支付取消", host.lastToast());
        assertTrue(host.top() instanceof OrderConfirmActivity);
        host.back();
        host.tap("我的");
        host.tap("tv_personal_order_1");
        host.tap("btn_order_pay");
        host.tap("支付宝支付");
        // Clearing earlier toasts makes lastToast report only what the next tap shows; otherwise
        // the earlier cancel toast would satisfy the check.
        ShadowToast.reset();
        host.tap("btn_pay");
        assertEquals("支付取消", host.lastToast());
        host.tap("tv_order_number");
        host.tap("btn_order_detail_pay");
        host.tap("微信支付");
        ShadowToast.reset();
        host.tap("btn_pay");
        assertEquals("支付取消", host.lastToast());
        // After three cancelled attempts the order is still unpaid.
        assertEquals("待付款", text("tv_order_detail_status"));
    }

    @Test
    public void myOrdersCountByTabLoadMoreAndOpenADetail() {
        login("13800000915");
        addAddress("张三", "13800000915");
        // Eleven unpaid orders; the id of the oldest is kept so its row can be found.
        long first = orders(11)[0];
        host.tap("tv_personal_order_all");
        // The tab label carries the unpaid count.
        assertNotNull(host.find("待付款(11)"));
        host.swipe("recyclerView_order");
        host.swipe("recyclerView_order");
        String number = null;
        // Walks the numbered order rows until find returns null, keeping the last row whose shown
        // number ends in the oldest order's id.
        for (int i = 1; host.find("tv_order_number#" + i) != null; i++) {
            if (text("tv_order_number#" + i).endsWith(String.valueOf(first))) {
                number = "tv_order_number#" + i;
            }
        }
        assertNotNull(number);
        String shown = text(number);
        host.tap(number);
        // The detail repeats the same number after its label.
        assertEquals("订单编号：" + shown, text("tv_order_detail_order_number"));
    }

    @Test
    public void myOrdersCancelPayConfirmReceiptAndAskForAReturn() {
        login("13800000916");
        addAddress("张三", "13800000916");
        long[] ids = orders(3);
        // The third order is paid from the wallet and shipped on the server, so it awaits receipt
        // while the other two stay unpaid.
        elsewhere("PUT", "pay/" + ids[2] + "?type=WALLETPAY_GATEWAY");
        host.server.ship(ids[2]);
        host.tap("tv_personal_order_3");
        host.tap("btn_order_receive");
        // Confirming receipt removes the button.
        assertNull(host.find("btn_order_receive"));
        host.tap("btn_order_back");
        // Asking for a return turns the row's button into the closed-deal label.
        assertEquals("交易关闭", text("btn_order_close"));
        host.back();
        host.tap("tv_personal_order_1");
        host.tap("btn_order_delete");
        // On the unpaid list the delete button cancels the order, and a toast confirms it.
        assertEquals("取消成功", host.lastToast());
        assertEquals("交易关闭", text("btn_order_close"));
        // Paying from the list goes through the same pay sheet to the result screen.
        host.tap("btn_order_pay");
        host.tap("余额支付");
        host.tap("btn_pay");
        assertTrue(host.top() instanceof PayResultActivity);
        host.back();
        host.back();
        host.back();
        host.tap("tv_personal_order_all");
        // In the all tab, rows one to three are the returned order, the cancelled order and the
        // paid one.
        assertEquals("退换货中", text("tv_order_status#1"));
        assertEquals("已取消", text("tv_order_status#2"));
        assertNotEquals("待付款", text("tv_order_status#3"));
    }

    @Test
    public void orderDetailCountsDownCancelsConfirmsReceiptAndShowsLogistics() {
        login("13800000917");
        addAddress("张三", "13800000917");
        long[] ids = orders(2);
        elsewhere("PUT", "pay/" + ids[1] + "?type=WALLETPAY_GATEWAY");
        host.server.ship(ids[1]);
        host.tap("tv_personal_order_1");
        host.tap("tv_order_number");
        assertEquals("待付款", text("tv_order_detail_status"));
        String left = text("tv_order_detail_logistics");
        // The order was placed moments ago against a 30-minute limit, so 28 or 29 whole minutes
        // should remain; the pattern allows for the time the test has taken so far.
        assertTrue(left, left.matches("剩2[89]分\\d+秒自动关闭该订单"));
        host.waitSeconds(2);
        // After two seconds the countdown text has changed.
        assertNotEquals(left, text("tv_order_detail_logistics"));
        assertEquals("收货人：张三", text("tv_order_detail_buyer"));
        assertEquals("纯棉圆领T恤", text("tv_order_name"));
        assertEquals("¥ 59.00", text("tv_order_detail_real_price"));
        host.tap("btn_order_detail_delete");
        assertEquals("已取消", text("tv_order_detail_status"));
        // Cancelling sets the cancelled status and replaces the countdown with the closed notice.
        assertEquals("订单已关闭", text("tv_order_detail_logistics"));
        host.back();
        // The to-receive tab counts the one shipped order.
        host.tap("待收货(1)");
        host.tap("tv_order_number");
        assertEquals("快件运输中，正发往上海市", text("tv_order_detail_logistics"));
        host.tap("btn_order_detail_logistic");
        assertTrue(host.top() instanceof LogisticsActivity);
        assertTrue(text("tv_logistic_name").startsWith("物流公司：顺丰速运"));
        assertEquals("快件运输中，正发往上海市", text("tv_logistic_remark"));
        // The logistics screen lists the newest line first, the same line the detail shows, and
        // the shipping notice third.
        assertEquals("商家已发货，等待快递揽收", text("tv_logistic_remark#3"));
        host.back();
        host.tap("btn_order_detail_confirm");
        // Confirming receipt completes the order.
        assertEquals("已完成", text("tv_order_detail_status"));
    }

    /** Logs in, adds an address as a user, puts the given cart lines in from another phone, selects all and settles. */
    private void confirm(String phone, String... skus) {
        login(phone);
        addAddress("张三", phone);
        for (String sku : skus) {
            // Each entry is appended raw after skuId=, so it can carry extra parameters such as a
            // quantity.
            elsewhere("POST", "cart?skuId=" + sku);
        }
        host.tap("购物车");
        host.tap("iv_shopping_cart_unedit");
        host.tap("btn_shopping_cart_settle");
    }

    /** Unpaid orders of one 纯棉圆领T恤 each to the user's address, placed from another phone; their ids, oldest first. */
    private long[] orders(int count) {
        // The id of the first address in the reply's data array, which is the address that
        // addAddress created.
        long address = JsonParser.parseString(elsewhere("GET", "address")).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().get("addressId").getAsLong();
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            // Each submit orders one item of product 100101 to that address; the order id comes
            // from the reply's data object.
            ids[i] = JsonParser.parseString(elsewhere("POST", "order/submit?type=1&commonVO%5B0%5D.commonId=100101&addressId="
                    + address)).getAsJsonObject().getAsJsonObject("data").get("orderId").getAsLong();
        }
        return ids;
    }
}
