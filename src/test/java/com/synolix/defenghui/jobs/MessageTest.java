/*
 * Exercises the message centre. Orders submitted through the API produce trade messages, which the
 * test counts, pages through and follows to their order. The system, account and customer-service
 * rows are then opened in turn. Badges are checked before and after reading, since viewing a
 * category clears its count.
 */
package com.synolix.defenghui.jobs;

import android.support.v7.widget.RecyclerView;

import com.synolix.defenghui.ui.meiqia.CustomizedMQConversationActivity;
import com.synolix.defenghui.ui.message.MessageActivity;
import com.synolix.defenghui.ui.message.MessageDetailActivity;
import com.synolix.defenghui.ui.orderlist.OrderDetailActivity;
import com.synolix.defenghui.ui.setting.SettingDetailActivity;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Issue 10: the message centre. */
public class MessageTest extends JobTest {

    /**
     * Returns group 1 of the first match of pattern in json; with no match, find returns false and
     * group throws IllegalStateException, which ends the test.
     */
    private static String first(String json, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(json);
        m.find();
        return m.group(1);
    }

    @Test
    public void countsThenTheOrderListLoadsMoreAndAnOrderMessageOpensItsOrder() {
        login("13800000301");
        elsewhere("POST", "address?name=Li&phoneNumber=13900000000&provinceRegion=a&city=b&county=c&addressLine=d");
        // The address id is read back from the address list, so the orders go to the address just
        // added.
        String submit = "order/submit?type=1&commonVO%5B0%5D.commonId=100101&addressId="
                + first(elsewhere("GET", "address"), "\"addressId\":(\\d+)");
        String order = null;
        // Eleven orders, one more than the ten rows the first page shows, so a swipe must load the
        // eleventh; the last reply is kept for its order number.
        for (int i = 0; i < 11; i++) {
            order = elsewhere("POST", submit);
        }
        host.tap("iv_home_message");
        assertEquals("11", text("tv_message_order"));
        assertEquals("1", text("tv_message_account"));
        assertEquals("1", text("tv_message_system"));
        host.tap("交易信息");
        assertEquals("交易信息", text("tv_title"));
        assertEquals(10, ((RecyclerView) host.find("recyclerView_message")).getAdapter().getItemCount());
        host.swipe("recyclerView_message");
        assertEquals(11, ((RecyclerView) host.find("recyclerView_message")).getAdapter().getItemCount());
        host.back();
        // Opening the trade list has cleared its badge.
        assertNull(host.find("tv_message_order"));
        host.tap("交易信息");
        String number = first(order, "\"orderNumber\":\"(\\w+)\"");
        // The first row names the order submitted last, so the newest messages come first.
        assertEquals("订单" + number + "已提交，请在30分钟内完成支付", text("tv_message_content"));
        host.tap("tv_message_content");
        assertSame(OrderDetailActivity.class, host.top().getClass());
        assertTrue(text("tv_order_detail_order_number").contains(number));
    }

    @Test
    public void systemAccountAndCustomerServiceRowsOpenTheirScreens() {
        login("13800000302");
        host.tap("iv_home_message");
        host.tap("系统消息");
        host.tap("欢迎来到德丰汇");
        assertSame(SettingDetailActivity.class, host.top().getClass());
        assertEquals("系统消息", text("tv_title"));
        assertTrue(text("tv_setting_detail").startsWith("欢迎来到德丰汇"));
        // Two backs: from the detail to the list, then to the message centre.
        host.back();
        host.back();
        host.tap("账户消息");
        host.tap("新人礼包已到账");
        assertSame(MessageDetailActivity.class, host.top().getClass());
        assertEquals("赠送余额1000.00元、积分200，可在“我的”页面查看。", text("tv_message"));
        host.back();
        host.back();
        assertSame(MessageActivity.class, host.top().getClass());
        // Reading the account and system lists cleared both badges.
        assertNull(host.find("tv_message_account"));
        assertNull(host.find("tv_message_system"));
        host.tap("在线客服");
        assertSame(CustomizedMQConversationActivity.class, host.top().getClass());
    }
}
