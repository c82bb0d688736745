/*
 * Covers app start and login: the splash, then the guide, then login on a first run; back during
 * the splash; phone login with its checks and code countdown; WeChat login; and a start with a
 * cached user. A cached user is refreshed into main, or sent to login when a new `Host`, whose
 * server knows no one, refuses the refresh. `openLogin` repeats the first-run path up to the login
 * screen for the tests that type into it.
 */
package com.synolix.defenghui.jobs;

import android.Manifest;

import com.synolix.defenghui.bean.entity.RegionEntity;
import com.synolix.defenghui.host.Host;
import com.synolix.defenghui.ui.login.LoginActivity;
import com.synolix.defenghui.ui.main.MainActivity;
import com.synolix.defenghui.ui.welcome.GuideActivity;
import com.synolix.defenghui.ui.welcome.WelcomeActivity;
import com.synolix.defenghui.utils.DbUtilsEx;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends JobTest {

    /**
     * Waits past the splash, swipes the guide twice to its last page and taps its button to reach
     * login, as the first-run test checks step by step.
     */
    private void openLogin() {
        host.launch();
        host.waitSeconds(3);
        host.swipe("viewPager_guide");
        host.swipe("viewPager_guide");
        host.tap("tv_guide");
    }

    @Test
    public void firstRunShowsSplashThenGuideThenLogin() throws Exception {
        host.launch();
        assertTrue(host.top() instanceof WelcomeActivity);
        // By 2.5 s the splash has moved on to the guide, and the region table already holds rows.
        host.waitSeconds(2.5);
        assertTrue(host.top() instanceof GuideActivity);
        assertTrue(DbUtilsEx.getInstance().selector(RegionEntity.class).count() > 0);
        host.swipe("viewPager_guide");
        host.swipe("viewPager_guide");
        host.tap("tv_guide");
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void backDuringTheSplashLeavesTheAppClosed() {
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // allowed on an earlier start
        host.launch();
        host.back();
        // Waiting past the 3 s the other tests give the splash shows that, after back, its timer
        // opens no screen.
        host.waitSeconds(3);
        assertNull(host.top());
    }

    @Test
    public void phoneLoginCachesTheUserAndOpensMain() {
        login("13800000000");
        assertTrue(host.top() instanceof MainActivity);
        assertNotNull(LoginInfoHelper.getInstance().getUserId());
        assertEquals("13800000000", LoginInfoHelper.getInstance().getUserName());
    }

    @Test
    public void phoneLoginRefusesAWrongNumberAnEmptyCodeAndAnUnknownInviteCode() {
        openLogin();
        // A 7-digit number is refused before any code is sent.
        host.type("edt_login_mobile", "1380000");
        host.tap("btn_login_verify");
        assertEquals("请输入正确的手机号码", host.lastToast());
        host.type("edt_login_mobile", "13800000005");
        host.tap("btn_login_verify");
        // Sending a code starts a 60 s countdown on a disabled button.
        assertEquals("60s", text("btn_login_verify"));
        assertFalse(host.find("btn_login_verify").isEnabled());
        host.waitSeconds(5);
        // After 5 s the label is checked against 50s to 55s rather than one exact value.
        assertTrue(text("btn_login_verify").matches("5[0-5]s"));
        host.tap("btn_login");
        assertEquals("请输入短信验证码", host.lastToast());
        // Takes the code the host's server issued for this number, so the only remaining error is
        // the unknown invite code.
        host.type("edt_login_verify", host.server.smsCode("13800000005"));
        host.type("edt_login_invite", "NOBODY");
        host.tap("btn_login");
        assertEquals("邀请码无效", host.lastToast());
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void wechatLoginCachesTheUserAndOpensMain() {
        openLogin();
        host.tap("微信登录");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(LoginInfoHelper.isLogin());
        // A WeChat login caches an invite code made of "DF" plus the user id.
        assertEquals("DF" + LoginInfoHelper.getInstance().getUserId(), LoginInfoHelper.getInstance().getInviteCode());
    }

    @Test
    public void aLoggedInUserIsRefreshedIntoMainOrSentToLoginWhenTheRefreshFails() {
        login("13800000006");
        host.back(); // leaves the app
        host.launch();
        host.waitSeconds(3);
        assertTrue(host.top() instanceof MainActivity);
        // Stops the first host before replacing it. The cached user stays on the device, but the
        // new server cannot refresh them.
        host.stop();
        host = new Host(); // a new server, which knows no one: the refresh is refused
        host.launch();
        host.waitSeconds(3);
        assertTrue(host.top() instanceof LoginActivity);
    }
}
