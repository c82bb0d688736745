/*
 * Drives the shop's product screens through the test host and checks what they show: list sorting
 * and paging, quick add to the cart, the detail page with its pictures, service, menu and cart
 * links, favourites, and the spec dialog's add, buy and refusals. Each test logs in with its own
 * phone number and then navigates by view id or visible text. The `search` and `openTShirt`
 * helpers chain these steps: `openTShirt` logs in, searches "T恤" and opens the product from the
 * results. Results are read from toasts, the top activity and view texts.
 */
package com.synolix.defenghui.jobs;

import com.synolix.defenghui.ui.main.ShoppingCartActivity;
import com.synolix.defenghui.ui.mark.MarkActivity;
import com.synolix.defenghui.ui.meiqia.CustomizedMQConversationActivity;
import com.synolix.defenghui.ui.orderconfirm.OrderConfirmActivity;
import com.synolix.defenghui.ui.picture.PictureFullscreenActivity;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;
import com.synolix.defenghui.ui.search.SearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Product list, product detail and the spec dialog. */
public class ProductTest extends JobTest {

    /**
     * Needs the home screen on top, where the search entry is. The IME action on the search field
     * is what submits the keyword.
     */
    private void search(String keyword) {
        host.tap("tv_home_search");
        host.type("edt_search", keyword);
        host.ime("edt_search");
    }

    /** Opens 纯棉圆领T恤 (SKU 白色/M ¥59 is its default; 黑色/XL has no stock). */
    private void openTShirt(String phone) {
        login(phone);
        search("T恤");
        // Taps the search result by its visible name, so the "T恤" search has to list this product.
        host.tap("纯棉圆领T恤");
    }

    @Test
    public void productListSortsAndLoadsMore() {
        login("13800000030");
        host.tap("云裳"); // a brand: 纯棉圆领T恤 59, 商务长袖衬衫 169, 轻薄防风夹克 299, 休闲直筒牛仔裤 199
        assertEquals("轻薄防风夹克", text("tv_product_list_name#3"));
        host.tap("tv_search_sort");
        host.tap("价格降序");
        // Price-descending puts the ¥299 jacket first. Price-ascending then gives 59, 169, 199,
        // 299, so the ¥199 jeans become #3, the third match of that id.
        assertEquals("轻薄防风夹克", text("tv_product_list_name#1"));
        host.tap("tv_search_sort");
        host.tap("价格升序");
        assertEquals("休闲直筒牛仔裤", text("tv_product_list_name#3"));
        host.tap("tv_search_sort");
        host.tap("默认");
        // Choosing 默认 again brings back the first order, with the jacket at #3.
        assertEquals("轻薄防风夹克", text("tv_product_list_name#3"));
        host.back();
        search("，"); // in 11 of the 12 products: a page of 10, then one more
        // The cup is the eleventh match, so it is not among the first page of 10.
        assertNull(host.find("不锈钢保温杯"));
        host.swipe("recyclerView_product_list"); // loads the next page below
        host.swipe("recyclerView_product_list");
        assertEquals("不锈钢保温杯", text("不锈钢保温杯"));
    }

    @Test
    public void quickAddPutsTheDefaultSkuInTheCartUntilItsStockRunsOut() {
        login("13800000031");
        search("衬衫"); // default SKU 浅蓝/39, stock 10
        // Ten taps use up all 10 of the default SKU's stock, and each tap must give the success
        // toast.
        for (int i = 0; i < 10; i++) {
            host.tap("iv_cart_plus");
            assertEquals("加入成功", host.lastToast());
        }
        // The eleventh tap goes over the stock and is refused.
        host.tap("iv_cart_plus");
        assertEquals("库存不足", host.lastToast());
        host.tap("iv_product_list_cart");
        assertTrue(host.top() instanceof ShoppingCartActivity);
        assertEquals("商务长袖衬衫", text("tv_cart_name#2")); // #1: the address
        // The quantity of 10 shows that the refused eleventh tap added nothing.
        assertEquals("10", text("edt_cart"));
    }

    @Test
    public void productDetailShowsTheProductPicturesServiceAndCart() {
        openTShirt("13800000032");
        assertEquals("59.00", text("tv_detail_price"));
        assertEquals("件", text("tv_detail_unit"));
        host.tap("looper_viewpager_product_detail");
        assertTrue(host.top() instanceof PictureFullscreenActivity);
        // 1/3 is the first of three pictures, and one swipe moves it to 2/3.
        assertEquals("1/3", text("tv_picture"));
        host.swipe("viewpager_picture");
        assertEquals("2/3", text("tv_picture"));
        // Tapping the fullscreen pager closes it and returns to the detail page.
        host.tap("viewpager_picture");
        assertTrue(host.top() instanceof ProductDetailActivity);
        host.tap("tv_detail_service");
        assertTrue(host.top() instanceof CustomizedMQConversationActivity);
        // The conversation shows the product's name, price and description joined into one text.
        assertTrue(host.screen().contains("商品名称：纯棉圆领T恤 商品价格：¥59.00 商品描述：100%新疆长绒棉，透气亲肤"));
        host.back();
        host.tap("iv_detail_more");
        host.tap("搜索");
        assertTrue(host.top() instanceof SearchActivity);
        host.back();
        host.tap("iv_detail_cart");
        assertTrue(host.top() instanceof ShoppingCartActivity);
        host.launch(ProductDetailActivity.class.getName()); // a shortcut with no product: its request fails
        host.tap("tv_detail_service");
        // With no product loaded, tapping service opens no conversation, and the detail page stays
        // on top.
        assertTrue(host.top() instanceof ProductDetailActivity);
    }

    @Test
    public void collectAndUncollectShowInTheFavourites() {
        openTShirt("13800000033");
        // Collects the product. The more menu then leads home and on to the Me tab's favourites.
        host.tap("tv_detail_mark");
        host.tap("iv_detail_more");
        host.tap("首页");
        host.tap("llyt_main_personal");
        host.tap("tv_personal_mark");
        host.tap("纯棉圆领T恤"); // listed in the favourites; opens it again
        // Tapping mark again on the reopened product uncollects it. The two backs return to the Me
        // tab, so the favourites list loads afresh.
        host.tap("tv_detail_mark");
        host.back();
        host.back();
        host.tap("tv_personal_mark");
        assertTrue(host.top() instanceof MarkActivity);
        assertNull(host.find("纯棉圆领T恤"));
    }

    @Test
    public void specDialogAddsTheChosenSkuToTheCartOrBuysItNow() {
        openTShirt("13800000034");
        host.tap("btn_detail_add");
        host.tap("黑色");
        host.tap("L");
        // The option text joins each spec with a tab and also ends with a tab.
        assertEquals("颜色:黑色\t尺寸:L\t", text("tv_buy_option"));
        host.type("edt_sku_num", "3");
        host.tap("btn_sku_confirm");
        assertEquals("添加成功", host.lastToast());
        host.tap("btn_detail_buy");
        // The buy dialog starts from the default 白色/M rather than the 黑色 chosen before. Tapping XL
        // gives 白色/XL at ¥65.00, and the plus button raises the quantity from 1 to 2, hence x2.
        host.tap("XL");
        assertEquals("65.00", text("tv_buy_price"));
        host.tap("iv_sku_plus");
        host.tap("btn_sku_confirm");
        assertTrue(host.top() instanceof OrderConfirmActivity);
        // The confirm screen separates the specs with a space, unlike the tabbed form in the
        // dialog and the cart.
        assertEquals("颜色:白色 尺寸:XL", text("tv_confirm_option"));
        assertEquals("x2", text("tv_confirm_num"));
        host.back();
        host.tap("iv_detail_cart");
        // The cart still holds the 黑色/L ×3 added through the first dialog.
        assertEquals("颜色:黑色\t尺寸:L\t", text("tv_cart_option"));
        assertEquals("3", text("edt_cart"));
    }

    @Test
    public void specDialogRefusesNoOptionNoStockAndNoQuantity() {
        openTShirt("13800000035");
        host.tap("btn_detail_buy");
        // Deselecting the size leaves no complete option, so confirming is refused.
        host.tap("M"); // deselects the default's size
        host.tap("btn_sku_confirm");
        assertEquals("请选择规格", host.lastToast());
        host.tap("黑色");
        host.tap("XL");
        host.tap("btn_sku_confirm");
        // 黑色/XL is selectable but has no stock, so confirming is refused.
        assertEquals("库存不足", host.lastToast());
        host.tap("L"); // 黑色/L: stock 18
        host.type("edt_sku_num", "50");
        // Typing 50 is cut down to the 18 in stock.
        assertEquals("18", text("edt_sku_num"));
        host.type("edt_sku_num", "0");
        host.tap("btn_sku_confirm");
        assertEquals("请输入您要购买的数量", host.lastToast());
        // After each refusal the dialog stays open over the detail page.
        assertTrue(host.dialog() != null && host.top() instanceof ProductDetailActivity);
    }
}
