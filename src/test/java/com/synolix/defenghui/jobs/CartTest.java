/*
 * Tests the cart both as a main-screen tab and as ShoppingCartActivity, with lines added through
 * elsewhere before the cart opens. The tests cover selection and the total, quantity changes
 * bounded by stock, and the delete prompt. They also cover edit mode's favourite, delete and empty
 * actions, and settling, which needs an address and a selected line before OrderConfirmActivity
 * opens.
 */
package com.synolix.defenghui.jobs;

import com.synolix.defenghui.ui.main.ShoppingCartActivity;
import com.synolix.defenghui.ui.orderconfirm.OrderConfirmActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1 of issue 9: the cart, as a tab of the main screen and as its own screen. Lines are put in from another phone. */
public class CartTest extends JobTest {

    @Test
    public void linesAreSelectedWithTheTotalAndChangeQuantityWithinStock() {
        login("13800000901");
        addAddress("张三", "13800000901");
        elsewhere("POST", "cart?skuId=100304&quantity=4"); // 轻薄防风夹克 ¥319, 5 in stock
        elsewhere("POST", "cart?skuId=101001&quantity=1"); // 手工牛轧糖 ¥29.90
        host.tap("购物车");
        assertEquals("张三\t13800000901", text("tv_cart_name"));
        assertNotNull(host.find("tv_cart_default"));
        assertEquals("轻薄防风夹克", text("tv_cart_name#2"));
        // Nothing is selected yet, so the total is 0.
        assertEquals("0", text("tv_shopping_cart_price"));
        host.tap("cb_shopping_cart#2");
        // Selecting only the nougat line gives 29.90.
        assertEquals("29.90", text("tv_shopping_cart_price"));
        // Selecting all: 4 × 319 = 1276, plus 29.90, gives 1305.90.
        host.tap("iv_shopping_cart_unedit");
        assertEquals("1305.90", text("tv_shopping_cart_price"));
        // Plus raises the jacket to 5 and adds 319, giving 1624.90.
        host.tap("iv_cart_plus");
        assertEquals("5", text("edt_cart"));
        assertEquals("1624.90", text("tv_shopping_cart_price"));
        // A sixth jacket would exceed the five in stock.
        host.tap("iv_cart_plus");
        assertEquals("库存不足", host.lastToast());
        // Clearing the toasts makes the next assertion see only the toast caused by typing 9.
        ShadowToast.reset();
        host.type("edt_cart", "9");
        assertEquals("库存不足", host.lastToast()); // the server's answer
        // Minus on a line at quantity 1 asks to delete it instead of going to 0.
        host.tap("iv_cart_minus#2");
        assertNotNull(host.find("是否要从购物车中删除"));
        host.tap("取消");
        assertEquals("手工牛轧糖", text("tv_cart_name#3"));
        host.tap("iv_cart_minus#2");
        host.tap("确定");
        assertNull(host.find("手工牛轧糖"));
        assertEquals("5", text("edt_cart")); // the cart as the server now has it
    }

    @Test
    public void aQuantityTypedInARecycledRowChangesOnlyItsLine() {
        login("13800000904");
        // Eight lines are more than the screen holds, so the swipe makes rows be reused for other
        // lines.
        for (String sku : new String[]{"100101", "100201", "100301", "100401", "100501", "100601", "100701", "100801"}) {
            elsewhere("POST", "cart?skuId=" + sku);
        }
        host.tap("购物车");
        host.swipe("recyclerView_cart");
        host.tap("iv_shopping_cart_unedit");
        host.type("edt_cart", "2");
        // Splitting on the pattern gives two pieces for one match and three for two, so 2 means
        // exactly one line changed.
        assertEquals(2, elsewhere("GET", "cart").split("\"quantity\":2").length); // one line only
    }

    @Test
    public void editModeDeletesOrFavouritesTheSelectionOrEmptiesTheCart() {
        login("13800000902");
        elsewhere("POST", "cart?skuId=100101");
        elsewhere("POST", "cart?skuId=100801");
        elsewhere("POST", "cart?skuId=101201");
        host.tap("购物车");
        host.tap("tv_cart_edit");
        assertEquals("完成", text("tv_cart_edit"));
        // Delete stays disabled until a line is selected.
        assertFalse(host.find("btn_shopping_cart_delete").isEnabled());
        host.tap("cb_shopping_cart#2");
        // The selected line is favourited and then deleted, and it shows up later in the personal
        // tab's favourites.
        host.tap("btn_shopping_cart_mark");
        assertEquals("收藏成功", host.lastToast());
        host.tap("btn_shopping_cart_delete");
        assertNull(host.find("明前西湖龙井"));
        assertEquals("不锈钢保温杯", text("tv_cart_name#3"));
        host.tap("tv_shopping_cart_empty");
        assertNotNull(host.find("暂无数据"));
        // Leaving edit mode brings the settle button back.
        host.tap("tv_cart_edit");
        assertNotNull(host.find("btn_shopping_cart_settle"));
        host.tap("我的");
        host.tap("tv_personal_mark");
        assertEquals("明前西湖龙井", text("tv_product_list_name"));
    }

    @Test
    public void settleNeedsAnAddressAndASelectionThenOpensTheConfirmation() {
        login("13800000903");
        // Two of the same line, at 59.00 each, make the 118.00 total checked at the end.
        elsewhere("POST", "cart?skuId=100101&quantity=2");
        host.tap("分类");
        host.tap("T恤");
        host.tap("iv_product_list_cart");
        assertTrue(host.top() instanceof ShoppingCartActivity);
        host.rotate();
        // After recreation the screen must hold exactly one fragment, not a second cart on top of
        // the restored one.
        assertEquals(1, ((ShoppingCartActivity) host.top()).getSupportFragmentManager().getFragments().size());
        assertEquals("你还没有添加地址", text("tv_cart_name"));
        host.tap("btn_shopping_cart_settle");
        assertEquals("请添加收货地址", host.lastToast());
        // The cart header opens the address list; a new address is added there, and tapping its
        // row sends it back to the cart.
        host.tap("rlyt_cart_address");
        host.tap("iv_title_share");
        host.type("edt_add_address_name", "李四");
        host.type("edt_add_address_mobile", "13900000903");
        host.tap("btn_add_address");
        host.tap("tv_address_name");
        assertEquals("李四\t13900000903", text("tv_cart_name"));
        host.tap("btn_shopping_cart_settle");
        assertEquals("请选择商品", host.lastToast());
        // With an address and a selection both present, settle passes its checks.
        host.tap("cb_shopping_cart");
        host.tap("btn_shopping_cart_settle");
        assertTrue(host.top() instanceof OrderConfirmActivity);
        assertEquals("李四\t13900000903", text("tv_confirm_name"));
        assertEquals("共2件商品，合计：", text("tv_confirm_product_num").trim());
        assertEquals("118.00", text("tv_confirm_totalPrice1"));
    }
}
