/*
 * Exercises the Me tab's settings, share and sign-in screens. Settings lists help topics that open
 * a detail page, and logging out resets the push alias to the device IMEI, empties the cached
 * login and makes the next start land on login. Share shows the cached invite code and a dialog of
 * share targets. Sign-in adds points once a day, and the new total also shows on the Me tab.
 */
package com.synolix.defenghui.jobs;

import com.synolix.defenghui.ui.login.LoginActivity;
import com.synolix.defenghui.ui.setting.SettingDetailActivity;
import com.synolix.defenghui.ui.share.ShareActivity;
import com.synolix.defenghui.ui.sign.SignActivity;
import com.synolix.defenghui.utils.DeviceUtil;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 10: settings (help topics, log out), sharing the invite code and the daily sign-in, from the Me tab. */
public class SettingsTest extends JobTest {

    @Test
    public void helpTopicsOpenAndLogoutEndsAtLoginWithTheCacheGone() {
        login("13800000101");
        host.tap("我的");
        host.tap("设置");
        assertNotNull(host.find("如何下单"));
        assertNotNull(host.find("配送说明"));
        host.tap("支付与退款");
        assertTrue(host.top() instanceof SettingDetailActivity);
        assertEquals("支付与退款", text("tv_title"));
        assertTrue(text("tv_setting_detail").contains("支持余额、支付宝和微信支付"));
        host.back();
        host.tap("退出登录");
        assertTrue(host.top() instanceof LoginActivity);
        // After logout the alias is the device IMEI, no longer the customer one set at login.
        assertEquals(DeviceUtil.getIMEI(host.app), JPushInterface.currentAlias()); // no longer the customer's alias
        // The "login_info" preferences are left completely empty.
        assertTrue(host.app.getSharedPreferences("login_info", 0).getAll().isEmpty());
        host.back();
        // A fresh start past the 3 s splash lands on login, showing the cleared cache leaves no
        // one logged in.
        host.launch();
        host.waitSeconds(3);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void shareShowsTheInviteCodeAndOpensTheShareDialog() {
        login("13800000102");
        host.tap("我的");
        host.tap("分享");
        assertTrue(host.top() instanceof ShareActivity);
        assertEquals(LoginInfoHelper.getInstance().getInviteCode(), text("tv_share_code"));
        // The invite code has the "DF" prefix, which StartAndLoginTest shows is followed by the
        // user id for a WeChat login.
        assertTrue(text("tv_share_code").startsWith("DF"));
        host.tap("btn_share");
        assertNotNull(host.dialog());
        assertEquals("微信好友", text("tv_share_scene"));
        assertEquals("朋友圈", text("tv_share_timeLine"));
    }

    @Test
    public void signInOnceADay() {
        login("13800000103");
        host.tap("我的");
        host.tap("签到");
        assertTrue(host.top() instanceof SignActivity);
        // A user starts with 200 points. One sign-in adds 10, giving 210.
        assertEquals("200", text("tv_sign_point"));
        host.tap("btn_sign");
        assertEquals("签到成功", host.lastToast());
        assertEquals("210", text("tv_sign_point"));
        host.tap("btn_sign");
        // The second sign-in the same day is refused, and the total stays at 210.
        assertEquals("今天已经签到过了", host.lastToast());
        assertEquals("210", text("tv_sign_point"));
        host.back();
        // Back on the Me tab, the points show the new 210 too.
        assertEquals("210", text("tv_personal_point"));
    }
}
