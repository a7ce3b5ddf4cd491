/*
 * Robolectric tests that drive the merchant app's shop screens through real clicks and typing,
 * with the Driver's server as backend. Each test clears saved preferences, launches the app and
 * logs in through StartTest.logIn. It then opens screens with open, fills fields with type and
 * submits. Helpers flatten views and server records into "|"-joined strings, so a whole screen or
 * record is compared in one assertion. Screens fill only after the server answers, so most reads
 * are wrapped in Driver.await. Server data is edited through driver.server before or between
 * screens, and reshow makes the home tab load again.
 */
package com.obsalia;

import static com.obsalia.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.activity.InformationActivity;
import com.obsalia.ui.activity.LocationActivity;
import com.obsalia.ui.activity.StoreListActivity;
import com.obsalia.ui.view.time1.WheelView1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.stream.Collectors;

/** Shops: home tab, shop list, create and edit, scores, supplier settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own Driver and
     * server data.
     */
    @Rule
    public final Driver driver = new Driver();

    /**
     * Clearing the preferences first removes any saved session, so the launch shows the login form
     * that logIn fills in.
     */
    private Activity home(String mobile, String password) throws Exception {
        SharedPrefHelper.getInstance().clear();
        driver.launch();
        return StartTest.logIn(driver, mobile, password);
    }

    /**
     * The tests treat this account as the owner of the two shops in the shop list.
     */
    private Activity merchant() throws Exception {
        return home("13300133000", "123456");
    }

    /**
     * The list fills after the server answers, so callers wait on its content rather than reading
     * it at once.
     */
    private ListView list(Activity main) throws Exception {
        return open(main, R.id.shop_manager).findViewById(R.id.storelist_listview);
    }

    /**
     * Assumes the click starts an activity, which driver.next then hands back.
     */
    private Activity open(Activity from, int id) throws Exception {
        Driver.click(from.findViewById(id));
        return driver.next();
    }

    /**
     * Each id adds its text and a "|", so two views showing 8:00 and 22:00 give "8:00|22:00|".
     * Every id must be a TextView, or the cast throws.
     */
    private static String texts(Activity a, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) a.findViewById(id)).getText() + "|").collect(Collectors.joining());
    }

    private static void click(Activity a, int id) {
        Driver.click(a.findViewById(id));
    }

    /**
     * A null view is passed, so the grid's listener can act only on the position; tap(main, 2)
     * opens the score months.
     */
    private static void tap(Activity main, int cell) {
        ((GridView) main.findViewById(R.id.shop_gridview)).performItemClick(null, cell, cell);
    }

    /**
     * Advances the main looper's clock by ms, running delayed tasks such as location updates
     * without real waiting.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Unwrapping a HeaderViewListAdapter keeps header and footer views out of the count. Every row
     * is built through getView with no recycled view, so rows that are not on screen are read too.
     */
    private static String rows(AdapterView<?> list, int... cell) {
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // With a cell id each row adds "text|"; without one it adds the row's full
            // Driver.texts and a newline.
            sb.append(cell.length > 0 ? ((TextView) row.findViewById(cell[0])).getText() + "|" : Driver.texts(row) + "\n");
        }
        return sb.toString();
    }

    /**
     * Reads only the money text of each home grid cell, one "|"-terminated figure per cell.
     */
    private static String grid(Activity main) {
        return rows(main.findViewById(R.id.shop_gridview), R.id.shop_gridview_money);
    }

    /**
     * Primitive fields come back as plain strings and nested objects or arrays as JSON text. A key
     * the record lacks throws a NullPointerException.
     */
    private String shop(String name, String... keys) {
        JsonObject shop = driver.server.find("shops", "name", name);
        return Arrays.stream(keys).map(k -> (shop.get(k).isJsonPrimitive() ? shop.get(k).getAsString() : shop.get(k).toString()) + "|").collect(Collectors.joining());
    }

    /**
     * Leaving the shop tab and returning is how these tests make the home tab show server changes
     * made after login.
     */
    private static void reshow(Activity main) {
        click(main, R.id.main_tab_order);
        click(main, R.id.main_tab_shop);
    }

    /**
     * The sheet is built asynchronously, so this waits until the newest dialog is showing and
     * holds the wanted view.
     */
    private static Dialog sheet(int id) {
        Driver.await(() -> getLatestDialog() != null && getLatestDialog().isShowing() && getLatestDialog().findViewById(id) != null);
        return getLatestDialog();
    }

    /**
     * The list gets child views only after layout, so this waits until row exists. The confirm
     * button is read from the latest dialog after the row is tapped.
     */
    private static void pick(Activity store, int view, int row) {
        click(store, view);
        ListView list = sheet(R.id.store_list).findViewById(R.id.store_list);
        assertTrue(Driver.waitFor(() -> list.getChildCount() > row));
        Driver.click(list.getChildAt(row).findViewById(R.id.picker_relative));
        Driver.click(getLatestDialog().findViewById(R.id.picker_yes));
    }

    /**
     * Wheel indexes are used as the hour and minute themselves; (8, 30) then (22, 30) later shows
     * as 8:30-22:30 on the server.
     */
    private static void time(Activity store, int view, int hour, int minute) {
        click(store, view);
        Dialog sheet = sheet(R.id.wv_hour);
        ((WheelView1) sheet.findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((WheelView1) sheet.findViewById(R.id.wv_minite)).setCurrentItem(minute);
        Driver.click(sheet.findViewById(R.id.time_yes));
    }

    /**
     * Writes a small file to external storage and delivers it as the result of the pick intent
     * with code -1, RESULT_OK.
     */
    private static void picture(Activity store, int view) throws Exception {
        Uri uri = Uri.fromFile(Files.write(new File(Environment.getExternalStorageDirectory(), "small.jpg").toPath(), "picture".getBytes()).toFile());
        click(store, view);
        Driver.click(sheet(R.id.head_dialog_tuku).findViewById(R.id.head_dialog_tuku));
        shadowOf(store).receiveResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), -1, new Intent().setData(uri));
        // Only the logo view is followed by a crop result; the other picture is taken straight
        // from the pick.
        if (view == R.id.store_head_relative) {
            shadowOf(store).receiveResult(new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*"), -1, null);
        }
    }

    /**
     * The expected toast is also the failure message, so a failing step reports which check it
     * expected.
     */
    private static void submit(Activity store, String toast) {
        click(store, R.id.store_bt);
        assertTrue(toast, showedToast(toast));
    }

    @Test
    public void homeTabShowsTheShopItsMonthsFiguresAndNotices() throws Exception {
        Activity main = merchant();
        // Waits for the shop name first, since the other home fields fill from the same server
        // answer.
        Driver.await(() -> texts(main, R.id.shop_create).equals("平安便利店|"));
        assertEquals("营业中|8:00-22:00|便利店|20|5|赵小二|", texts(main, R.id.shop_start, R.id.shop_start_time, R.id.shop_type,
                R.id.shop_start_money, R.id.shop_send_money, R.id.shop_pepole));
        assertEquals("￥0.00|0.00|0.00|￥0.00|", grid(main));

        // Only the order dated in the current month should move the figures; the one from a past
        // year must leave them untouched.
        driver.server.db.add("orders", JsonParser.parseString("[{shopid:'2431',price:'8000.00',status:'5',createTime:'" + YearMonth.now()
                + "-01 09:30:00'},{shopid:'2431',price:'99.00',status:'5',createTime:'2000-01-05 10:00:00'}]"));
        reshow(main);
        Driver.await(() -> grid(main).equals("￥8000.00|1.00|1.00|￥400.00|"));

        // The notice banner text is read as a whole, with the label and the message as separate
        // parts.
        Driver.await(() -> Driver.texts(main.findViewById(R.id.message_relative)).equals("通知： | 您有店铺信息待完善，请到店铺管理查看 |"));
        assertTrue(open(main, R.id.message_tv) instanceof StoreListActivity);
    }

    @Test
    public void noticesFewerOnReloadStillOpenAndRotate() throws Exception {
        // Adds a third notice for the merchant before login, so the banner first shows the
        // earliest one.
        JsonArray notices = driver.server.db.getAsJsonArray("notices");
        notices.add(JsonParser.parseString("{id:'3',uid:'1431',code:'2',message:'请上传营业执照'}"));
        Activity main = merchant();
        Driver.await(() -> Driver.texts(main.findViewById(R.id.message_relative)).equals("通知： | 请完善实名认证资料 |"));
        // Removing the first two notices leaves only the added one, so the reload after reshow
        // returns fewer notices than were first shown.
        notices.remove(0);
        notices.remove(0);
        reshow(main);
        assertTrue(open(main, R.id.message_tv) instanceof InformationActivity);
        Driver.await(() -> Driver.texts(main.findViewById(R.id.message_relative)).equals("通知： | 请上传营业执照 |"));
    }

    @Test
    public void managerWithoutShopIsToldSoOnTappingActivities() throws Exception {
        // Giving user 1433 an empty shops array makes the activities cell hit the no-shop toast.
        driver.server.find("users", "id", "1433").add("shops", new JsonArray());
        click(home("13300133003", "654321"), R.id.shop_huodong);
        assertTrue(showedToast("暂未关联店铺"));
    }

    @Test
    public void shopListShowsEachShopWithItsStatus() throws Exception {
        // Both shops appear in order, each with its number, status, address, prices, staff and
        // goods-sync setting.
        ListView rows = list(merchant());
        Driver.await(() -> rows(rows).equals("店铺编号：001 | 平安便利店 | 正常营业 | 北京市东城区 人民路1号 | 便利店 | 20 | 5 | 13300133000 | 赵小二 | 已同步默认商品 |\n"
                + "店铺编号：002 | 平安水果店 | 暂停营业 | 北京市西城区 光明街8号 | 水果店 | 30 | 6 | 13300133001 | 冯店长 | 不同步默认商品 |\n"));
    }

    @Test
    public void createToastsEachMissingFieldThenStoresShopAndPictures() throws Exception {
        Activity main = merchant();
        Activity store = open(open(main, R.id.shop_manager), R.id.title_bar_content);
        // Submitting before each field is filled walks the validation toasts in the order the form
        // checks them.
        submit(store, "请输入店铺名字");
        type(store, R.id.store_name, "新开超市");
        submit(store, "请选择定位地址");
        AMapLocation fix = new AMapLocation("gps");
        fix.setAddress("北京市朝阳区建国路88号");
        // The test location is delivered only when the looper clock advances, so later(2000)
        // follows before the location text is read.
        AMapLocationClient.setTestLocation(fix);
        later(2000);
        assertEquals("北京市朝阳区建国路88号|", texts(store, R.id.store_location));
        click(store, R.id.store_type);
        // The third chip of the type sheet is chosen.
        Driver.click(((ViewGroup) sheet(R.id.flowlayout).findViewById(R.id.flowlayout)).getChildAt(2));
        Activity place = open(store, R.id.store_location);
        type(place, R.id.location_address, "上海市世纪大道1号");
        click(place, R.id.location_sure);
        // Robolectric does not pass a finished activity's result back, so the location screen's
        // result is handed to the store screen by hand.
        shadowOf(store).receiveResult(new Intent(store, LocationActivity.class), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        later(5000); // the device keeps reporting
        // The typed address must survive the location updates that keep arriving.
        assertEquals("超市|上海市世纪大道1号|", texts(store, R.id.store_type, R.id.store_location));
        submit(store, "请输入详细地址");
        type(store, R.id.store_address, "1号楼");
        submit(store, "请选择店长");
        pick(store, R.id.store_shopowner, 0);
        submit(store, "请输入手机号");
        type(store, R.id.store_mobile, "13900001111");
        pick(store, R.id.store_clerk, 1);
        time(store, R.id.store_start_time, 8, 30);
        time(store, R.id.store_stop_time, 22, 30);
        submit(store, "请输入起送价");
        type(store, R.id.store_start_money, "15");
        submit(store, "请输入配送费");
        type(store, R.id.store_send_money, "3");
        submit(store, "请输店铺面积");
        type(store, R.id.store_area, "120");
        submit(store, "选择商店logo");
        picture(store, R.id.store_head_relative);
        submit(store, "上传商店营业执照");
        picture(store, R.id.store_yyzz_img);
        click(store, R.id.store_bt);
        // The screen finishes only after the server accepts the shop, so the success toast is
        // checked afterwards.
        Driver.await(store::isFinishing);
        assertTrue(showedToast("店铺已提交，等待审核"));

        // The new shop is stored with status -3 and its two times joined into one shopTime field.
        assertEquals("-3|8:30-22:30|", shop("新开超市", "status", "shopTime"));
        // Each stored picture name must resolve to a file the server serves with content.
        for (String picture : shop("新开超市", "headPic", "license").split("\\|")) {
            assertTrue(new URL(driver.server.fileUrl(picture)).openStream().readAllBytes().length > 0);
        }
        ListView rows = list(main);
        // The new shop shows as the third entry, under review, with the typed address after the
        // location.
        Driver.await(() -> rows(rows).contains("店铺编号：003 | 新开超市 | 审核中 | 上海市世纪大道1号 1号楼 | 超市 | 15 | 3 | 13900001111 | 冯店长 | 钱小三 | 已同步默认商品 |"));
    }

    @Test
    public void editedShopIsSavedAndShowsOnTheHomeTab() throws Exception {
        Activity main = merchant();
        ListView rows = list(main);
        // Waits for both rows before building row 0, which otherwise would not exist in the
        // adapter yet.
        Driver.await(() -> rows.getCount() == 2);
        // The row is built through the adapter rather than taken from the screen, so its button
        // works without layout.
        Driver.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.store_modify));
        Activity store = driver.next();
        Driver.await(() -> texts(store, R.id.store_name).equals("平安便利店|"));
        assertEquals("便利店|北京市东城区|赵小二|8:00|22:00|", texts(store, R.id.store_type, R.id.store_location, R.id.store_clerk,
                R.id.store_start_time, R.id.store_stop_time));
        type(store, R.id.store_start_money, "25");
        click(store, R.id.rb_ztyy);
        click(store, R.id.store_bt);
        Driver.await(store::isFinishing);
        assertTrue(showedToast("修改成功"));
        // Choosing rb_ztyy on a shop saves status -1, and the home tab then shows it as paused.
        assertEquals("25|-1|", shop("平安便利店", "startPrice", "status"));
        reshow(main);
        Driver.await(() -> texts(main, R.id.shop_start_money, R.id.shop_start, R.id.shop_pepole).equals("25|暂停营业|赵小二|"));
    }

    /**
     * After a 500 ms wait the first page has 15 months; scrolling to the end loads 3 more, for 18.
     */
    private ListView scores(Activity main) throws Exception {
        tap(main, 2);
        PullToRefreshListView plv = driver.next().findViewById(R.id.plv);
        later(500);
        ListView list = plv.getRefreshableView();
        Driver.await(() -> rows(list).split("\n").length == 15);
        plv.scrollToLastItem();
        Driver.await(() -> rows(list).split("\n").length == 18);
        return list;
    }

    @Test
    public void monthlyScoresArePagedForManagerAndMerchant() throws Exception {
        String shown = rows(scores(home("13300133003", "654321")));
        // Only the first and last months are checked, so the rows between may vary.
        assertTrue(shown, shown.startsWith("2024-06 | 5.0 |\n2024-05 | 4.7 |") && shown.endsWith("2023-01 | 3.5 |\n"));

        ListView months = scores(merchant());
        // The first month row holds a nested list with one line per shop and their average above
        // it.
        View june = ((HeaderViewListAdapter) months.getAdapter()).getWrappedAdapter().getView(0, null, months);
        assertEquals("2024-06 | 平均分： | 4.8 |", Driver.texts(june));
        assertEquals("平安水果店 | 5.0 |\n平安便利店 | 4.6 |\n", rows(june.findViewById(R.id.seesorce_myList)));
    }

    @Test
    public void supplierSavesMobileStartPriceAndPause() throws Exception {
        Activity main = home("13300133006", "444444");
        Driver.await(() -> texts(main, R.id.shop_create, R.id.shop_start, R.id.shop_start_money).equals("鲜果批发|营业中|100|"));
        Activity settings = open(main, R.id.rela_manager);
        // A mobile number that is too short is refused with a toast, and the screen stays open.
        type(settings, R.id.et_cg_mobile, "1330013");
        click(settings, R.id.tv_sure_modify);
        Driver.await(() -> showedToast("手机号格式不正确"));
        type(settings, R.id.et_cg_mobile, "13300133099");
        type(settings, R.id.et_cg_startprice, "120");
        click(settings, R.id.rb_ztyy);
        click(settings, R.id.tv_sure_modify);
        Driver.await(settings::isFinishing);
        // For a supplier, rb_ztyy stores status 0, not the -1 a shop edit stores.
        assertEquals("13300133099|120|0|", shop("鲜果批发", "tel", "startPrice", "status"));
    }

    @Test
    public void pausedSupplierSavingOnlyItsMobileStaysPaused() throws Exception {
        // Starting the supplier paused checks that saving only the mobile keeps status 0.
        driver.server.find("shops", "name", "鲜果批发").addProperty("status", "0");
        Activity main = home("13300133006", "444444");
        Driver.await(() -> texts(main, R.id.shop_start).equals("暂停营业|"));
        Activity settings = open(main, R.id.rela_manager);
        type(settings, R.id.et_cg_mobile, "13300133099");
        click(settings, R.id.tv_sure_modify);
        Driver.await(settings::isFinishing);
        assertEquals("13300133099|0|", shop("鲜果批发", "tel", "status"));
    }

    @Test
    public void loginRoutesAndRefusalsOfStatusAndRole() throws Exception {
        ListView rows = home("13300133011", "111111").findViewById(R.id.storelist_listview); // isJump "2"
        Driver.await(() -> rows(rows).contains("孙记超市 | 审核中"));
        // A shop under review refuses editing with a toast.
        Driver.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.store_modify));
        assertTrue(showedToast("店铺正在审核中不能修改"));

        Activity store = home("13300133012", "222222"); // isJump "3"
        Driver.await(() -> texts(store, R.id.store_name, R.id.store_is_or_no).equals("周家小馆|是否同步默认商品?|"));

        // Home grid cell 3 and naming a shop owner are both refused for this manager.
        Activity main = home("13300133003", "654321");
        tap(main, 3);
        assertTrue(showedToast("您没有权限查看"));
        Driver.click(open(main, R.id.shop_manager).findViewById(R.id.store_shopowner));
        assertTrue(showedToast("您没有指定店长的权利"));
    }

    @Test
    public void shopWithoutClosingTimeOpensForEditing() throws Exception {
        // A shopTime with a start time but no closing time must still open the edit form.
        driver.server.find("shops", "name", "平安便利店").addProperty("shopTime", "8:00");
        ListView rows = list(merchant());
        Driver.await(() -> rows.getCount() == 2);
        Driver.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.store_modify));
        Activity store = driver.next();
        Driver.await(() -> texts(store, R.id.store_name).equals("平安便利店|"));
        assertEquals("8:00|", texts(store, R.id.store_start_time));
    }
}
