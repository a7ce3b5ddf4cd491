/*
 * Robolectric tests of sales statistics, goods ranking, referral shares and the bonus transfer.
 * Every test starts from launch and login, then walks grids and pull-to-refresh lists. The
 * expected figures come from orders that setUp and order add to the server's data. list waits for
 * the first pull, and texts and row force a layout, so rows can be read and clicked by index. sold
 * recomputes a shop's month totals from those orders to compare with the screen.
 */
package com.obsalia;

import static com.obsalia.Driver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.ui.activity.FRExplainActivity;
import com.obsalia.ui.activity.FenRunExplainActivity;
import com.obsalia.ui.activity.SJOrderDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

/** Sales statistics and profit sharing, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    /**
     * home picks the password from the account: the merchant's is 123456, anything else uses the
     * manager's.
     */
    private static final String MERCHANT = "13800138000", MANAGER = "13900139000";
    @Rule
    public final Driver driver = new Driver();

    /**
     * Two completed orders, 20.00 in shop 2001 and 40.00 in shop 2002, make the month's total
     * 60.00; the 99.00 order with status 4 must not count.
     */
    @Before
    public void setUp() throws Exception {
        // completed orders of a past month (and one not completed), besides the seeded ones
        order("9001", "2001", "2024-05-10 10:00:00", "5", "20.00", "{name:'蜂蜜',spec:'500g',price:'30.00',amount:'3'}");
        order("9002", "2002", "2024-05-12 10:00:00", "5", "40.00", "");
        order("9003", "2001", "2024-05-13 10:00:00", "4", "99.00", "");
    }

    /**
     * goods is pasted into a JSON array, so an empty string gives an order with no goods.
     */
    private void order(String id, String shop, String time, String status, String price, String goods) {
        driver.server.db.getAsJsonArray("orders").add(JsonParser.parseString("{id:'" + id + "',ordersn:'DD" + id
                + "',shopid:'" + shop + "',uid:'9001',mobile:'13911110001',status:'" + status + "',deliverType:'2',payType:'3',"
                + "createTime:'" + time + "',till:'',completeTime:'',price:'" + price + "',distributionPrice:'0.00',"
                + "address:{name:'张先生',mobile:'13911110001',address:'人民路10号'},goods:[" + goods + "]}"));
    }

    /** Logs in as mobile and opens the shop tab. */
    private Activity home(String mobile) throws Exception {
        driver.launch();
        Activity main = StartTest.logIn(driver, mobile, MERCHANT.equals(mobile) ? "123456" : "654321");
        Driver.click(main.findViewById(R.id.main_tab_shop));
        return main;
    }

    /** Taps a cell of a grid once it shows; the screen it opens (null: none). */
    private Activity cell(Activity in, int grid, int pos) throws Exception {
        // Waits until the grid's adapter holds more than pos items, since the grid fills after the
        // server answers.
        AdapterView<?> gv = (AdapterView<?>) in.findViewById(grid);
        assertTrue(Driver.waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > pos));
        gv.performItemClick(gv.getAdapter().getView(pos, null, gv), pos, pos);
        Driver.settle();
        // peekNextStartedActivity does not take the intent, so null means the tap opened nothing,
        // as for a refused cell.
        return shadowOf(driver.app).peekNextStartedActivity() == null ? null : driver.next();
    }

    /** The screen's pull-to-refresh list once its first pull brought rows showing text. */
    /** Adds 15 more May 2024 orders to shop 2001 and opens that shop's sales of the month. */
    private Activity shopMonthSales() throws Exception {
        // Adds orders 9110 to 9124 priced 10.00 to 24.00, so together with 9001 the shop's month
        // has 16 completed orders.
        for (int i = 10; i < 25; i++) {
            order("91" + i, "2001", "2024-05-20 10:" + i + ":00", "5", i + ".00", "");
        }
        ListView months = list(cell(home(MERCHANT), R.id.shop_gridview, 0), "2024-05");
        // The oldest month is listed last. Adapter count minus 3 is its row index: five months
        // plus header and footer give 7, and 7 - 3 = 4 is the fifth row.
        ListView shops = (ListView) row(months, months.getAdapter().getCount() - 3).findViewById(R.id.mylistview);
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        return driver.next();
    }

    private static ListView list(Activity a, String text) {
        // The first pull starts after a delay, so the clock is advanced 600 ms before waiting for
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.plv)).getRefreshableView();
        assertTrue(Driver.waitFor(() -> texts(lv).contains(text)));
        return lv;
    }

    private static String texts(ListView lv) {
        // Measuring and laying out at 4000 px makes the ListView build child views for its rows,
        // which it leaves unbuilt otherwise.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        lv.measure(size, size);
        lv.layout(0, 0, 4000, 4000);
        return Driver.texts(lv);
    }

    /** Row i (0 = first after the loading header) as drawn. */
    private static View row(ListView lv, int i) {
        texts(lv);
        // Child 0 is the loading header, so row i is child 1 + i, moved back by the first visible
        // position when the list is scrolled.
        return lv.getChildAt(1 + i - lv.getFirstVisiblePosition());
    }

    private void click(Activity a, int id) {
        Driver.click(a.findViewById(id));
    }

    /** {money, quantity} of the goods the shop sold in completed orders of the month, as the stand-in holds them. */
    private String[] sold(String shop, String month) {
        // Sums price times amount and the amounts over completed orders of the shop whose
        // createTime starts with month. The honey goods at 30.00 × 3 give "¥90.00" and "3".
        BigDecimal money = BigDecimal.ZERO;
        int n = 0;
        for (JsonElement e : driver.server.db.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            boolean counts = o.get("status").getAsString().equals("5") && o.get("shopid").getAsString().equals(shop)
                    && o.get("createTime").getAsString().startsWith(month) && o.has("goods");
            // Orders that don't count loop over an empty array, adding nothing.
            for (JsonElement g : counts ? o.getAsJsonArray("goods") : new com.google.gson.JsonArray()) {
                int amount = g.getAsJsonObject().get("amount").getAsInt();
                n += amount;
                money = money.add(g.getAsJsonObject().get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(amount)));
            }
        }
        return new String[] {"¥" + money.setScale(2), String.valueOf(n)};
    }

    @Test
    public void merchantSeesSalesPerMonthNestedPerShop() throws Exception {
        ListView lv = list(cell(home(MERCHANT), R.id.shop_gridview, 0), "2024-05");
        // 60.00 is 20.00 plus 40.00; the status 4 order is left out.
        assertTrue(texts(lv).endsWith("2024-05 | 总销售额 | ￥60.00 | 幸福便利店 | 20.00 | 光明水果店 | 40.00 |"));
    }

    @Test
    public void managerSeesHisShopsSalesPerMonth() throws Exception {
        ListView lv = list(cell(home(MANAGER), R.id.shop_gridview, 0), "2024-05");
        // The manager sees only shop 2002, hence 40.00.
        assertTrue(texts(lv).endsWith("2024-05 | ￥40.00 |"));
    }

    @Test
    public void dealCountPerMonthForMerchantAndManager() throws Exception {
        ListView lv = list(cell(home(MERCHANT), R.id.shop_gridview, 1), "2024-05");
        assertTrue(texts(lv).endsWith("2024-05 | 总交易数 | 2 | 幸福便利店 | 20.00 | 光明水果店 | 40.00 |"));
    }

    @Test
    public void managerSeesCompletedOrdersPerMonth() throws Exception {
        Activity orders = cell(home(MANAGER), R.id.shop_gridview, 1);
        assertEquals("完成订单", text(orders, R.id.sale_name));
        ListView months = list(orders, "2024-05");
        assertTrue(texts(months).endsWith("2024-05 | 1 |"));
        // The click position includes the header, so the last month is position count - 2 while
        // row takes count - 3.
        months.performItemClick(row(months, months.getCount() - 3), months.getCount() - 2, 0);
        Activity xse = driver.next();
        assertEquals("2024-05销售额", text(xse, R.id.head_title_tv));
        assertTrue(texts(list(xse, "DD9002")).contains("DD9002 | ￥40.00"));
    }

    @Test
    public void ordersBehindAShopMonthLoadPageByPageAndOpenTheirDetail() throws Exception {
        Activity xse = shopMonthSales();
        assertEquals("2024-05销售额", text(xse, R.id.head_title_tv));
        ListView lv = list(xse, "DD9124");
        // One page of 15 orders plus the header and footer.
        assertEquals(15 + 2, lv.getCount());
        assertTrue(((PullToRefreshListView) xse.findViewById(R.id.plv)).pullUpToRefresh());
        assertTrue(Driver.waitFor(() -> texts(lv).contains("DD9001 | ￥20.00")));
        Set<String> rows = new HashSet<>();
        // Sixteen distinct order numbers prove the second page added DD9001 without repeating a
        // row of the first.
        for (int i = 1; i <= 16; i++) {
            rows.add(((TextView) row(lv, i - 1).findViewById(R.id.xse_order)).getText().toString());
        }
        assertEquals(16, rows.size());

        lv.performItemClick(row(lv, 0), 1, 1);
        Activity detail = driver.next();
        assertTrue(detail instanceof SJOrderDetailActivity);
        // The first row is the newest order, 9124.
        assertEquals("9124", detail.getIntent().getStringExtra("ORDERID"));
    }

    @Test
    public void goodsRankingOfThisMonthAndOfAPastMonth() throws Exception {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // An order timestamped now puts the gift box into the current month's ranking.
        order("9004", "2001", now, "5", "500.00", "{name:'礼盒',spec:'1盒',price:'10.00',amount:'50'}");
        Activity main = home(MERCHANT);
        assertTrue(Driver.waitFor(() -> Driver.texts(main.findViewById(R.id.main_content)).contains("幸福便利店")));
        click(main, R.id.xl_tv);
        Activity sales = driver.next();
        ListView lv = list(sales, "礼盒");
        assertEquals("礼盒 | 1盒 | ￥10.00 | 销量：50 | 库存：0 |", Driver.texts(row(lv, 0)));
        String[] month = sold("2001", now.substring(0, 7));
        // The screen's totals must equal the ones sold computes from the server's orders.
        assertEquals(month[0] + " " + month[1], text(sales, R.id.xse_money) + " " + text(sales, R.id.xsl_number));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.bottom_tv).getVisibility());

        click(sales, R.id.title_bar_content);
        ListView history = list(driver.next(), "2024-05");
        View may = row(history, history.getAdapter().getCount() - 3);
        assertEquals("2024-05 | 3 |", Driver.texts(may));
        Driver.click(may.findViewById(R.id.month_relative));
        Activity past = driver.next();
        assertEquals("2024-05销售榜", text(past, R.id.title_bar_title));
        assertTrue(texts(list(past, "蜂蜜")).contains("蜂蜜 | 500g | ￥30.00 | 销量：3"));
        assertEquals("¥90.00 3", text(past, R.id.xse_money) + " " + text(past, R.id.xsl_number));
    }

    @Test
    public void referralSharesTheirRulesAndEachMonth() throws Exception {
        Activity fenrun = cell(home(MERCHANT), R.id.shop_gridview, 3);
        ListView lv = list(fenrun, "137****4321");
        // Five shares plus header and footer.
        assertEquals(5 + 2, lv.getCount());
        assertTrue(Driver.texts(row(lv, 0)).startsWith("推荐用户分润 | ￥8.30 | 137****4321 | " + YearMonth.now() + "-01 15:05"));
        assertEquals("￥" + fenrun.getIntent().getStringExtra("ALL"), text(fenrun, R.id.fenrun_all));
        click(fenrun, R.id.fr_shuoming);
        assertTrue(driver.next() instanceof FRExplainActivity);

        click(fenrun, R.id.fenrun_lisshi);
        ListView months = list(driver.next(), "￥31.00");
        String m1 = YearMonth.now().minusMonths(1).toString();
        assertEquals(YearMonth.now() + " | ￥20.80 | " + m1 + " | ￥25.20 | " + YearMonth.now().minusMonths(2) + " | ￥31.00 |", texts(months));
        // The clicked row and the position differ by one because of the header.
        months.performItemClick(row(months, 1), 2, 2); // the second month, drawn before the third
        Activity month = driver.next();
        assertEquals(m1, text(month, R.id.head_title_tv));
        assertTrue(texts(list(month, "159****6666")).contains("￥20.00 | 136****5678 | " + m1 + "-06 09:00"));
    }

    @Test
    public void bonusMovesToTheBalanceOnceAndTheFiguresFollow() throws Exception {
        Activity main = home(MERCHANT);
        Driver.click(main.findViewById(R.id.main_tab_user));
        // The user tab's first cell opens a screen whose money grid, at cell 1, leads to the bonus
        // figures.
        Activity bonus = cell(cell(main, R.id.user_gridview, 0), R.id.money_gridview, 1);
        assertEquals(5 + 2, list(bonus, "5004").getCount());
        assertEquals("￥97.30 ￥81.30", text(bonus, R.id.zongfenrun_money) + " " + text(bonus, R.id.zzfenrun_money));
        click(bonus, R.id.myfenrun_tv);
        Driver.click(shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.manager_clerk));
        assertEquals("分润账单", text(bonus, R.id.myfenrun_tv));
        click(bonus, R.id.myfenrun_shuoming_tv);
        assertTrue(driver.next() instanceof FenRunExplainActivity);

        click(bonus, R.id.myfenrun_text);
        // The confirm dialog shows the transferable amount, here 81.3.
        assertEquals("确定将￥81.3转到金额?", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_money)).getText().toString());
        Driver.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_yes));
        assertTrue(Driver.toast("已转到余额"));
        assertTrue(Driver.waitFor(() -> text(bonus, R.id.zzfenrun_money).equals("￥0.00")));
        assertEquals("￥16.00", text(bonus, R.id.zongfenrun_money));
        // The merchant's balance now includes the transferred 81.30, and a bill of type 4 with
        // status 2 records it.
        assertEquals("1361.80", driver.server.find("balances", "uid", "1001").get("money").getAsString());
        JsonObject bill = driver.server.find("bills", "id", "6");
        assertEquals("4 81.30 2", bill.get("type").getAsString() + " " + bill.get("money").getAsString() + " " + bill.get("status").getAsString());

        // A second transfer finds nothing left, and the balance stays the same.
        click(bonus, R.id.myfenrun_text);
        Driver.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_yes));
        assertTrue(Driver.toast("没有可结算的奖金"));
        assertEquals("1361.80", driver.server.find("balances", "uid", "1001").get("money").getAsString());
    }

    @Test
    public void managerIsRefusedReferralShares() throws Exception {
        // A null result means the refused cell started no activity.
        assertNull(cell(home(MANAGER), R.id.shop_gridview, 3));
        assertTrue(Driver.toast("您没有权限查看"));
    }

    @Test
    public void scrollingToTheEndAndPullingUpAtOnceLoadsTheNextPageOnce() throws Exception {
        Activity xse = shopMonthSales();
        ListView lv = list(xse, "DD9124");
        PullToRefreshListView plv = xse.findViewById(R.id.plv);
        plv.scrollToLastItem();
        assertTrue(plv.pullUpToRefresh()); // before the page asked for at the end comes back
        assertTrue(Driver.waitFor(() -> texts(lv).contains("DD9001 | ￥20.00")));
        Driver.settle();
        // Exactly 16 data rows show: the scroll and the pull together loaded the next page only
        // once.
        assertEquals(16 + 2, lv.getCount());
    }
}
