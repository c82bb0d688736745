package com.synolix.defenghui.jobs;

import com.synolix.defenghui.host.Host;
import com.synolix.defenghui.utils.LoginInfoHelper;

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

    /**
     * Adds an address as a user does, from the main screen: 我的, 收货地址, +, name and mobile (region and detail as
     * the last located place fills them in), 保存; ends back on 我的.
     */
    protected void addAddress(String name, String mobile) {
        host.tap("我的");
        host.tap("收货地址");
        host.tap("iv_title_share");
        host.type("edt_add_address_name", name);
        host.type("edt_add_address_mobile", mobile);
        host.tap("btn_add_address");
        host.back();
    }

    /** The text a visible view shows, found as Host.find finds it. */
    protected String text(String target) {
        return ((android.widget.TextView) host.find(target)).getText().toString();
    }

    /**
     * The logged-in user acting on another phone, to set the scene: one request to the server's API (path after
     * "/api/", with its query) as that customer. Fails unless the server answers code 0; else its reply.
     */
    protected String elsewhere(String method, String pathAndQuery) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    host.server.baseUrl() + "/api/" + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("customerId", String.valueOf(LoginInfoHelper.getInstance().getUserId()));
            try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                String reply = in.next();
                if (!reply.contains("\"code\":0")) {
                    throw new AssertionError(method + " " + pathAndQuery + ": " + reply);
                }
                return reply;
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
