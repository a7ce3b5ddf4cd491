/*
 * Drives the register and change-password screens through Driver, which launches the app against
 * driver.server and settles the main looper after each click. Each test opens its screen with
 * fromLogin, fills fields with Driver.type, and gets a code through askCode by reading it back
 * from the server's db under the mobile number. It then checks the screens opened, the toasts or
 * dialogs shown, and what the server stored. 13800138000 is expected to already have an account
 * with password 123456.
 */
package com.obsalia;

import static com.obsalia.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.activity.EditPwdActivity;
import com.obsalia.ui.activity.InformationActivity;
import com.obsalia.ui.activity.RegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs reached from the login screen: registering and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Must not belong to any user: the first test expects registering it to create one, and the
     * second expects none after a refused submit.
     */
    private static final String NEW_MOBILE = "13700137000";
    @Rule
    public final Driver driver = new Driver();

    /**
     * Launches the launcher activity, takes the screen it opens next, clicks the given link there,
     * and returns the activity that click starts; Driver.next fails if none is started.
     */
    private Activity fromLogin(int link) throws Exception {
        driver.launch();
        Driver.click(driver.next().findViewById(link));
        return driver.next();
    }

    /** Asks for a code with the button; returns the code the stand-in sent to the mobile. */
    private String askCode(Activity activity, int button, String mobile) {
        Driver.click(activity.findViewById(button));
        // The server records the code under a codes object keyed by mobile; waitFor idles the main
        // looper for up to 20 s until it appears, because the answer comes from other threads.
        assertTrue(Driver.waitFor(() -> driver.server.db.has("codes") && driver.server.db.getAsJsonObject("codes").has(mobile)));
        return driver.server.db.getAsJsonObject("codes").get(mobile).getAsString();
    }

    @Test
    public void registerCreatesAccountSavesSessionAndOpensIdentityForm() throws Exception {
        Activity register = fromLogin(R.id.login_register);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.mobile_et, NEW_MOBILE);
        String code = askCode(register, R.id.yzm_tv, NEW_MOBILE);
        type(register, R.id.name_et, "张三");
        type(register, R.id.pwd_et, "abc123");
        type(register, R.id.pwd_et1, "abc123");
        type(register, R.id.card_et, "110101199003071234");
        type(register, R.id.yzm_et, code);
        Driver.click(register.findViewById(R.id.submit_tv));

        Activity next = driver.next();
        assertTrue(next instanceof InformationActivity);
        // Registering must hand InformationActivity the extra STR with value 1, and the saved
        // session must equal the id and token the server stored for the new user.
        assertEquals("1", next.getIntent().getStringExtra("STR"));
        JsonObject user = driver.server.find("users", "mobile", NEW_MOBILE);
        assertNotNull(user);
        assertEquals(user.get("id").getAsString(), SharedPrefHelper.getInstance().getUserId());
        assertEquals(user.get("token").getAsString(), SharedPrefHelper.getInstance().getUserToken());
    }

    @Test
    public void registerRefusesMismatchedPasswordsTakenMobileAndWrongCode() throws Exception {
        Activity register = fromLogin(R.id.login_register);
        type(register, R.id.pwd_et, "abc123");
        type(register, R.id.pwd_et1, "abc124");
        // Here, moving focus away from the confirm field is what triggers the mismatch check; the
        // test expects a dialog and the confirm field cleared.
        register.findViewById(R.id.card_et).requestFocus();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("", ((EditText) register.findViewById(R.id.pwd_et1)).getText().toString());

        type(register, R.id.mobile_et, "13800138000");
        Driver.click(register.findViewById(R.id.yzm_tv));
        assertTrue(Driver.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        // After a refusal the code button must stay enabled, so the user can ask again.
        assertTrue(register.findViewById(R.id.yzm_tv).isEnabled());

        type(register, R.id.mobile_et, NEW_MOBILE);
        String code = askCode(register, R.id.yzm_tv, NEW_MOBILE);
        type(register, R.id.pwd_et1, "abc123");
        type(register, R.id.card_et, "110101199003071234");
        // Picks a code sure to differ from the one sent: if the sent code is 000000, 111111 is
        // used instead.
        type(register, R.id.yzm_et, code.equals("000000") ? "111111" : "000000");
        Driver.click(register.findViewById(R.id.submit_tv));
        assertTrue(Driver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused submit must not create the user.
        assertEquals(null, driver.server.find("users", "mobile", NEW_MOBILE));
    }

    @Test
    public void forgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() throws Exception {
        Activity edit = fromLogin(R.id.login_editpwd);
        assertTrue(edit instanceof EditPwdActivity);
        type(edit, R.id.et_phoneNum, "13800138000");
        String code = askCode(edit, R.id.tv_getYZM, "13800138000");
        type(edit, R.id.et_idNum, "110101199003071234");
        type(edit, R.id.et_newPwd, "newpass1");
        type(edit, R.id.et_yzm, code);
        Driver.click(edit.findViewById(R.id.imgBtn));
        // A successful change finishes the screen; isFinishing is polled because the answer
        // arrives asynchronously.
        assertTrue(Driver.waitFor(edit::isFinishing));
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // After relaunching, the old password must be refused with a toast and no new activity,
        // while the new one must reach MainActivity.
        driver.launch();
        StartTest.sendLogin(driver, "13800138000", "123456");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(driver.app).getNextStartedActivity());
        driver.launch();
        assertTrue(StartTest.logIn(driver, "13800138000", "newpass1") instanceof MainActivity);
    }

    /**
     * Unlike the second test, the mismatch is typed after the ID number and no focus change
     * follows, so submit itself must refuse, show the dialog and create no user.
     */
    @Test
    public void registerRefusesDifferentPasswordsTypedAfterTheIdNumber() throws Exception {
        Activity register = fromLogin(R.id.login_register);
        type(register, R.id.mobile_et, NEW_MOBILE);
        String code = askCode(register, R.id.yzm_tv, NEW_MOBILE);
        type(register, R.id.card_et, "110101199003071234");
        type(register, R.id.pwd_et, "abc123");
        type(register, R.id.pwd_et1, "abc124");
        type(register, R.id.yzm_et, code);
        Driver.click(register.findViewById(R.id.submit_tv));
        assertNull(driver.server.find("users", "mobile", NEW_MOBILE));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
