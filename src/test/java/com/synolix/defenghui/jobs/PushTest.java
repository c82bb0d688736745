/*
 * Checks two things from the product detail page and from push. The customer-service conversation
 * opens with the product's text as its one message. After login, the push alias is the customer's,
 * and tapped notifications open the screen their messageType names, in the foreground or, through
 * the welcome screen, from the background. Order ids come from `WalletTest.paidOrders`, so an
 * order opened by a push exists on the server.
 */
package com.synolix.defenghui.jobs;

import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.defenghui.ui.main.MainActivity;
import com.synolix.defenghui.ui.meiqia.CustomizedMQConversationActivity;
import com.synolix.defenghui.ui.message.MessageListActivity;
import com.synolix.defenghui.ui.orderlist.OrderDetailActivity;
import com.synolix.defenghui.ui.welcome.WelcomeActivity;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 11 and 12: customer service with the product's text, and push (the alias, tapped notifications). */
public class PushTest extends JobTest {

    @Test
    public void customerServiceSendsTheProductsPrefilledText() {
        login("13800000111");
        host.tap("云裳");
        host.tap("纯棉圆领T恤");
        host.tap("tv_detail_service");
        assertTrue(host.top() instanceof CustomizedMQConversationActivity);
        // The conversation holds exactly one message, the product text. Here it is split by line
        // breaks, while ProductTest reads it from the screen with spaces.
        ViewGroup messages = (ViewGroup) host.find("mq_message_list");
        assertEquals(1, messages.getChildCount());
        assertTrue(((TextView) messages.getChildAt(0)).getText().toString().startsWith("商品名称：纯棉圆领T恤\n商品价格：¥59"));
    }

    @Test
    public void aliasIsRegisteredAndTappedNotificationsRouteByType() throws Exception {
        // Clearing the alias in the JPush stub first means the check after login can only pass if
        // login itself sets it.
        JPushInterface.setAlias(host.app, 0, null); // as on a device that has not registered yet
        login("13800000112");
        // The alias is "customer_" followed by the logged-in user's id.
        assertEquals("customer_" + LoginInfoHelper.getInstance().getUserId(), JPushInterface.currentAlias());
        long order = WalletTest.paidOrders(host, 1, "");
        // Type 1 opens the account messages. Each back returns to the app before the next push.
        host.push("{\"messageType\":\"1\"}");
        assertTrue(host.top() instanceof MessageListActivity);
        assertEquals("账户消息", text("tv_title"));
        host.back();
        // Type 2 carries an orderId and opens that order's detail page.
        host.push("{\"messageType\":\"2\",\"orderId\":\"" + order + "\"}");
        assertTrue(host.top() instanceof OrderDetailActivity);
        assertTrue(text("tv_order_detail_order_number").startsWith("订单编号：DF"));
        host.back();
        // Type 3 opens the system messages, whose first item is the welcome message.
        host.push("{\"messageType\":\"3\"}");
        assertEquals("系统消息", text("tv_title"));
        assertEquals("欢迎来到德丰汇", text("tv_message_title"));
        host.back();
        host.push("{\"messageType\":\"4\"}");
        assertTrue(host.top() instanceof CustomizedMQConversationActivity);
    }

    @Test
    public void tappedNotificationInTheBackgroundGoesThroughWelcome() throws Exception {
        login("13800000113");
        long order = WalletTest.paidOrders(host, 1, "");
        // The back leaves the app, so no activity is on top when the notification is tapped.
        host.back(); // out of the app
        assertNull(host.top());
        host.push("{\"messageType\":\"2\",\"orderId\":\"" + order + "\"}");
        assertTrue(host.top() instanceof WelcomeActivity);
        host.waitSeconds(3);
        assertTrue(host.top() instanceof OrderDetailActivity);
        assertTrue(text("tv_order_detail_order_number").startsWith("订单编号：DF"));
        host.back();
        // Main sits beneath the order, so back from it stays inside the app.
        assertTrue(host.top() instanceof MainActivity);
    }
}
