/*
 * Robolectric tests of the orders tab and the screens around it: order list pages, order detail
 * and its step button, refusal, search by customer mobile, pay-code orders, calls and SMS, and
 * push broadcasts. Most tests log in as the merchant through StartTest.logIn and check results
 * both on screen and in driver.server's orders table, which the app's requests change. ordersTab
 * fills tab and plv, which settle, ids, showTab and open all rely on, so it must run first in the
 * tests that use them. setUp registers each raw sound with ShadowMediaPlayer and records every
 * created player, so played can tell which sound started.
 */
package com.obsalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.ui.activity.CollectionJPushActivity;
import com.obsalia.ui.activity.JPushCashAuditDialog;
import com.obsalia.ui.activity.MyFenRunActivity;
import com.obsalia.ui.activity.WebViewActivity;
import com.obsalia.ui.bean.OrderModel;
import com.obsalia.ui.fragment.OrderFragment;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The orders tab, order detail and its steps, search, pay-code orders, pushes. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private static final String MSG = JPushInterface.ACTION_MESSAGE_RECEIVED;
    private static final String EXTRA = JPushInterface.EXTRA_EXTRA;
    private static final String TITLE = JPushInterface.EXTRA_TITLE;
    /**
     * Payload written with single quotes, which push turns into double quotes; tests change the
     * oid or type by plain string replace.
     */
    private static final String NEW_ORDER = "{'pushtype':'order','pushinfo':{'oid':'3001','type':'1'}}";
    @Rule
    public final Driver driver = new Driver();
    /**
     * The orders fragment's root view and its list, set by ordersTab and null until it runs.
     */
    private View tab;
    private PullToRefreshListView plv;
    /**
     * Shadows of every MediaPlayer the app creates during the test, filled by the listener set in
     * setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        for (int raw : new int[] {R.raw.aa, R.raw.bb, R.raw.fh, R.raw.sd}) { // the device plays the raw sounds
            // Each sound needs media info registered under its resource URI before the app plays
            // it; the MediaInfo arguments are a 60000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obsalia/" + raw), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Joins the texts of the whole window through Driver.texts; the assertions compare against its
     * " | " joined runs.
     */
    private static String texts(Activity activity) {
        return Driver.texts(activity.getWindow().getDecorView());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private String status(String id) {
        return driver.server.find("orders", "id", id).get("status").getAsString();
    }

    /**
     * Runs half a second of posted main-looper work so delayed loads begin, then waits until the
     * list has stopped refreshing.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Driver.waitFor(() -> !plv.isRefreshing()));
    }

    /**
     * Reads ids from the adapter the header-wrapped list holds, not from drawn rows, so orders off
     * the screen count too; index 0 is the first order.
     */
    private List<String> ids() {
        ListAdapter rows = ((HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((OrderModel) rows.getItem(i)).id);
        }
        return ids;
    }

    private void ordersTab() throws Exception {
        driver.launch();
        MainActivity main = (MainActivity) StartTest.logIn(driver, "13800138000", "123456");
        Driver.click(main.findViewById(R.id.main_tab_order));
        // Scans every fragment and keeps the view of the last OrderFragment; tab keeps its old
        // value for any other fragment.
        main.getSupportFragmentManager().getFragments().forEach(f -> tab = f instanceof OrderFragment ? f.getView() : tab);
        plv = tab.findViewById(R.id.plv);
        settle();
    }

    private void showTab(int id) {
        Driver.click(tab.findViewById(id));
        settle();
    }

    /** Taps the order's row (after the list's header row). */
    private Activity open(String id) throws Exception {
        // ListView positions count the header row, so the order's adapter index is shifted by one;
        // an id not in the list gives index -1 and position 0, the header.
        plv.getRefreshableView().performItemClick(null, ids().indexOf(id) + 1, 0);
        Activity screen = driver.next();
        // The detail fills in after its request, so the test waits until the order number, DD2001
        // followed by the id, appears on screen.
        assertTrue(Driver.waitFor(() -> texts(screen).contains("DD2001" + id)));
        return screen;
    }

    private Intent started() {
        Intent intent = shadowOf(driver.app).getNextStartedActivity(); // the newest; older ones are dropped
        // Clearing makes the next call return only activities started after this point, or null
        // when nothing started.
        shadowOf(driver.app).clearNextStartedActivities();
        return intent;
    }

    /** A push as the JPush service delivers it: a broadcast with its action and extras (' stands for "). */
    private void push(String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras come as key and value pairs, the key at even indexes and its value right after
        // it.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1].replace('\'', '"'));
        }
        driver.app.sendBroadcast(intent);
        // Idling the main looper runs the app's receiver before the test looks for its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean played(int raw) {
        // A sound counts only while its player is in STARTED; a player created for another
        // resource, or one not started, does not.
        return players.stream().anyMatch(p -> p.getSourceResId() == raw && p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void ordersTabListsPendingDoneAndAllInPagesWithBadge() throws Exception {
        ordersTab();
        // The first load shows the pending orders, seven of them, and the badge counts the same
        // seven.
        assertEquals(List.of("3001", "3002", "3003", "3014", "3004", "3005", "3006"), ids());
        assertEquals("7", text(tab.findViewById(R.id.tv_newOrder_num)));
        showTab(R.id.linear_newOrder);
        assertEquals(List.of("3001", "3002", "3003", "3014", "3004", "3005", "3006"), ids());
        showTab(R.id.linear_alreadywc);
        // A pull-down refresh on the finished tab must leave the same four orders.
        plv.smoothScrollPull();
        settle();
        assertEquals(List.of("3012", "3008", "3009", "3010"), ids());
        ListAdapter rows = ((HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter();
        View payCode = rows.getView(0, rows.getView(1, null, plv), plv); // 3012, with no address, on 3008's recycled row
        // Both fields come out empty, so binding a pay-code order clears the address and phone the
        // recycled row still held.
        assertEquals("", text(payCode.findViewById(R.id.tv_address)) + text(payCode.findViewById(R.id.tv_phone)));
        Dialog before = ShadowDialog.getLatestDialog();
        Driver.click(payCode.findViewById(R.id.tv_phone));
        assertSame(before, ShadowDialog.getLatestDialog()); // nobody to call
        showTab(R.id.linear_psz);
        // The delivering tab's first page holds ten orders; scrolling to the end loads page two,
        // four more.
        assertEquals(10, ids().size());
        plv.scrollToLastItem();
        assertTrue(Driver.waitFor(() -> ids().size() == 14)); // page 2 added
    }

    @Test
    public void detailShowsOrderAndStepButtonWalksItThroughDeliveryOrPickup() throws Exception {
        ordersTab();
        Activity detail = open("3001");
        assertTrue(texts(detail).contains("张先生 | 联系电话 | 13911110001 | 收货地址 | 人民路10号3单元502"));
        assertTrue(texts(detail).contains("可口可乐 | x2 | ￥3.50 | 全麦面包 | x1 | ￥12.80 | 商品金额 | ￥24.80"));
        TextView step = detail.findViewById(R.id.tv_lx_user);
        // Each triple is the button text before the tap, the server status after it and the button
        // text after it: three taps move the order to 2, then 3, then 4.
        for (String[] w : new String[][] {{"确认订单", "2", "配送"}, {"配送", "3", "确认送达"}, {"确认送达", "4", "未确认收货"}}) {
            assertEquals(w[0], text(step));
            Driver.click(step);
            assertTrue(Driver.waitFor(() -> w[2].equals(text(step))));
            // The status is read only once the button text has changed, which follows the server's
            // reply.
            assertEquals(w[1], status("3001"));
        }

        showTab(R.id.linear_newOrder);
        TextView done = open("3005").findViewById(R.id.tv_lx_user); // picked up at the shop, no address
        Driver.click(done);
        assertTrue(Driver.waitFor(() -> "已确认提货".equals(text(done))));
        // A pickup order goes straight to status 4 in one tap.
        assertEquals("4", status("3005"));
    }

    @Test
    public void refusingNewOrderNeedsReasonThenClosesScreenAndRefusesIt() throws Exception {
        ordersTab();
        Activity detail = open("3002");
        TextView refuse = detail.findViewById(R.id.tv_order_state);
        // The refuse button's text starts with 拒单( once the detail has loaded, so waiting for it
        // makes the click land on a loaded screen.
        assertTrue(Driver.waitFor(() -> text(refuse).startsWith("拒单(")));
        Driver.click(refuse);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Driver.click(dialog.findViewById(R.id.tv_btn_sure));
        // Submitting with an empty reason is refused with a toast, and the detail stays open.
        assertTrue(Driver.waitFor(() -> "请填写拒单理由".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(detail.isFinishing());

        ((EditText) dialog.findViewById(R.id.et_content)).setText("商品缺货");
        Driver.click(dialog.findViewById(R.id.tv_btn_sure));
        // With a reason filled in, refusal finishes the detail screen and sets the order's server
        // status to -3.
        assertTrue(Driver.waitFor(detail::isFinishing));
        assertEquals("拒单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("-3", status("3002"));
    }

    @Test
    public void searchByCustomerMobileSuggestsNumbersAndListsTheirOrders() throws Exception {
        ordersTab();
        EditText inline = tab.findViewById(R.id.et_search_content);
        inline.setText("1391111");
        Driver.click(tab.findViewById(R.id.img_search));
        // Seven digits fail the mobile format check, so no search is sent.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        inline.setText("13911110001");
        Driver.click(tab.findViewById(R.id.img_search));
        ListView found = tab.findViewById(R.id.lv_search);
        // A full number shows the inline result list with that customer's three orders.
        assertTrue(Driver.waitFor(() -> found.isShown() && found.getCount() == 3));

        Driver.click(inline);
        Activity search = driver.next();
        EditText mobile = search.findViewById(R.id.search_et);
        mobile.requestFocus(); // the user taps into the field
        // Robolectric does not track focus on its own, so the activity's current focus is set to
        // the field by hand.
        shadowOf(search).setCurrentFocus(mobile);
        mobile.setText("13911");
        assertTrue(Driver.waitFor(() -> shadowOf(driver.app).getLatestPopupWindow() != null));
        ListView suggestions = shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listView);
        // Position 1 picks the second suggestion; choosing it fills the field and runs the search,
        // which finds two orders.
        suggestions.performItemClick(null, 1, 0);
        assertEquals("13911110002", text(mobile));
        ListView results = search.findViewById(R.id.search_myList);
        assertTrue(Driver.waitFor(() -> results.isShown() && results.getCount() == 2));

        mobile.setText("15800000001"); // a customer of another shop
        // A number with no orders at this shop hides the result list and shows the empty message.
        assertTrue(Driver.waitFor(() -> !results.isShown()));
        assertEquals("没有订单", text(search.findViewById(R.id.search_tv_fdj)));
    }

    @Test
    public void payCodeOrderShowsStatusPayTypeAndSumsAndExplainsTheFee() throws Exception {
        ordersTab();
        showTab(R.id.linear_alreadywc);
        Activity pay = open("3012");
        assertTrue(texts(pay).startsWith("扫码支付订单 | 订单完成 | 幸福便利店 | 13800138000"));
        // Fee and the merchant's amount are compared as the texts the screen shows, in their
        // on-screen order.
        assertTrue(texts(pay).contains("¥40.00 | 服务费 | 说明 | ¥0.30 | 商家实收 | ¥44.70 | 支付方式 | 微信"));
        Driver.click(pay.findViewById(R.id.fwf_sm));
        assertTrue(texts(driver.next()).startsWith("服务费说明")); // FWFActivity
    }

    @Test
    public void newOrderPushRefreshesOrdersTabAndBadgeAndRings() throws Exception {
        ordersTab();
        showTab(R.id.linear_newOrder);
        // The new order is a deep copy of order 3001 under id 3020, added to the server's orders
        // before the push so the refresh it causes finds eight pending orders.
        JsonObject order = driver.server.find("orders", "id", "3001").deepCopy();
        order.addProperty("id", "3020");
        driver.server.db.getAsJsonArray("orders").add(order);
        push(MSG, TITLE, "您有新的订单", EXTRA, NEW_ORDER.replace("3001", "3020"));
        settle();
        assertTrue(ids().size() == 8 && ids().contains("3020"));
        assertTrue(Driver.waitFor(() -> "8".equals(text(tab.findViewById(R.id.tv_newOrder_num)))));
        // A titled new-order push also plays the aa sound.
        assertTrue(played(R.raw.aa));
    }

    @Test
    public void pushesOpenTheirScreensAndNotificationTapsRouteToTheCodesScreens() throws Exception {
        driver.launch();
        StartTest.logIn(driver, "13800138000", "123456");
        // An activity push opens its screen at once, showing the title and the reason from the
        // payload.
        push(MSG, TITLE, "活动审核未通过", EXTRA, "{'pushtype':'activity','type':'2','reason':'活动时间不合规'}");
        assertTrue(texts(driver.next()).startsWith("活动审核未通过 | 活动时间不合规 | 取消 | 修改活动"));

        push(MSG, TITLE, "保证金审核未通过", JPushInterface.EXTRA_MESSAGE, "请补充营业执照", EXTRA, "{'pushtype':'bond','type':'2'}");
        assertTrue(texts(driver.next()).startsWith("保证金审核未通过 | 请补充营业执照 | 知道了"));

        // This qrcodePay push has no title and a numeric money value, yet still opens the
        // collection screen with the amount and time.
        push(MSG, EXTRA, "{'pushtype':'qrcodePay','pushinfo':{'oid':'3012','money':50.00,'time':'2026-12-01 10:00:00'}}");
        Activity paid = driver.next();
        assertTrue(texts(paid).startsWith("收款成功 | ￥50.00 | 收款时间：2026-12-01 10:00:00"));
        Driver.click(paid.findViewById(R.id.collection_see));
        assertEquals("3012", started().getStringExtra("OID")); // PayCodeOrderActivity

        // Each entry is a payload, the class a notification tap must start, and a text that screen
        // must show; an empty text skips starting it.
        String[][] pushes = {{NEW_ORDER.replace("'1'", "'0'"), MainActivity.class.getName(), ""},
            {"{'pushtype':'bills','pushinfo':{'bbid':'2','btype':'3','pbid':'0'}}", MyFenRunActivity.class.getName(), ""},
            {"{'pushtype':'message','pushinfo':{'url':'http://127.0.0.1/hd'}}", WebViewActivity.class.getName(), "活动"},
            {"{'pushtype':'bond','type':'1'}", JPushCashAuditDialog.class.getName(), "保证金已退回"},
            {"{'pushtype':'qrcodePay','pushinfo':{'oid':'3012','money':'50.00'}}", CollectionJPushActivity.class.getName(), "￥50.00"}};
        for (String[] p : pushes) {
            // The message broadcast comes first, and whatever it starts is cleared, so only the
            // tap's activity is checked next.
            push(MSG, TITLE, "用户已确认收货", EXTRA, p[0]);
            started();
            // The tap carries the alert text that the bond entry expects its dialog to show.
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "保证金已退回", EXTRA, p[0]);
            Intent opened = started();
            assertEquals(p[1], opened.getComponent().getClassName());
            assertTrue(p[2].isEmpty() || texts(driver.start(opened)).contains(p[2]));
        }
        // played only shows some bb player reached STARTED during these pushes.
        assertTrue(played(R.raw.bb));
    }

    @Test
    public void callAndSmsCarryTheCustomersNumberAndText() throws Exception {
        ordersTab();
        Activity detail = open("3001");
        Driver.click(detail.findViewById(R.id.order_phone));
        Driver.click(ShadowDialog.getLatestDialog().findViewById(R.id.order_mobile_yes));
        Intent dial = started();
        // Action and data are joined into one string so a single assertion checks both.
        assertEquals(Intent.ACTION_CALL + " tel:13911110001", dial.getAction() + " " + dial.getDataString());

        Driver.click(detail.findViewById(R.id.order_sendmsg));
        Dialog sms = ShadowDialog.getLatestDialog();
        // The second SMS template is chosen; its body tells the customer the order arrived and
        // gives the merchant's mobile.
        Driver.click(sms.findViewById(R.id.cb_msg2));
        Driver.click(sms.findViewById(R.id.tv_sure));
        Intent send = started();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13911110001", send.getAction() + " " + send.getDataString());
        assertTrue(send.getStringExtra("sms_body").matches("【便民优选】你好，您的订单已送达.*联系13800138000.*"));
    }

    @Test
    public void newOrderPushAtLoginScreenOnlyRings() throws Exception {
        for (String name : new String[] {"plv", "mSh"}) {
            Field field = OrderFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            // OrderFragment holds plv and mSh in static fields that carry over between tests in
            // the same JVM, so they are cleared through reflection.
            field.set(null, null); // a fresh process: no orders tab yet
        }
        driver.launch();
        // The login screen is taken but nobody logs in, so the push arrives with no main screen.
        driver.next();
        push(MSG, TITLE, "您有新的订单", EXTRA, NEW_ORDER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(played(R.raw.aa));
        // The push rings but starts no activity.
        assertNull(started());
    }

    @Test
    public void contactingPickupCustomerWithoutAddressKeepsDetailOpen() throws Exception {
        ordersTab();
        Activity detail = open("3005"); // picked up at the shop, no address
        // One tap on a pickup order's step button turns the other button into 联系客户.
        Driver.click(detail.findViewById(R.id.tv_lx_user));
        TextView contact = detail.findViewById(R.id.tv_order_state);
        assertEquals("联系客户", text(contact));
        Driver.click(contact);
        assertFalse(detail.isFinishing());
        assertNull(started()); // nobody to call
    }

    @Test
    public void orderPushWithoutTitleRingsNothing() throws Exception {
        ordersTab();
        // With no title extra the same push plays no sound, unlike the titled push in the
        // new-order test.
        push(MSG, EXTRA, NEW_ORDER);
        assertFalse(played(R.raw.aa));
    }
}
