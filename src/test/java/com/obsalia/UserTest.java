/*
 * Robolectric tests of the "me" tab after a login through StartTest.logIn against the Driver's
 * fake server, and of the password, settings, feedback and logout screens reached from it. setUp
 * seeds one unread message, logs in, switches to the tab and waits for the shop name to load, so
 * each test starts on a filled tab with main holding the logged-in activity. The open helper
 * clicks a view and returns the activity that click started, so nested calls walk several screens
 * deep. Results are checked on screen and in the server's JSON store.
 */
package com.obsalia;

import static com.obsalia.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.activity.FeedbackActivity;
import com.obsalia.ui.activity.LoginActivity;
import com.obsalia.ui.activity.ModifyPwdActivity;
import com.obsalia.ui.activity.SystemSetActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab and the account screens it opens: password change, settings, feedback, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    @Rule
    public final Driver driver = new Driver();
    /**
     * The activity returned by the login in setUp; text and messageIcon read from it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        JsonObject unread = new JsonObject();
        unread.addProperty("uid", "1001");
        unread.addProperty("kind", "order");
        unread.addProperty("read", "0");
        // JsonObject.add replaces any existing "messages" member, so the seeded unread message for
        // uid 1001 is the only one on the server.
        driver.server.db.add("messages", new com.google.gson.JsonArray());
        driver.server.db.getAsJsonArray("messages").add(unread);
        driver.launch();
        // The later tests read and change user "1001" on the server, the account these credentials
        // are expected to log into.
        main = StartTest.logIn(driver, "13800138000", "123456");
        Driver.click(main.findViewById(R.id.main_tab_user));
        // The tab fills in after the click, so setUp polls for the shop name rather than reading
        // it at once.
        assertTrue(Driver.waitFor(() -> "幸福便利店".equals(text(R.id.shop_create))));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Works for any click that starts an activity; nested as open(open(main, a), b) it walks two
     * screens.
     */
    private Activity open(Activity from, int id) throws Exception {
        Driver.click(from.findViewById(id));
        return driver.next();
    }

    /**
     * The get-code button turning disabled is the sign that a code request went through.
     */
    private static boolean getYzmEnabled(Activity modify) {
        return modify.findViewById(R.id.modifypwd_tv_getYZM).isEnabled();
    }

    /**
     * Builds the view for adapter position 2 directly instead of taking an on-screen child, then
     * reads which drawable resource its background was made from.
     */
    private int messageIcon() {
        GridView grid = main.findViewById(R.id.user_gridview);
        ImageView icon = (ImageView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.user_gv_img);
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    @Test
    public void meTabShowsShopUnreadDotQrCodeAndDial() throws Exception {
        assertEquals("幸福便利店", text(R.id.shop_create));
        // img_xx2 is expected because of the unread message seeded in setUp; waitFor is needed
        // since the icon updates later.
        assertTrue(Driver.waitFor(() -> messageIcon() == R.drawable.img_xx2));

        GridView grid = main.findViewById(R.id.user_gridview);
        // getChildAt(4) needs the grid to have laid out at least five cells; clicking that cell
        // must show an alert dialog.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        Driver.click(main.findViewById(R.id.tv_call));
        Intent dial = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        Activity modify = open(open(main, R.id.user_system), R.id.systemset_relative);
        assertTrue(modify instanceof ModifyPwdActivity);
        type(modify, R.id.modifypwd_et_mobile, "13800138000");
        Driver.click(modify.findViewById(R.id.modifypwd_tv_getYZM));
        // Wait until the code button is disabled before reading the code the fake server stored
        // under this phone number in "codes".
        assertTrue(Driver.waitFor(() -> !getYzmEnabled(modify)));
        String code = driver.server.db.getAsJsonObject("codes").get("13800138000").getAsString();
        type(modify, R.id.modifypwd_et_oldPwd, "wrong1");
        type(modify, R.id.modifypwd_et_newpwd, "newpass2");
        type(modify, R.id.modifypwd_et_yzm, code);
        Driver.click(modify.findViewById(R.id.modify_imgBtn));
        // A wrong old password shows this toast and must not move to another screen.
        assertTrue(Driver.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(driver.app).getNextStartedActivity());

        // Only the old password is retyped; the new password and the same verification code stay
        // in their fields from the first attempt.
        type(modify, R.id.modifypwd_et_oldPwd, "123456");
        Driver.click(modify.findViewById(R.id.modify_imgBtn));
        assertTrue(driver.next() instanceof LoginActivity);
        assertEquals("修改密码成功！请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass2", driver.server.find("users", "id", "1001").get("password").getAsString());
    }

    @Test
    public void settingsSetMusicVolumeAndMediaPrefOnlyWhenChosen() throws Exception {
        AudioManager audio = (AudioManager) driver.app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 7 before settings open, so the following asserts show that opening
        // the screen changes neither the volume nor the empty media preference.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Activity settings = open(main, R.id.user_system);
        assertTrue(settings instanceof SystemSetActivity);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("", SharedPrefHelper.getInstance().getMedia());

        ((RadioButton) settings.findViewById(R.id.systemset_rb1)).setChecked(true);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("是", SharedPrefHelper.getInstance().getMedia());
        ((RadioButton) settings.findViewById(R.id.systemset_rb2)).setChecked(true);
        // Only choosing the second option touches the volume, setting music to 0 and storing "否".
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("否", SharedPrefHelper.getInstance().getMedia());
    }

    @Test
    public void feedbackUnderFiveCharactersIsRefusedElseStored() throws Exception {
        Activity feedback = open(main, R.id.user_feedback);
        assertTrue(feedback instanceof FeedbackActivity);
        // "太慢" has two characters, under five, so an alert dialog shows and no "feedback" array is
        // created on the server.
        type(feedback, R.id.feedback_et, "太慢");
        Driver.click(feedback.findViewById(R.id.feedback_bt));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(driver.server.db.has("feedback"));

        type(feedback, R.id.feedback_et, "订单提醒声音太小了");
        Driver.click(feedback.findViewById(R.id.feedback_bt));
        // A nine-character text is accepted; the screen finishes and the server stores the content
        // as the first feedback entry.
        assertTrue(Driver.waitFor(feedback::isFinishing));
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals("订单提醒声音太小了", driver.server.db.getAsJsonArray("feedback").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        Driver.click(main.findViewById(R.id.user_out));
        assertTrue(driver.next() instanceof LoginActivity);
        // Logout clears the stored user id locally and sets the user's token on the server to "".
        assertEquals("", SharedPrefHelper.getInstance().getUserId());
        assertEquals("", driver.server.find("users", "id", "1001").get("token").getAsString());
    }
}
