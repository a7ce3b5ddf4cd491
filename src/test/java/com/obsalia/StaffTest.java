/*
 * Robolectric tests for clerk management, promotions and the message centre, each launching the
 * program and logging in through StartTest.logIn before opening the screen under test, often from
 * the shop tab. The helpers cover what Robolectric does not do by itself: list waits for a
 * pull-to-refresh list to hold a given number of rows, row measures and lays out the list so its
 * children exist, and back hands a finished screen's result to its caller. db reads fields from
 * driver.server, so each change made on screen is also checked where the app saved it. The last
 * test shows a clerk account cannot reach the clerk list.
 */
package com.obsalia;

import static com.obsalia.Driver.click;
import static com.obsalia.Driver.waitFor;
import static com.obsalia.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.obsalia.ui.activity.HDListActivity;
import com.obsalia.ui.activity.HDXXActivity;
import com.obsalia.ui.activity.HDYHActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

/** Clerks, promotions and the message centre, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    @Rule
    public final Driver driver = new Driver();

    /**
     * Logs in with the merchant account most tests here use.
     */
    private Activity logIn() throws Exception {
        driver.launch();
        return StartTest.logIn(driver, "13800138000", "123456");
    }

    /** As the merchant, opens a link of the shop tab. */
    private Activity fromShopTab(int link) throws Exception {
        Activity main = logIn();
        tap(main, R.id.main_tab_shop);
        // The shop name must be on the shop tab before any link is clicked, which shows the tab
        // has loaded.
        assertTrue(Driver.texts(main.findViewById(R.id.main_content)).contains("幸福便利店"));
        click(main.findViewById(link));
        return driver.next();
    }

    /** A pull-to-refresh list once it holds rows (the first load comes 500 ms after start). */
    private static ListView list(Activity a, int id, int rows) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The refreshable view is the inner ListView the library wraps; row positions are counted
        // on it.
        ListView lv = ((PullToRefreshAdapterViewBase<?>) a.findViewById(id)).getRefreshableView();
        assertTrue(waitFor(() -> lv.getCount() == rows + 2)); // and the loading header and footer
        return lv;
    }

    /** Pulls up for the next page; the list then holds rows in all. */
    private static void more(Activity a, int id, int rows) {
        // pullUpToRefresh returns false when the list will not pull up, which fails the test
        // before waiting for rows.
        assertTrue(((PullToRefreshAdapterViewBase<?>) a.findViewById(id)).pullUpToRefresh());
        list(a, id, rows);
    }

    /** Row i as the list draws it. */
    private static View row(ListView lv, int i) {
        // Robolectric does not lay views out by itself, so the list is measured and laid out in a
        // 4000 by 4000 box, large enough for the rows tested to become children.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        lv.measure(size, size);
        lv.layout(0, 0, 4000, 4000);
        // Children start after the header and are offset by the first visible position; with the
        // list at its top, row 0 is child 1.
        return lv.getChildAt(1 + i - lv.getFirstVisiblePosition());
    }

    /** View id of a screen or of a row. */
    private static View find(Object in, int id) {
        // Dialog and popup contents are searched as views, screens as activities.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static void tap(Object in, int id) {
        click(find(in, id));
    }

    private static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void inDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Picks shop i in the store dialog. */
    private static void pickShop(Activity add, int i) {
        tap(add, R.id.addclerk_store);
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.store_dialog_list);
        // Waits until the store dialog has loaded its two shops, then picks one by position.
        assertTrue(waitFor(() -> shops.getAdapter().getCount() == 2));
        shops.performItemClick(null, i, i);
    }

    /** The screen has finished: Android gives its caller the result only for a request code >= 0. */
    private static void back(Activity caller, Activity screen) {
        IntentForResult asked;
        do {
            // Earlier for-result starts from the caller are skipped, oldest first, until the one
            // that opened this screen's class.
            asked = shadowOf(caller).getNextStartedActivityForResult();
        } while (!asked.intent.getComponent().getClassName().equals(screen.getClass().getName()));
        assertTrue(asked.requestCode >= 0);
        // Passes the screen's result code and data to the caller's onActivityResult, as Android
        // would on return.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void refused(Activity add, String message) {
        tap(add, R.id.btn_submit);
        assertEquals(message, toast());
    }

    /** Fields of a row the stand-in holds. */
    private String db(String table, String key, String value, String... fields) {
        JsonObject row = driver.server.find(table, key, value);
        // Fields come back joined by single spaces in the order asked, so one assertion checks
        // several columns.
        return Arrays.stream(fields).map(f -> row.get(f).getAsString()).collect(Collectors.joining(" "));
    }

    /** The screen comes back (onResume) and shows the badge. */
    private static void shows(ActivityController<?> hd, String badge) {
        // Pausing and resuming runs onResume, where the screen reloads, so a change made straight
        // in the server's table shows up.
        hd.pause().resume();
        assertTrue(waitFor(() -> badge.equals(text(hd.get(), R.id.huodong_item_type))));
    }

    @Test
    public void clerkListLoadsPagesAndFilters() throws Exception {
        Activity a = fromShopTab(R.id.shop_manager_people);
        // The first page holds 15 clerks, each row showing a name and phone.
        ListView lv = list(a, R.id.manager_plv, 15);
        assertEquals("郭燕 电话：13600136016", text(row(lv, 0), R.id.tv_name) + " " + text(row(lv, 0), R.id.tv_phone));
        // Pulling up adds the last two, 17 in all.
        more(a, R.id.manager_plv, 17);

        tap(a, R.id.manager_title_bt);
        // The title button opens a filter popup; choosing managers leaves three rows, the third
        // showing the 店长 role.
        tap(shadowOf(driver.app).getLatestPopupWindow().getContentView(), R.id.manager_dz);
        list(a, R.id.manager_plv, 3);
        assertEquals("店长", text(row(lv, 2), R.id.tv_store_js));
    }

    @Test
    public void addedClerkIsSavedAndListed() throws Exception {
        Activity list = fromShopTab(R.id.shop_manager_people);
        tap(list, R.id.manager_bt_add);
        Activity add = driver.next();
        type(add, R.id.addclerk_name, "新店员");
        type(add, R.id.addclerk_mobile, "13611112222");
        type(add, R.id.addclerk_pwd, "clerk1");
        tap(add, R.id.addclerk_role);
        inDialog(R.id.role_clerk);
        pickShop(add, 1);
        // With all fields filled and shop 1 picked, submitting finishes the add screen.
        tap(add, R.id.btn_submit);
        assertTrue(waitFor(add::isFinishing));
        assertEquals("添加成功", toast());
        // The new server row holds the role, the password as typed and the id of shop 1.
        assertEquals("员工 clerk1 2002", db("users", "mobile", "13611112222", "role", "password", "shops"));

        // The list must get the add screen's result before it reloads; the new clerk then heads it
        // with the chosen shop's name.
        back(list, add);
        ListView lv = list(list, R.id.manager_plv, 15);
        assertEquals("新店员 光明水果店", text(row(lv, 0), R.id.tv_name) + " " + text(row(lv, 0), R.id.tv_is_gldp));
    }

    @Test
    public void editedClerkIsSaved() throws Exception {
        Activity list = fromShopTab(R.id.shop_manager_people);
        tap(row(list(list, R.id.manager_plv, 15), 0), R.id.img_edit);
        Activity edit = driver.next();
        // The edit screen loads the clerk after it opens, so the name is awaited before the role
        // and shop are read.
        assertTrue(waitFor(() -> "郭燕".equals(text(edit, R.id.addclerk_name))));
        assertEquals("员工 光明水果店", text(edit, R.id.addclerk_role) + " " + text(edit, R.id.addclerk_store));
        type(edit, R.id.addclerk_name, "郭燕燕");
        tap(edit, R.id.rb_ztyy);
        tap(edit, R.id.btn_submit);
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("修改成功", toast());
        // Choosing rb_ztyy saves enabled as -1, and the stored password is left as it was.
        assertEquals("郭燕燕 -1 pass15", db("users", "mobile", "13600136016", "name", "enabled", "password"));

        Activity again = driver.next(); // the clerk list, anew
        // The disabled clerk's row shows the zhezhao overlay.
        assertEquals(View.VISIBLE, row(list(again, R.id.manager_plv, 15), 0).findViewById(R.id.zhezhao).getVisibility());
    }

    @Test
    public void offlinePromotionIsCreatedReviewedAndResubmitted() throws Exception {
        tap(fromShopTab(R.id.shop_huodong), R.id.hd_rl2);
        // HDXXActivity is built through a controller kept in hd, so shows can pause and resume it
        // later.
        ActivityController<HDXXActivity> hd = Robolectric.buildActivity(HDXXActivity.class, shadowOf(driver.app).getNextStartedActivity()).setup();
        Activity a = hd.get();
        // With no promotion yet, the empty view is shown.
        assertTrue(waitFor(() -> find(a, R.id.linear_none).getVisibility() == View.VISIBLE));

        tap(a, R.id.huodong_create_bt);
        Activity create = driver.next();
        type(create, R.id.new_hd_edit, "进店消费满50送饮料");
        tap(create, R.id.new_hd_bt);
        assertTrue(waitFor(create::isFinishing));
        // A new promotion is saved with status 0 and shows as 审核中 once the screen resumes.
        assertEquals("0", db("offlineHd", "shopid", "2001", "status"));
        shows(hd, "审核中");

        // The saved row is changed in place, so each later resume reads the new status.
        JsonObject saved = driver.server.find("offlineHd", "shopid", "2001");
        saved.addProperty("status", "-1"); // the platform refuses it
        shows(hd, "未进行");
        tap(a, R.id.huodong_item_update);
        Activity update = driver.next();
        type(update, R.id.new_hd_edit, "进店消费满60送饮料");
        tap(update, R.id.new_hd_bt);
        assertTrue(waitFor(() -> "活动已修改，等待审核".equals(toast())));
        // Resubmitting resets the status to 0 and stores the new text.
        assertEquals("0 进店消费满60送饮料", db("offlineHd", "shopid", "2001", "status", "content"));

        saved.addProperty("status", "1"); // the platform passes it
        shows(hd, "活动中");
    }

    @Test
    public void platformPromotionsAreJoinedAndEndedAndShopPromotionsEndedAndEdited() throws Exception {
        logIn();
        // HDListActivity is started directly rather than from the shop tab; its create button
        // opens the platform promotions list.
        tap(driver.start(new Intent(driver.app, HDListActivity.class)), R.id.head_title_create);
        Activity a = driver.next(); // CreateHDActivity
        ListView lv = list(a, R.id.plv, 10);
        more(a, R.id.plv, 11);

        tap(row(lv, 1), R.id.rb_end_hd); // 6002 is joined (aid 7001)
        inDialog(R.id.cy_yes);
        // Ending the joined promotion sets its join row's status to 0.
        assertTrue(waitFor(() -> "0".equals(db("hdJoins", "id", "7001", "status"))));
        // Each action reloads the list, so the test waits for the ten-row first page again before
        // touching rows.
        list(a, R.id.plv, 10);
        tap(row(lv, 0), R.id.rb_edit_hd);
        inDialog(R.id.cy_yes);
        // Joining 6001 adds a join row for it.
        assertTrue(waitFor(() -> driver.server.find("hdJoins", "hid", "6001") != null));
        list(a, R.id.plv, 10);
        ListView joined = lv;
        // After both changes only the first row's end button is enabled.
        assertTrue(waitFor(() -> find(row(joined, 0), R.id.rb_end_hd).isEnabled() && !find(row(joined, 1), R.id.rb_end_hd).isEnabled()));

        a = driver.start(new Intent(driver.app, HDYHActivity.class)); // the shop's own promotions
        lv = list(a, R.id.plv, 10);
        more(a, R.id.plv, 11);

        tap(row(lv, 0), R.id.rb_end_hd);
        inDialog(R.id.cy_yes);
        // Ending the shop's own promotion sets its inner field to 0 and keeps its edit button
        // enabled.
        assertTrue(waitFor(() -> "0".equals(db("promotions", "id", "8001", "inner"))));
        assertTrue(find(row(lv, 0), R.id.rb_edit_hd).isEnabled());

        tap(row(lv, 0), R.id.rb_edit_hd);
        Activity edit = driver.next();
        assertEquals("满减", text(edit, R.id.create_hd_name));
        type(edit, R.id.create_hd_content, "本店优惠1：满40减6");
        tap(edit, R.id.create_hd_bt);
        assertTrue(waitFor(edit::isFinishing));
        // Saving the edit stores the new content on the same promotion row.
        assertEquals("本店优惠1：满40减6", db("promotions", "id", "8001", "content"));
    }

    @Test
    public void messagesAreReadAndCountsDrop() throws Exception {
        Activity main = logIn();
        tap(main, R.id.main_tab_user);
        GridView grid = main.findViewById(R.id.user_gridview);
        // The grid item view is built from the adapter so the click at position 2 carries a view.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2); // 消息
        Activity msg = driver.next();
        assertTrue(waitFor(() -> "您有3条订单消息,请注意查看".equals(text(msg, R.id.tv_msg_num1))));

        tap(msg, R.id.linear1);
        Activity orders = driver.next();
        ListView lv = list(orders, R.id.plv, 15);
        more(orders, R.id.plv, 16);
        // Tapping the newest message opens the order detail with that order's id and marks the
        // message read on the server.
        tap(row(lv, 0), R.id.linear1);
        Intent detail = shadowOf(driver.app).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("SJOrderDetailActivity"));
        assertEquals("3016", detail.getStringExtra("ORDERID")); // the newest message
        assertTrue(waitFor(() -> "1".equals(db("messages", "id", "9116", "read"))));
        tap(orders, R.id.messagelist_title_img);
        // Closing the list and handing its result back to the message centre drops the order
        // message count from 3 to 2.
        back(msg, orders);
        assertTrue(waitFor(() -> "您有2条订单消息,请注意查看".equals(text(msg, R.id.tv_msg_num1))));

        tap(msg, R.id.linear3);
        Activity system = driver.next();
        // The system list holds two messages.
        list(system, R.id.plv, 2);
        tap(system, R.id.messagelist_yd); // 已读
        assertTrue(waitFor(() -> "1".equals(db("messages", "id", "9302", "read"))));
        tap(system, R.id.messagelist_title_img);
        back(msg, system);
        // Marking them read hides the red count and shows the no-news text.
        assertTrue(waitFor(() -> find(msg, R.id.tv_red_num3).getVisibility() == View.GONE));
        assertEquals("暂无新消息", text(msg, R.id.tv_msg_num3));
    }

    @Test
    public void addClerkChecksEachFieldAndRefusesTakenMobile() throws Exception {
        tap(fromShopTab(R.id.shop_manager_people), R.id.manager_tv_add);
        Activity add = driver.next();
        tap(add, R.id.rb_yy);
        // Each missing field is reported in turn: name, mobile, password, role, then shop, each
        // check reached only once the earlier fields are filled.
        refused(add, "姓名不能为空");
        type(add, R.id.addclerk_name, "某人");
        refused(add, "手机号不能为空");
        // This mobile already belongs to the merchant account.
        type(add, R.id.addclerk_mobile, "13800138000");
        refused(add, "密码不能为空");
        type(add, R.id.addclerk_pwd, "pw1234");
        refused(add, "角色不能为空");
        tap(add, R.id.addclerk_role);
        inDialog(R.id.role_owner);
        refused(add, "请选择店铺");
        pickShop(add, 0);
        tap(add, R.id.btn_submit);
        // Every field passes on the device and the server refuses the taken mobile; the screen
        // stays open and the existing user's role is unchanged.
        assertTrue(waitFor(() -> "该手机号已注册".equals(toast())));
        assertFalse(add.isFinishing());
        assertEquals("商家", db("users", "mobile", "13800138000", "role"));
    }

    @Test
    public void clerkGetsNoClerkList() throws Exception {
        driver.launch();
        // A clerk account logs in in place of the merchant.
        Activity main = StartTest.logIn(driver, "13600136001", "111111");
        tap(main, R.id.main_tab_shop);
        tap(main, R.id.shop_manager_people);
        // The clerk list link is refused with a toast and no activity starts.
        assertEquals("您没有权限", toast());
        assertEquals(null, shadowOf(driver.app).getNextStartedActivity());
    }
}
