/*
 * Robolectric tests that drive the login screen end to end through the Driver rule. Each test
 * launches the program and takes the login activity from driver.next(). It then fills the user and
 * password fields, clicks the button, and checks the started activity, the toasts and what
 * SharedPrefHelper stored. The expected token is read from driver.server.db, so the tests follow
 * that data set. The last test plays both sides of the runtime permission exchange by hand: it
 * denies permissions, feeds PermissionsActivity's result back to the login screen, then repeats
 * after granting.
 */
package com.obsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;

import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.activity.LoginActivity;
import com.obsalia.ui.activity.PermissionsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: logging in, and the permissions the login screen asks for. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Driver driver = new Driver();

    /**
     * Launches the program and takes the first activity it opens as the login screen; every test
     * here starts from it.
     */
    private Activity loginScreen() throws Exception {
        driver.launch();
        return driver.next();
    }

    @Test
    public void rightPasswordSavesSessionAndOpensMain() throws Exception {
        Activity login = loginScreen();
        Button button = login.findViewById(R.id.logint_Btn);
        ((EditText) login.findViewById(R.id.login_user_name)).setText("13800138000");
        // The button stays disabled until both fields hold text, so with only the user name typed
        // it must still be off.
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.login_user_pwd)).setText("123456");
        assertTrue(button.isEnabled());

        Driver.click(button);
        assertTrue(driver.next() instanceof MainActivity);
        SharedPrefHelper sh = SharedPrefHelper.getInstance();
        assertEquals("1001", sh.getUserId());
        assertEquals("2001", sh.getUserShopId());
        assertEquals("商家", sh.getStoreRole());
        // The token is not written into the test: it comes from the first row of the server's
        // users table, so the check holds whatever token that row carries.
        assertEquals(driver.server.db.getAsJsonArray("users").get(0).getAsJsonObject().get("token").getAsString(), sh.getUserToken());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldIsRefused() throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_user_pwd)).setText("000000");
        Driver.click(login.findViewById(R.id.logint_Btn));
        // The message comes back from the server's reply, so the test polls for the toast with
        // waitFor instead of reading it right after the click.
        assertTrue(Driver.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // An empty user id shows the failed attempt saved nothing to the session.
        assertEquals("", SharedPrefHelper.getInstance().getUserId());
        assertNull(shadowOf(driver.app).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.login_user_name)).setText("");
        // The toast is read at once with no waitFor, so the empty-field message must be shown by
        // the click itself, before any request.
        login.findViewById(R.id.logint_Btn).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isJumpFourOpensMainWithReviewFlag() throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("13900139000");
        ((EditText) login.findViewById(R.id.login_user_pwd)).setText("654321");
        Driver.click(login.findViewById(R.id.logint_Btn));
        Activity main = driver.next();
        assertTrue(main instanceof MainActivity);
        // This account's login makes the login screen pass STR "2" to MainActivity and stores a
        // different role from the first test's account.
        assertEquals("2", main.getIntent().getStringExtra("STR"));
        assertEquals("店长", SharedPrefHelper.getInstance().getStoreRole());
    }

    @Test
    public void deniedPermissionsCloseLoginAndGrantedKeepIt() throws Exception {
        shadowOf(driver.app).denyPermissions(driver.asked()); // the user has not answered yet
        Activity login = loginScreen();
        // With permissions denied, the login screen starts PermissionsActivity; the intent is kept
        // so its result can be routed back by hand.
        Intent asked = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), asked.getComponent().getClassName());
        Activity permissions = driver.start(asked);
        String[] requested = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        // Only the first entry is set to PERMISSION_DENIED; the rest stay 0, which is
        // PERMISSION_GRANTED, so one refusal is enough to make PermissionsActivity finish.
        int[] denied = new int[requested.length];
        denied[0] = PackageManager.PERMISSION_DENIED;
        permissions.onRequestPermissionsResult(0, requested, denied);
        assertTrue(permissions.isFinishing());
        // The null data intent is enough, because the login screen is only checked on the result
        // code it receives.
        shadowOf(login).receiveResult(asked, shadowOf(permissions).getResultCode(), null);
        assertTrue(login.isFinishing());

        Activity again = loginScreen();
        asked = shadowOf(driver.app).getNextStartedActivity();
        permissions = driver.start(asked);
        // Permissions are granted before the result arrives, and the all-zero array reports every
        // permission granted, so this time the login screen stays open.
        driver.grantPermissions();
        permissions.onRequestPermissionsResult(0, requested, new int[requested.length]);
        shadowOf(again).receiveResult(asked, shadowOf(permissions).getResultCode(), null);
        assertFalse(again.isFinishing());
        assertTrue(again instanceof LoginActivity);
    }
}
