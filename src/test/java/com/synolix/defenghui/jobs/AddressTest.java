/*
 * Drives the address screens end to end through the host inherited from JobTest. The tests log in,
 * open the address list from the personal tab, fill the add form, pick a region in three taps,
 * save, edit and delete, and check what each screen shows after every step. One test clears the
 * last known GPS fix so the form starts empty and each save shows one missing-field toast at a
 * time. Others add addresses with the inherited helper, choose one from the cart and from the
 * order confirmation, and move the home location label through the location screen.
 */
package com.synolix.defenghui.jobs;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.synolix.defenghui.ui.addaddress.AddAddressActivity;
import com.synolix.defenghui.ui.addressmanage.AddressManageActivity;
import com.synolix.defenghui.ui.location.LocationActivity;
import com.synolix.defenghui.ui.main.MainActivity;
import com.synolix.defenghui.ui.orderconfirm.OrderConfirmActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: addresses and the location screen. */
public class AddressTest extends JobTest {

    /**
     * Each test in this file logs in with a number that no other test here uses.
     */
    @Test
    public void addWithTheRegionPickerThenEditThenDeleteAndTheListFollows() {
        login("13800000201");
        host.tap("我的");
        host.tap("收货地址");
        assertNotNull(host.find("暂无数据"));
        // The title bar's share icon opens the add form, and with a location fix the region and
        // detail are already filled before anything is typed.
        host.tap("iv_title_share");
        assertEquals("上海市上海市黄浦区", text("tv_add_address"));
        assertEquals("人民大道人民广场", text("edt_add_address_detail"));
        host.type("edt_add_address_name", "张三");
        host.type("edt_add_address_mobile", "13912345678");
        // The region picker takes province, city and district in that order, and the field then
        // shows the three names joined with no separator.
        host.tap("tv_add_address");
        host.tap("浙江省");
        host.tap("杭州市");
        host.tap("西湖区");
        assertEquals("浙江省杭州市西湖区", text("tv_add_address"));
        host.type("edt_add_address_detail", "文三路1号");
        host.tap("保存");
        assertSame(AddressManageActivity.class, host.top().getClass());
        // The saved row joins name and mobile with a tab and shows the region followed by the
        // detail; this first address carries the default badge.
        assertEquals("张三\t13912345678", text("tv_address_name"));
        assertEquals("浙江省杭州市西湖区文三路1号", text("tv_address"));
        assertNotNull(host.find("tv_address_default"));

        // Edit reuses the form under another title and keeps the region, so only the detail is
        // retyped.
        host.tap("iv_address_edit");
        assertEquals("编辑地址", text("tv_title"));
        assertEquals("浙江省杭州市西湖区", text("tv_add_address"));
        host.type("edt_add_address_detail", "文三路2号");
        host.tap("保存");
        assertEquals("浙江省杭州市西湖区文三路2号", text("tv_address"));

        host.tap("iv_address_edit");
        host.tap("删除地址");
        // Cancelling the delete dialog leaves the form open; only confirming deletes and returns
        // to the list, which is empty again.
        host.tap("取消");
        assertSame(AddAddressActivity.class, host.top().getClass());
        host.tap("删除地址");
        host.tap("确定");
        assertSame(AddressManageActivity.class, host.top().getClass());
        assertNotNull(host.find("暂无数据"));
    }

    @Test
    public void theFormRefusesEachMissingFieldInTurn() {
        // A phone with no location fix: nothing located, so nothing is filled in.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Save checks the fields in form order (name, mobile, region, detail) and reports only the
        // first one still missing.
        login("13800000202");
        host.tap("我的");
        host.tap("收货地址");
        host.tap("iv_title_share");
        host.tap("保存");
        assertEquals("请输入姓名", host.lastToast());
        host.type("edt_add_address_name", "张三");
        host.tap("保存");
        assertEquals("请输入手机号码", host.lastToast());
        host.type("edt_add_address_mobile", "13912345678");
        host.tap("保存");
        assertEquals("请选择省市区", host.lastToast());
        host.tap("tv_add_address");
        host.tap("江苏省");
        host.tap("南京市");
        host.tap("玄武区");
        host.tap("保存");
        assertEquals("请输入详细地址", host.lastToast());
        // A refused save never leaves the form.
        assertSame(AddAddressActivity.class, host.top().getClass());
    }

    @Test
    public void pickAnAddressFromTheCartAndFromTheConfirmation() {
        login("13800000203");
        // The address added last is the one the cart header shows at first.
        addAddress("李四", "13911111111");
        addAddress("王五", "13922222222");
        elsewhere("POST", "cart?skuId=100101&quantity=1");
        host.tap("购物车");
        assertEquals("王五\t13922222222", text("tv_cart_name"));
        // The header opens the address list, and picking a row returns to the main screen with
        // that choice.
        host.tap("rlyt_cart_address");
        host.tap("李四\t13911111111");
        assertSame(MainActivity.class, host.top().getClass());
        assertEquals("李四\t13911111111", text("tv_cart_name"));
        // A selected line settles into the confirmation carrying the chosen address; changing it
        // there keeps the confirmation on top.
        host.tap("cb_shopping_cart");
        host.tap("结算");
        assertSame(OrderConfirmActivity.class, host.top().getClass());
        assertEquals("李四\t13911111111", text("tv_confirm_name"));
        host.tap("rlyt_confirm_address");
        host.tap("王五\t13922222222");
        assertSame(OrderConfirmActivity.class, host.top().getClass());
        assertEquals("王五\t13922222222", text("tv_confirm_name"));
    }

    @Test
    public void locateMeOrChooseANearbyPlaceAndTheHomeLabelShowsIt() {
        login("13800000204");
        // The home label starts at the located place.
        assertEquals("人民广场", text("tv_home_location"));
        host.tap("tv_home_location");
        assertSame(LocationActivity.class, host.top().getClass());
        assertEquals("人民广场", text("tv_address"));
        // Picking a nearby place returns to the main screen, and the add form's detail then
        // follows the new place.
        host.tap("来福士广场");
        assertSame(MainActivity.class, host.top().getClass());
        assertEquals("来福士广场", text("tv_home_location"));
        host.tap("我的");
        host.tap("收货地址");
        Activity addresses = host.top();
        host.tap("iv_title_share");
        assertEquals("人民大道来福士广场", text("edt_add_address_detail"));
        // Two backs close the form and then the list.
        host.back();
        host.back();
        assertFalse(EventBus.getDefault().isRegistered(addresses)); // closed, it hears of no more saved addresses
        host.tap("首页");
        host.tap("tv_home_location");
        // Relocating and tapping the current address puts the original place back on the home
        // label.
        host.tap("重新定位");
        host.tap("tv_address");
        assertEquals("人民广场", text("tv_home_location"));
    }
}
