package com.synolix.defenghui.jobs;

import com.synolix.defenghui.ui.login.LoginActivity;
import com.synolix.defenghui.ui.main.MainActivity;
import com.synolix.defenghui.ui.welcome.GuideActivity;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartAndLoginTest extends JobTest {

    @Test
    public void firstRunShowsSplashThenGuideThenLogin() {
        host.launch();
        host.waitSeconds(3);
        assertTrue(host.top() instanceof GuideActivity);
        host.swipe("viewPager_guide");
        host.swipe("viewPager_guide");
        host.tap("tv_guide");
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void phoneLoginCachesTheUserAndOpensMain() {
        login("13800000000");
        assertTrue(host.top() instanceof MainActivity);
        assertNotNull(LoginInfoHelper.getInstance().getUserId());
        assertEquals("13800000000", LoginInfoHelper.getInstance().getUserName());
    }
}
