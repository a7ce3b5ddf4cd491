/*
 * Robolectric tests of app start and login routing, driven through the Driver rule and its server.
 * sendLogin and logIn are shared with other test classes, which call them right after
 * driver.launch. A saved session opens the main screen directly; a stopped server or a refused
 * token leads back to login.
 */
package com.obsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the app starts and LoadingActivity routes by the saved session and the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Each test method gets its own Driver through its own test instance.
     */
    @Rule
    public final Driver driver = new Driver();

    /** Sends the login screen's form. */
    static void sendLogin(Driver driver, String mobile, String password) throws Exception {
        // The next started activity must be the login screen, or the casts below fail.
        Activity login = driver.next();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_user_pwd)).setText(password);
        Driver.click(login.findViewById(R.id.logint_Btn));
    }

    /** Logs in through the login screen; returns the screen it opens. */
    static Activity logIn(Driver driver, String mobile, String password) throws Exception {
        // The screen returned is whatever the login opens, such as MainActivity for a merchant.
        sendLogin(driver, mobile, password);
        return driver.next();
    }

    @Test
    public void withoutSessionOpensLoginAndWithSessionOpensMain() throws Exception {
        assertEquals("obsalia-merchant", SoftApplication.softApplication.getAppInfo().appKey);
        driver.launch();
        assertTrue(logIn(driver, "13800138000", "123456") instanceof MainActivity);

        // The second launch finds the saved session and skips the login form.
        driver.launch();
        assertTrue(driver.next() instanceof MainActivity);
    }

    @Test
    public void networkDownAtStartKeepsTheSession() throws Exception {
        driver.launch();
        logIn(driver, "13800138000", "123456");
        String user = SharedPrefHelper.getInstance().getUserId();
        // With the server stopped, the launch cannot check the session.
        driver.server.stop(); // no network

        driver.launch();
        assertTrue(driver.next() instanceof LoginActivity);
        // The saved user id survives, so only the screen changes.
        assertEquals(user, SharedPrefHelper.getInstance().getUserId());
    }

    @Test
    public void sessionRefusedByServerClearsItAndOpensLogin() throws Exception {
        driver.launch();
        logIn(driver, "13800138000", "123456");
        // the same account logs in on another device
        driver.server.db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "other-device");

        // The stored token no longer matches the server's, so the session is refused.
        driver.launch();
        assertTrue(driver.next() instanceof LoginActivity);
        assertEquals("本机强制下线", ShadowToast.getTextOfLatestToast());
        // The refused session is wiped, leaving an empty user id.
        assertEquals("", SharedPrefHelper.getInstance().getUserId());
    }
}
