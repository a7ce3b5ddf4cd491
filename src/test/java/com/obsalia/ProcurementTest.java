/*
 * Robolectric tests of the procurement flow reached from the me tab's grid position 3. addresses,
 * procurement and soySauceSearch each build on the previous helper, so a test starts at the depth
 * it needs: address list, supplier list or supplier search. Lists are pull-to-refresh views, read
 * through rows and row, which ask the adapter for fresh row views and so also see rows that are
 * off screen. Cart contents are read from the app's local CGCarInfoDao, and order state from the
 * cgorders table in the driver's server db. Tests that change Locale or the Ping++ test result do
 * so for the rest of that test, and Locale is restored in a finally block.
 */
package com.obsalia;

import static com.obsalia.Driver.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** Procurement, from the me tab's 采购 entry (a 商家). */
@RunWith(RobolectricTestRunner.class)
public class ProcurementTest {
    /**
     * Each test gets its own Driver, with the app, the server db and driver.next() for started
     * activities.
     */
    @Rule
    public final Driver driver = new Driver();

    /** Runs the looper and its clock (lists pull after 500 ms) until the condition holds. */

    private static void on(Object in, int id) {
        // The target can be an activity or any view, such as a row built by row(), and id is
        // looked up inside it.
        Driver.click(in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
    }

    private static void tap(AdapterView<?> list, int position) {
        // No row view is passed. Idling the looper runs the work the click posted, so an activity
        // it starts is ready for driver.next().
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity in, int id, String text) {
        // Focus is set before the text so that code checking which field is focused acts on this
        // one. placeSearchPressedBeforeTappingIntoTheField depends on the case where no field was
        // focused.
        shadowOf(in).setCurrentFocus(in.findViewById(id)); // the user taps into it
        ((EditText) in.findViewById(id)).setText(text);
    }

    private static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row each time. Rows off screen can
        // therefore be read, and a row read after a click reflects the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // A list with no adapter yet gives an empty string, and each row's texts end with a
        // newline.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(Driver.texts(row(list, i))).append('\n');
        }
        return sb.toString();
    }

    private static ListView list(Activity in, int id) {
        // The pull-to-refresh widget wraps the ListView that holds the rows.
        return ((PullToRefreshListView) in.findViewById(id)).getRefreshableView();
    }

    private static ListView tab(Activity home, String tag) {
        // The tag is the one the home activity gives each tab's fragment, such as "cg_collection"
        // or "cg_order".
        View page = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.plv)).getRefreshableView();
    }

    private static void more(ListView list, int shops) {
        ((PullToRefreshListView) list.getParent().getParent()).pullUpToRefresh();
        // Every shop row shows 起送价, so the count of pieces from splitting on it, minus one, is the
        // number of shops loaded.
        Driver.await(() -> rows(list).split("起送价").length - 1 == shops);
    }

    private View popup(int id) {
        return shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private String cart(String shop) {
        StringBuilder sb = new StringBuilder();
        // Each item appends its name and then its count, so two 纯牛奶 followed by one 香蕉 give
        // "纯牛奶2香蕉1".
        CGCarInfoDao.getInstance(driver.app).queryData(shop).forEach(e -> sb.append(e.name).append(e.num));
        return sb.toString();
    }

    private String order(String id, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            JsonElement value = driver.server.find("cgorders", "id", id).get(key);
            // A missing key appends "null". Values are separated by spaces, so order("5006",
            // "price", "status") gives "95 0".
            sb.append(value == null ? null : value.getAsString()).append(' ');
        }
        return sb.toString().trim();
    }

    /** Start → log in → me tab → 采购: the address list. */
    private Activity addresses() throws Exception {
        driver.launch();
        Activity main = StartTest.logIn(driver, "13800138000", "123456");
        on(main, R.id.main_tab_user);
        tap(main.findViewById(R.id.user_gridview), 3);
        Activity list = driver.next();
        // The list is ready once the first address's holder appears.
        Driver.await(() -> rows(list.findViewById(R.id.cg_address_list)).contains("王老板"));
        return list;
    }

    /** Procurement for the first address: its suppliers. */
    private Activity procurement() throws Exception {
        // Tapping the first address opens the supplier list for it.
        tap(addresses().findViewById(R.id.cg_address_list), 0);
        Activity home = driver.next();
        Driver.await(() -> rows(list(home, R.id.plv)).contains("优品零食供应"));
        return home;
    }

    /** Opens the supplier search from the procurement page and searches for 酱油. */
    private Activity soySauceSearch() throws Exception {
        on(procurement(), R.id.img_search);
        Activity search = driver.next();
        // Typing alone starts the search, and no button is pressed.
        type(search, R.id.et_seach_content, "酱油");
        return search;
    }

    @Test
    public void addressesListAddRefusedEditDeleteAndChoose() throws Exception {
        Activity list = addresses();
        ListView lv = list.findViewById(R.id.cg_address_list);
        on(list, R.id.cg_address_add);
        // An empty form is refused, and the name is the first field checked.
        on(driver.next(), R.id.add_yes);
        assertTrue(ShadowToast.showedToast("请输入姓名"));

        // The cg_address_mr button on row 1 opens that address for editing.
        on(row(lv, 1), R.id.cg_address_mr);
        Activity edit = driver.next();
        // This seven-digit number is refused by the server with a format toast.
        type(edit, R.id.et_mobile, "1390000"); // the stand-in refuses it
        on(edit, R.id.add_yes);
        Driver.await(() -> ShadowToast.showedToast("手机号格式不正确"));
        type(edit, R.id.et_mobile, "13900002222");
        on(edit, R.id.add_yes);
        Driver.await(edit::isFinishing);
        // The list reloads in onRestart, which the test calls itself because the editor finished
        // without a back step to the list.
        ReflectionHelpers.callInstanceMethod(list, "onRestart"); // shown again
        Driver.await(() -> rows(lv).contains("李会计 | 13900002222"));
        // Deleting row 0 leaves one address, and tapping it selects that address for the next
        // screen, whose title shows it.
        on(row(lv, 0), R.id.cg_address_del);
        Driver.await(() -> lv.getAdapter().getCount() == 1);

        tap(lv, 0);
        assertEquals("北京市西城区 光明街8号", text(driver.next(), R.id.billrecord_title_tv));
    }

    @Test
    public void addressAddedWithPlaceSearchedInChosenCity() throws Exception {
        Activity list = addresses();
        on(list, R.id.cg_address_add);
        Activity form = driver.next();
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_mobile, "13711112222");
        type(form, R.id.et_address, "3号楼");
        on(form, R.id.location_tv);
        Activity place = driver.next();
        on(place, R.id.tv_city);
        Activity cities = driver.next();
        // City list position 2 is the city the place search then runs in, so only its one match is
        // returned.
        tap(cities.findViewById(R.id.sort_city_list), 2);
        back(cities, place);
        type(place, R.id.location_et, "王府井");
        on(place, R.id.location_bt);
        ListView found = place.findViewById(R.id.location_mylist1);
        Driver.await(() -> found.getAdapter().getCount() == 1); // in 天津
        tap(found, 0);
        back(place, form);
        on(form, R.id.add_yes);
        Driver.await(form::isFinishing);
        back(form, list);
        // The saved address joins the city, district and chosen place with the typed detail after
        // a space.
        Driver.await(() -> rows(list.findViewById(R.id.cg_address_list)).contains("张三 | 13711112222 | 天津市和平区王府井百货(天津店) 3号楼"));
    }

    @Test
    public void supplierShopsPagedForAddressAndFavourites() throws Exception {
        // This adds 32 Beijing shops with ids "410" to "4131", all favourites of user 1001. Both
        // lists then need two pull-ups, first to 30 shops and then to 35.
        for (int i = 0; i < 32; i++) { // more suppliers here, all favourites
            driver.server.db.getAsJsonArray("cgShops").add(JsonParser.parseString("{id:'41" + i
                    + "',name:'供应商',startPrice:'30',distributionPrice:'3',stat:'1',cities:['北京']}"));
            driver.server.db.getAsJsonArray("cgFavourites").add(JsonParser.parseString("{userId:'1001',shopid:'41" + i + "'}"));
        }
        Activity home = procurement();
        ListView shops = list(home, R.id.plv);
        // The leading newline is the empty first row's text.
        assertTrue(rows(shops).startsWith("\n鲜丰食品批发 | 收藏 | 纯牛奶 "));
        assertFalse(rows(shops).contains("津门粮油") || rows(shops).contains("旺客饮品")); // Tianjin only; closed
        more(shops, 30);
        more(shops, 35);
        // Checking row 1's box stores favourite 4001. The redrawn row shows the box checked from
        // adapter data.
        on(row(shops, 1), R.id.cg_cb);
        Driver.await(() -> driver.server.find("cgFavourites", "shopid", "4001") != null);
        assertTrue(((CheckBox) row(shops, 1).findViewById(R.id.cg_cb)).isChecked()); // drawn again

        on(home, R.id.cg_tab_collection);
        ListView favs = tab(home, "cg_collection");
        Driver.await(() -> rows(favs).startsWith("\n优品零食供应 "));
        more(favs, 30);
        more(favs, 35);
        assertTrue(rows(favs).contains("\n鲜丰食品批发 "));
        // Unchecking removes the cgFavourites row for shop 4003.
        on(row(favs, 1), R.id.cg_cb); // 优品零食供应 is no longer a favourite
        Driver.await(() -> driver.server.find("cgFavourites", "shopid", "4003") == null);
        assertFalse(((CheckBox) row(favs, 1).findViewById(R.id.cg_cb)).isChecked());
    }

    @Test
    public void searchShopsAndGoodsInsideOneShop() throws Exception {
        Activity search = soySauceSearch();
        ListView found = search.findViewById(R.id.cg_search_result);
        Driver.await(() -> rows(found).startsWith("百味调料批发 | 收藏 | 生抽酱油 "));
        on(row(found, 0), R.id.cg_relative);
        on(driver.next(), R.id.img_search);
        Activity inShop = driver.next();
        type(inShop, R.id.et_seach_content, "醋");
        // The search inside a shop lists only that shop's matching goods.
        Driver.await(() -> rows(list(inShop, R.id.cg_shop_search_list)).equals("\n山西陈醋 | 500ml | 库存: 40 | 6 |\n\n"));
    }

    @Test
    public void shopGoodsByCategoryWithLocalCartAndDetail() throws Exception {
        on(row(list(procurement(), R.id.plv), 1), R.id.cg_relative);
        Activity shop = driver.next();
        ListView goods = list(shop, R.id.pinnedListView);
        Driver.await(() -> rows(goods).contains("原味酸奶"));
        ListView cats = shop.findViewById(R.id.left_listview);
        // Categories are listed on the left, and tapping one loads its goods into the pinned list.
        assertEquals("乳品 |\n水果 |\n", rows(cats));
        // The first add is one 纯牛奶 at 45, which is under the 50 start price, so submitting is
        // refused.
        on(row(goods, 1), R.id.goodsdetai_jia); // 纯牛奶 45 < 50
        on(shop, R.id.tv_detail_btn);
        assertTrue(ShadowToast.showedToast("低于起送价钱"));
        on(row(goods, 2), R.id.goodsdetai_jia);
        // Adding 原味酸奶 brings the total to 78.5.
        assertEquals("总计：￥78.5 | 已选2种商品共计2件 | 提交订单 |", Driver.texts(shop.findViewById(R.id.linear_bottom)));

        on(shop, R.id.img); // the cart popup
        // A second 纯牛奶 from the cart popup adds 45: 78.5 + 45 = 123.5.
        on(row((ListView) popup(R.id.lv_car), 0), R.id.img_add);
        assertEquals("总计：￥123.5", text(shop, R.id.tv_good_total));
        tap(cats, 1); // 水果 and its sub-category
        Driver.await(() -> rows(goods).contains("香蕉"));
        row(goods, 1).performClick();
        Activity detail = driver.next();
        on(detail, R.id.goodsdetai_jia);
        on(detail, R.id.img_back);
        back(detail, shop);
        // One 香蕉 added on its detail page brings the total to 155.5. The cart stays in the local
        // dao, keyed by shop 4001.
        assertEquals("总计：￥155.5", text(shop, R.id.tv_good_total));
        assertEquals("纯牛奶2原味酸奶1香蕉1", cart("4001"));
    }

    @Test
    public void orderSubmittedFromCartStaysUnpaid() throws Exception {
        ViewGroup strip = row(list(procurement(), R.id.plv), 1).findViewById(R.id.liear);
        // The strip inside a supplier row holds that shop's goods, and child 0 opens one of them
        // directly.
        Driver.click(strip.getChildAt(0)); // 纯牛奶
        Activity detail = driver.next();
        on(detail, R.id.goodsdetai_jia);
        on(detail, R.id.goodsdetai_jia);
        on(detail, R.id.tv_detail_btn);
        Activity submit = driver.next();
        Driver.await(() -> text(submit, R.id.tv_address_name).equals("王老板"));
        on(submit, R.id.relative_address);
        Activity choose = driver.next();
        Driver.await(() -> rows(choose.findViewById(R.id.cg_address_list)).contains("李会计"));
        // The order goes to the second address, which the created order row then contains.
        tap(choose.findViewById(R.id.cg_address_list), 1);
        back(choose, submit);

        on(submit, R.id.tv_detail_btn);
        Driver.await(() -> shadowOf(driver.app).getLatestPopupWindow() != null); // the order made: pay it
        // The order row exists before payment, with status 0, meaning unpaid.
        assertEquals("95 0", order("5006", "price", "status"));
        assertTrue(driver.server.find("cgorders", "id", "5006").toString().contains("\"name\":\"李会计\""));
        Driver.click(popup(R.id.linear_zfb));
        Activity pay = driver.next();
        ((PaymentActivity) pay).pay(); // the Ping++ stand-in answers unpaid
        back(pay, submit);
        // With no test result set, the payment leaves status and payType at 0, and the cart is not
        // emptied.
        assertEquals("0 0", order("5006", "status", "payType"));
        assertEquals("纯牛奶2", cart("4001"));
    }

    private Activity detail(ListView orders, int position) throws Exception {
        on(row(orders, position), R.id.relative);
        return driver.next();
    }

    @Test
    public void ordersByDateAndDetailActions() throws Exception {
        Activity home = procurement();
        on(home, R.id.cg_tab_order);
        ListView orders = tab(home, "cg_order");
        Driver.await(() -> rows(orders).contains("CG202404305004"));
        // The regex reduces each row to its status and the order-id digits after its 8 date
        // digits. Date headers and an empty row 0 take positions, so position 2 is order 5001, 3
        // is 5002, 5 is 5003, 6 is 5005 and 8 is 5004.
        assertEquals("\n2024-05-02 |\n已送达5001\n已完成5002\n2024-05-01 |\n未接单5003\n未支付5005\n2024-04-30 |\n订单关闭5004\n\n",
                rows(orders).replaceAll(".* \\| (.*) \\| CG\\d{8}(\\d+) .*", "$1$2"));

        on(detail(orders, 2), R.id.tv_jx); // 确认收货
        // Confirming receipt sets order 5001 to status 5.
        Driver.await(() -> order("5001", "status").equals("5"));
        Activity detail = detail(orders, 5);
        on(detail, R.id.tv_btn_left); // 取消订单
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("地址填错了重下");
        Driver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // Cancelling with a reason sets status -2, close 1 and the typed cancelReason.
        Driver.await(() -> order("5003", "status", "close", "cancelReason").equals("-2 1 地址填错了重下"));
        on(detail(orders, 8), R.id.tv_btn_left); // 删除订单
        Driver.await(() -> order("5004", "delStatus").equals("1"));

        detail = detail(orders, 6);
        on(detail, R.id.tv_btn_right); // 立即结算, paid this time
        Driver.click(popup(R.id.linear_zfb));
        Activity pay = driver.next();
        PaymentActivity.setTestResult("success");
        ((PaymentActivity) pay).pay();
        back(pay, detail);
        // Paid this time, order 5005 gets status 1 and payType 2.
        Driver.await(() -> order("5005", "status", "payType").equals("1 2"));

        on(detail(orders, 3), R.id.tv_btn_right); // 再来一单
        // Reordering 5002 refills the local cart of shop 4002.
        assertEquals("生抽酱油4", cart("4002"));
    }

    @Test
    public void cartTotalsShownOnDeviceWithDecimalComma() throws Exception {
        ViewGroup strip = row(list(procurement(), R.id.plv), 1).findViewById(R.id.liear);
        Locale before = Locale.getDefault();
        // Locale.GERMANY formats decimals with a comma. The totals must still show a point, as in
        // 95.0.
        Locale.setDefault(Locale.GERMANY); // the device now writes 95,00
        try {
            Driver.click(strip.getChildAt(0)); // 纯牛奶
            Activity detail = driver.next();
            on(detail, R.id.goodsdetai_jia);
            on(detail, R.id.goodsdetai_jia);
            assertEquals("总计：￥95.0", text(detail, R.id.tv_good_num));
            on(detail, R.id.tv_detail_btn);
            assertEquals("总计：￥95.0", text(driver.next(), R.id.tv_good_total));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void searchCartRaisedInPopupToStartPriceSubmits() throws Exception {
        on(row(list(procurement(), R.id.plv), 1), R.id.cg_relative);
        on(driver.next(), R.id.img_search);
        Activity inShop = driver.next();
        type(inShop, R.id.et_seach_content, "牛奶");
        ListView found = list(inShop, R.id.cg_shop_search_list);
        Driver.await(() -> rows(found).contains("纯牛奶"));
        // Search row 1 is 纯牛奶. One item at 45 is under the start price, and the popup's add brings
        // the total up to 95.0, which can be submitted.
        on(row(found, 1), R.id.goodsdetai_jia); // 45 < 50
        assertEquals("已选1种商品共计1件", text(inShop, R.id.tv_total_num));
        on(inShop, R.id.img); // the cart popup
        on(row((ListView) popup(R.id.lv_car), 0), R.id.img_add);
        on(inShop, R.id.tv_detail_btn);
        assertEquals("总计：￥95.0", text(driver.next(), R.id.tv_good_total));
    }

    @Test
    public void shopSearchWithoutMatchClearsEarlierResults() throws Exception {
        Activity search = soySauceSearch();
        ListView found = search.findViewById(R.id.cg_search_result);
        Driver.await(() -> rows(found).startsWith("百味调料批发 "));
        type(search, R.id.et_seach_content, "酱油饼干"); // no supplier has it
        // A query with no match must empty the list, not keep the earlier results.
        Driver.await(() -> rows(found).isEmpty());
    }

    @Test
    public void placeSearchPressedBeforeTappingIntoTheField() throws Exception {
        on(addresses(), R.id.cg_address_add);
        on(driver.next(), R.id.location_tv);
        Activity place = driver.next();
        // Searching with nothing typed and no field focused finds no places and leaves the picker
        // open.
        on(place, R.id.location_bt); // before tapping into the field
        assertEquals(0, ((ListView) place.findViewById(R.id.location_mylist1)).getAdapter().getCount());
        assertFalse(place.isFinishing());
    }
}
