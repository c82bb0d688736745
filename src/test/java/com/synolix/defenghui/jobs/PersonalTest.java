/*
 * Checks the Me tab and the lists it leads to. Orders, favourites and vouchers are set up through
 * the API as if from another phone. The figures, badges, paged lists and redeem form are then read
 * back through the app. rows() reads a list's adapter count, and first() pulls a number out of raw
 * JSON for the order helper.
 */
package com.synolix.defenghui.jobs;

import android.support.v7.widget.RecyclerView;

import com.synolix.defenghui.ui.addressmanage.AddressManageActivity;
import com.synolix.defenghui.ui.exchangecoupon.ExchangeCouponActivity;
import com.synolix.defenghui.ui.invoice.InvoiceActivity;
import com.synolix.defenghui.ui.mark.MarkActivity;
import com.synolix.defenghui.ui.orderlist.OrderListActivity;
import com.synolix.defenghui.ui.point.PointActivity;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;
import com.synolix.defenghui.ui.recharge.RechargeActivity;
import com.synolix.defenghui.ui.setting.SettingActivity;
import com.synolix.defenghui.ui.share.ShareActivity;
import com.synolix.defenghui.ui.sign.SignActivity;
import com.synolix.defenghui.ui.voucher.VoucherActivity;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Issue 10: the Me tab, favourites and vouchers. */
public class PersonalTest extends JobTest {

    /**
     * Counts the adapter's items, including rows that are not on screen yet.
     */
    private int rows(String list) {
        return ((RecyclerView) host.find(list)).getAdapter().getItemCount();
    }

    /** Two orders placed on another phone, one of them paid from the wallet. */
    private void twoOrdersOnePaid() {
        // Adds an address by API so that the orders have a destination; its id is read back from
        // the list.
        elsewhere("POST", "address?name=Li&phoneNumber=13900000000&provinceRegion=a&city=b&county=c&addressLine=d");
        String submit = "order/submit?type=1&commonVO%5B0%5D.commonId=100101&addressId="
                + first(elsewhere("GET", "address"), "addressId");
        elsewhere("POST", submit);
        // The second submit is paid at once, so one order waits for payment and one waits for
        // shipping.
        elsewhere("PUT", "pay/" + first(elsewhere("POST", submit), "orderId") + "?type=WALLETPAY_GATEWAY");
    }

    /**
     * Returns the digits after the first "key": in json. A non-numeric value does not match, and a
     * missing key makes group throw IllegalStateException.
     */
    static String first(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":(\\d+)").matcher(json);
        m.find();
        return m.group(1);
    }

    @Test
    public void meShowsTheUserAndFiguresAndEachEntryOpensItsScreen() {
        login("13800000101");
        twoOrdersOnePaid();
        host.tap("我的");
        // The account shows the phone number with its middle four digits masked.
        assertEquals("138****0101", text("tv_personal_account"));
        assertEquals("1级会员", text("tv_personal_level"));
        assertEquals("200", text("tv_personal_point"));
        // The new user's 1000.00 balance less the 59.00 paid from the wallet: 1000 − 59 = 941.00.
        assertEquals("¥941.00", text("tv_personal_wallet"));
        assertEquals("2", text("tv_personal_voucher"));
        // One badge each for awaiting payment and awaiting shipping; with no shipped order, the
        // third badge is absent.
        assertEquals("1", text("tv_personal_dot1"));
        assertEquals("1", text("tv_personal_dot2"));
        assertNull(host.find("tv_personal_dot3"));
        Object[][] entries = {{"签到", SignActivity.class}, {"分享", ShareActivity.class},
                {"llyt_personal_point", PointActivity.class}, {"rlyt_personal_wallet", RechargeActivity.class},
                {"llyt_personal_voucher", VoucherActivity.class}, {"待付款", OrderListActivity.class},
                {"我的收藏", MarkActivity.class}, {"收货地址", AddressManageActivity.class},
                {"发票管理", InvoiceActivity.class}, {"设置", SettingActivity.class}};
        // Each entry, found by text or id, must open its activity; back returns to Me for the next
        // entry.
        for (Object[] entry : entries) {
            host.tap((String) entry[0]);
            assertSame(entry[0] + " opens", entry[1], host.top().getClass());
            host.back();
        }
    }

    @Test
    public void favouritesLoadMoreOpenAProductAndRemoveOneAfterConfirming() {
        login("13800000102");
        // Eleven favourites, one more than the first page of ten.
        elsewhere("PUT", "product/collect?productIds=1001,1002,1003,1004,1005,1006,1007,1008,1009,1010,1011");
        host.tap("我的");
        host.tap("我的收藏");
        assertEquals(10, rows("recyclerView_mark"));
        host.swipe("recyclerView_mark");
        assertEquals(11, rows("recyclerView_mark"));
        host.back();
        host.tap("我的收藏");
        host.tap("全棉四件套");
        assertSame(ProductDetailActivity.class, host.top().getClass());
        assertEquals("全棉四件套", text("tv_detail_title"));
        host.back();
        // The first favourite is removed after confirming, and the next product moves up.
        host.tap("删除");
        host.tap("确定");
        assertEquals("手工牛轧糖", text("tv_product_list_name"));
        host.back();
        host.tap("我的收藏");
        assertEquals("手工牛轧糖", text("tv_product_list_name"));
        host.swipe("recyclerView_mark");
        // After reopening, a swipe loads the rest: 11 − 1 = 10 rows.
        assertEquals(10, rows("recyclerView_mark"));
    }

    @Test
    public void redeemingAfterLoadMoreRefreshesBothTabsFromTheirFirstPage() {
        login("13800000103");
        // Nine codes are redeemed by API before the voucher screen is opened.
        for (String code : new String[]{"DFH2024", "VIP50", "GIFT10", "LUCKY1", "LUCKY2", "LUCKY3", "LUCKY4", "LUCKY5",
                "LUCKY6"}) {
            elsewhere("GET", "offer/code?offerCode=" + code);
        }
        host.tap("我的");
        host.tap("llyt_personal_voucher");
        assertEquals(10, rows("recyclerView_voucher"));
        host.swipe("recyclerView_voucher");
        assertEquals(11, rows("recyclerView_voucher"));
        assertEquals(1, rows("recyclerView_voucher#2"));
        host.tap("兑换优惠");
        // The code is typed in lower case and is still accepted, as the later count of 12 shows.
        host.type("edt_exchange", "welcome5");
        host.tap("兑换");
        // Redeeming returns to the voucher screen, whose lists restart at their first page, so
        // another swipe is needed to see all twelve.
        assertSame(VoucherActivity.class, host.top().getClass());
        host.swipe("recyclerView_voucher");
        assertEquals(12, rows("recyclerView_voucher"));
        assertEquals(1, rows("recyclerView_voucher#2"));
    }

    @Test
    public void redeemRefusesEmptyOverlongUnknownAndUsedCodes() {
        login("13800000104");
        host.tap("我的");
        host.tap("llyt_personal_voucher");
        host.tap("兑换优惠");
        host.tap("兑换");
        assertEquals("请输入兑换码", host.lastToast());
        // 21 characters, one more than the 20 allowed.
        host.type("edt_exchange", "ABCDEFGHIJKLMNOPQRSTU");
        host.tap("兑换");
        assertEquals("最多可输入20字符", host.lastToast());
        host.type("edt_exchange", "NOSUCHCODE");
        host.tap("兑换");
        assertEquals("兑换码无效", host.lastToast());
        host.type("edt_exchange", "GIFT10");
        host.tap("兑换");
        // Redeeming returns to the list, which now holds one more than the two vouchers a new user
        // starts with.
        assertEquals(3, rows("recyclerView_voucher"));
        host.tap("兑换优惠");
        host.type("edt_exchange", "GIFT10");
        host.tap("兑换");
        // The same code used a second time is refused, and the redeem screen stays open.
        assertEquals("兑换码已使用", host.lastToast());
        assertSame(ExchangeCouponActivity.class, host.top().getClass());
        host.back();
        host.back();
        // Back on Me, the voucher figure matches the three rows.
        assertEquals("3", text("tv_personal_voucher"));
    }
}
