/*
 * Drives the invoice screens as a user does. Each test logs in with its own phone number and sets
 * up data either on the server, as paid orders that carry invoice fields, or by tapping through
 * the forms. It then checks views found by id or text, and identifies screens by the activity on
 * top. The history tests read the rows and detail built from paid orders, and the retry footer
 * after a failed page. The header tests add, edit, validate and delete saved company headers, and
 * chosen() tells which header shows the selected icon.
 */
package com.synolix.defenghui.jobs;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.ui.invoice.AddInvoiceHeaderActivity;
import com.synolix.defenghui.ui.invoice.InvoiceActivity;
import com.synolix.defenghui.ui.invoice.InvoiceDetailActivity;

import org.junit.Test;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: the invoice history with its detail, and the saved invoice headers. */
public class InvoiceTest extends JobTest {

    @Test
    public void historyAndDetail() throws Exception {
        login("13800000091");
        // The third argument is appended as extra query parameters. The Chinese values are
        // URL-encoded in UTF-8 so they travel intact, while the tax number and email are plain
        // ASCII and go as they are.
        WalletTest.paidOrders(host, 1, "&invoice.invoiceTitle=" + URLEncoder.encode("公司", "UTF-8")
                + "&invoice.companyName=" + URLEncoder.encode("德丰汇科技有限公司", "UTF-8") + "&invoice.taxNumber=91310000MA1FL0001X"
                + "&invoice.invoiceType=" + URLEncoder.encode("电子发票", "UTF-8") + "&invoice.phoneNumber=13800000091"
                + "&invoice.email=a@dfh.cn&invoice.contentType=" + URLEncoder.encode("商品明细", "UTF-8"));
        host.tap("我的");
        host.tap("发票管理");
        assertTrue(host.top() instanceof InvoiceActivity);
        // The history row shows the title, the invoice type and the paid amount of the single
        // order placed above.
        assertEquals("公司", text("tv_invoice_name"));
        assertEquals("电子发票", text("tv_invoice_way"));
        assertEquals("58.99", text("tv_invoice_price"));
        // Tapping the title opens the detail screen, where each stored value follows a label
        // prefix.
        host.tap("tv_invoice_name");
        assertTrue(host.top() instanceof InvoiceDetailActivity);
        assertEquals("公司名称：德丰汇科技有限公司", text("tv_invoice_company_name"));
        assertEquals("纳税人识别号：91310000MA1FL0001X", text("tv_invoice_code"));
        assertEquals("邮箱：a@dfh.cn", text("tv_invoice_address"));
        // Only the prefix is checked, since the server generates the order number.
        assertTrue(text("tv_invoice_remark").startsWith("订单编号：DF"));
    }

    @Test
    public void headersAddEditAndDeleteAfterConfirmation() {
        login("13800000092");
        host.tap("我的");
        host.tap("发票管理");
        // The label is tapped twice: first on the Me screen, then on the screen that the first tap
        // opened.
        host.tap("发票管理");
        host.tap("btn_invoice_add");
        host.type("edt_invoice_company_name", "德丰汇科技有限公司");
        host.type("edt_invoice_code", "91310000MA1FL0001X");
        host.tap("btn_invoice_save");
        assertEquals("单位名称：德丰汇科技有限公司", text("tv_invoice_company_name"));
        // Editing reopens the form with the saved values, so retyping only the company name keeps
        // the tax number.
        host.tap("iv_invoice_edit");
        assertEquals("91310000MA1FL0001X", text("edt_invoice_code"));
        host.type("edt_invoice_company_name", "德丰汇贸易有限公司");
        host.tap("btn_invoice_save");
        assertEquals("单位名称：德丰汇贸易有限公司", text("tv_invoice_company_name"));
        host.tap("iv_invoice_edit");
        host.tap("btn_invoice_delete");
        // Cancelling the confirmation keeps the form open and the header in place.
        host.tap("取消");
        assertTrue(host.top() instanceof AddInvoiceHeaderActivity);
        host.tap("btn_invoice_delete");
        assertNotNull(host.find("确定要删除吗？"));
        host.tap("确定");
        assertTrue(host.top() instanceof InvoiceActivity);
        // After confirming, the app is back on the invoice screen and no header row is left.
        assertNull(host.find("tv_invoice_company_name"));
    }

    @Test
    public void headerFormRefusesMissingFields() {
        login("13800000093");
        host.tap("我的");
        host.tap("发票管理");
        host.tap("发票管理");
        host.tap("btn_invoice_add");
        // Both fields are empty here; the company name is checked first, so its message is the one
        // shown.
        host.tap("btn_invoice_save");
        assertEquals("请填写单位名称", host.lastToast());
        host.type("edt_invoice_company_name", "德丰汇科技有限公司");
        // Whitespace alone counts as missing, as the single space in the name does below.
        host.type("edt_invoice_code", "   ");
        host.tap("btn_invoice_save");
        assertEquals("请填写纳税人识别号", host.lastToast());
        host.type("edt_invoice_code", "91310000MA1FL0001X");
        host.tap("btn_invoice_save");
        // Saved with both fields filled; that header's edit form is then checked the same way.
        host.tap("iv_invoice_edit");
        host.type("edt_invoice_company_name", " ");
        host.tap("btn_invoice_save");
        assertEquals("请填写单位名称", host.lastToast());
        host.type("edt_invoice_company_name", "德丰汇科技有限公司");
        host.type("edt_invoice_code", "");
        host.tap("btn_invoice_save");
        assertEquals("请填写纳税人识别号", host.lastToast());
        // None of the refused saves closes the form.
        assertTrue(host.top() instanceof AddInvoiceHeaderActivity);
    }

    @Test
    public void historyAsksAgainForAPageThatFailed() throws Exception {
        login("13800000094");
        // Eleven paid orders with personal invoices, so the history needs more than its first
        // page.
        for (int i = 0; i < 11; i++) {
            WalletTest.paidOrders(host, 1, "&invoice.invoiceTitle=" + URLEncoder.encode("个人", "UTF-8")
                    + "&invoice.invoiceType=" + URLEncoder.encode("电子发票", "UTF-8") + "&invoice.contentType=" + URLEncoder.encode("商品明细", "UTF-8"));
        }
        host.tap("我的");
        host.tap("发票管理");
        System.setProperty("shop.server", "http://127.0.0.1:1"); // the network drops
        // This swipe asks for the next page while the server address cannot be reached, so that
        // load fails.
        host.swipe("recyclerView_invoice_history");
        System.setProperty("shop.server", host.server.baseUrl()); // and comes back
        host.swipe("recyclerView_invoice_history");
        // With the server back, the failure footer is still shown after the second swipe; tapping
        // it asks for the failed page again, and all eleven rows then load.
        host.tap("加载失败，请点我重试");
        assertEquals(11, ((RecyclerView) host.find("recyclerView_invoice_history")).getAdapter().getItemCount());
    }

    @Test
    public void theHeaderShownChosenAfterAddingOneIsTheFirst() {
        login("13800000095");
        addAddress("张三", "13800000095");
        elsewhere("POST", "cart?skuId=100101");
        host.tap("购物车");
        host.tap("iv_shopping_cart_unedit");
        host.tap("btn_shopping_cart_settle");
        // The invoice sheet of the confirmation; ticking cb_invoice and choosing the company
        // option brings up the header rows.
        host.tap("rlyt_confirm_invoice");
        host.tap("cb_invoice");
        host.tap("单位");
        // Two headers are added one after the other through the same add-and-save path.
        for (String name : new String[]{"德丰汇科技", "德丰汇贸易"}) {
            host.tap("tv_invoice_add_header");
            host.type("edt_invoice_company_name", name);
            host.type("edt_invoice_code", "91310000123456789X");
            host.tap("btn_invoice_save");
        }
        assertTrue(chosen("iv_invoice_edit#1")); // the header the invoice will name
        assertFalse(chosen("iv_invoice_edit#2"));
    }

    /**
     * True when the icon's drawable shares its constant state with the selected-icon resource;
     * drawables loaded from one resource normally share that state, so equal states mean the
     * selected image is shown.
     */
    private boolean chosen(String icon) {
        return host.app.getDrawable(R.drawable.ic_choose_select_big).getConstantState()
                .equals(((ImageView) host.find(icon)).getDrawable().getConstantState());
    }
}
