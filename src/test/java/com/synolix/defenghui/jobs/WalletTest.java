/*
 * Tests the wallet and the points screens of the Me tab. A recharge reaches the payment dialog,
 * where neither payment way pays, so the balance stays put. Empty or zero amounts and missing
 * options are refused. The balance and points histories page down to their oldest entry and retry
 * a failed page. `paidOrders` sets up history by calling the server's API directly as the
 * logged-in customer: it adds an address, then submits and wallet-pays each order. `call` sends
 * one request and asserts the reply code is 0.
 */
package com.synolix.defenghui.jobs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synolix.defenghui.host.Host;
import com.synolix.defenghui.ui.balance.BalanceActivity;
import com.synolix.defenghui.ui.recharge.RechargeActivity;
import com.synolix.defenghui.ui.setting.SettingDetailActivity;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 7 and 8: the wallet (recharge, balance history) and the points (history, rules). */
public class WalletTest extends JobTest {

    @Test
    public void rechargeTakesAPresetOrTypedAmountToPaymentThatNeverPays() {
        login("13800000071");
        host.tap("我的");
        host.tap("rlyt_personal_wallet");
        assertTrue(host.top() instanceof RechargeActivity);
        // A new user's balance is 1000.00, which the balance history lists as the new-user gift.
        assertEquals("¥ 1000.00", text("tv_recharge_now"));
        host.tap("200.00元");
        // The preset 200 carries a bonus of 10.
        assertEquals("注：充值¥200.00送10.00元余额，直接充值到您的余额账户", text("tv_recharge_info"));
        host.tap("btn_recharge");
        assertEquals("¥200.00", text("tv_pay_price"));
        host.tap("btn_pay"); // Alipay, preselected
        // The Alipay stub's payV2 always answers 6001, shown as a cancelled payment.
        assertEquals("支付取消", host.lastToast());
        host.type("edt_recharge", "66");
        host.tap("btn_recharge");
        // A typed amount is shown as typed, "¥66", while a preset shows two decimals.
        assertEquals("¥66", text("tv_pay_price"));
        host.tap("rb_pay_wx");
        host.tap("btn_pay");
        assertEquals("支付取消", host.lastToast());
        host.back();
        // Neither payment went through, so the Me tab still shows 1000.00.
        assertEquals("¥1000.00", text("tv_personal_wallet"));
    }

    @Test
    public void rechargeRefusesAnEmptyOrZeroAmount() {
        login("13800000072");
        host.tap("我的");
        host.tap("rlyt_personal_wallet");
        host.type("edt_recharge", "");
        host.tap("btn_recharge");
        // An empty amount opens no payment dialog.
        assertNull(host.dialog());
        host.type("edt_recharge", "0");
        host.tap("btn_recharge");
        host.tap("btn_pay");
        // Zero does open the dialog, but paying is refused with a toast.
        assertEquals("请输入充值金额", host.lastToast());
    }

    @Test
    public void rechargeDoesNothingWhileNoOptionsHaveLoaded() {
        login("13800000075");
        host.tap("我的");
        // Nothing listens on port 1, so requests made from here on, including the recharge
        // options, fail.
        System.setProperty("shop.server", "http://127.0.0.1:1"); // the network drops
        host.tap("rlyt_personal_wallet");
        host.tap("btn_recharge");
        assertNull(host.dialog());
    }

    @Test
    public void balanceHistoryLoadsMore() throws Exception {
        login("13800000073");
        paidOrders(host, 10, "");
        host.tap("我的");
        host.tap("rlyt_personal_wallet");
        host.tap("tv_recharge_balance");
        assertTrue(host.top() instanceof BalanceActivity);
        // Ten orders of ¥59, each less 1 point, cost 58.99 apiece: 1000 − 10 × 58.99 = 410.10. The
        // first row is the latest of these orders.
        assertEquals("¥ 410.10", text("tv_balance"));
        assertEquals("-58.99", text("tv_balance_price"));
        host.swipe("recyclerView_balance");
        host.swipe("recyclerView_balance");
        // After paging, the last row is the oldest entry, the 1000.00 gift.
        assertEquals("新用户赠送余额", lastRow("tv_balance_channel"));
        assertEquals("+1000.00", lastRow("tv_balance_price"));
    }

    @Test
    public void pointsHistoryLoadsMoreAndRulesOpen() throws Exception {
        login("13800000074");
        paidOrders(host, 10, "");
        host.tap("我的");
        host.tap("llyt_personal_point");
        // 200 starting points less 1 point for each of the 10 orders gives 190.
        assertEquals("190", text("tv_point"));
        host.swipe("recyclerView_point");
        host.swipe("recyclerView_point");
        // The points rows use the same channel view id as the balance rows.
        assertEquals("新用户注册赠送", lastRow("tv_balance_channel"));
        host.tap("积分规则");
        assertTrue(host.top() instanceof SettingDetailActivity);
        assertEquals("积分规则", text("tv_title"));
        assertTrue(text("tv_setting_detail").contains("每日签到可得10积分"));
    }

    @Test
    public void pointsHistoryAsksAgainForAPageThatFailed() throws Exception {
        login("13800000076");
        paidOrders(host, 10, "");
        host.tap("我的");
        host.tap("llyt_personal_point");
        System.setProperty("shop.server", "http://127.0.0.1:1"); // the network drops
        // The page asked for while the server is unreachable fails.
        host.swipe("recyclerView_point");
        System.setProperty("shop.server", host.server.baseUrl()); // and comes back
        host.swipe("recyclerView_point");
        // Tapping the failure footer asks again for the failed page, and the last row then reaches
        // the oldest entry.
        host.tap("加载失败，请点我重试");
        host.swipe("recyclerView_point");
        assertEquals("新用户注册赠送", lastRow("tv_balance_channel"));
    }

    /** The text of the last visible view with that id. */
    private String lastRow(String id) {
        String last = null;
        // Indexes start at 1 and the loop stops at the first one not found. The method returns
        // null when even #1 is missing.
        for (int i = 1; host.find(id + "#" + i) != null; i++) {
            last = text(id + "#" + i);
        }
        return last;
    }

    /**
     * The customer's earlier shopping, done on the server as another phone of theirs would: count orders of SKU
     * 100101 (¥59), each taking 1 point and paid from the wallet; invoice (query parameters) goes with the first.
     * Returns the last order's id.
     */
    static long paidOrders(Host host, int count, String invoice) throws Exception {
        // Adds one address with fixed contact details to the logged-in customer.
        call(host, "POST", "address?name=" + URLEncoder.encode("张三", "UTF-8") + "&phoneNumber=13800000000&provinceRegion="
                + URLEncoder.encode("上海市", "UTF-8") + "&city=" + URLEncoder.encode("上海市", "UTF-8") + "&county="
                + URLEncoder.encode("黄浦区", "UTF-8") + "&addressLine=" + URLEncoder.encode("人民大道1号", "UTF-8"));
        // Uses the first address the server lists, which may be one added earlier.
        long address = call(host, "GET", "address").getAsJsonArray("data").get(0).getAsJsonObject().get("addressId").getAsLong();
        long order = 0;
        for (int i = 0; i < count; i++) {
            // %5B0%5D is the URL-encoded "[0]". The invoice text is appended directly after the
            // address id, so a non-empty one has to start with "&".
            order = call(host, "POST", "order/submit?type=1&commonVO%5B0%5D.commonId=100101&point=1&addressId=" + address
                    + (i == 0 ? invoice : "")).getAsJsonObject("data").get("orderId").getAsLong();
            // Each order is paid from the wallet right after it is submitted.
            call(host, "PUT", "pay/" + order + "?type=WALLETPAY_GATEWAY");
        }
        // With a count of 0, no order is made and 0 is returned.
        return order;
    }

    private static JsonObject call(Host host, String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + "/api/" + path).openConnection();
        c.setRequestMethod(method);
        // Sends the cached user id as customerId, so a customer must be logged in first.
        c.setRequestProperty("customerId", String.valueOf(LoginInfoHelper.getInstance().getUserId()));
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter makes the whole body a single token. An HTTP error status makes
            // getInputStream throw before this point.
            JsonObject reply = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            // Any code other than 0 fails the test, with the whole reply as the message.
            assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
            return reply;
        }
    }
}
