package com.synolix.defenghui.jobs;

import com.synolix.defenghui.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the job tests: each test runs the app from its start in the host, against a fresh replacement server,
 * and drives it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.HostGeocoder.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {

    protected Host host;

    @Before
    public void startHost() {
        host = new Host();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** Starts the app and logs in by phone as a first-time user: splash, guide, login. */
    protected void login(String phone) {
        host.launch();
        host.waitSeconds(3);
        host.swipe("viewPager_guide");
        host.swipe("viewPager_guide");
        host.tap("tv_guide");
        host.type("edt_login_mobile", phone);
        host.tap("btn_login_verify");
        host.type("edt_login_verify", host.server.smsCode(phone));
        host.tap("btn_login");
    }

    /** The text a visible view shows, found as Host.find finds it. */
    protected String text(String target) {
        return ((android.widget.TextView) host.find(target)).getText().toString();
    }
}
