/*
 * Robolectric tests that drive the wallet screens through the shared Driver rule. Each test logs
 * in with open, walks the me tab's grid and then the wallet's grid, and acts as a user would by
 * typing, clicking, and picking dialog or popup entries. It then checks toasts, view texts and the
 * rows that driver.server keeps in its JSON db. Helpers build on each other: open calls tap once
 * per grid step, depositPay calls tap and rows, payBy opens the payment-way popup, and pay
 * finishes the Ping++ activity and returns its result to the launching screen. Steps in a test
 * change server rows, so each balance assertion depends on the steps before it running in order.
 */
package com.obsalia;

import static com.obsalia.Driver.back;
import static com.obsalia.Driver.text;
import static com.obsalia.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsalia.ui.activity.CZListActivity;
import com.obsalia.ui.activity.StoreCashStateActivity;
import com.obsalia.ui.activity.StoreListCaseActivity;
import com.obsalia.ui.activity.TXExplainActivity;
import com.obsalia.ui.activity.WebViewActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

/** Money jobs from the me tab: wallet, bills, withdraw, bank cards, recharge and shop deposits. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * One Driver per test: it launches the app and returns the activity each click starts through
     * next(). It also exposes the server whose db the assertions read.
     */
    @Rule
    public final Driver driver = new Driver();

    /** Logs in, opens the me tab, taps an entry of its grid, then of the wallet's. */
    private Activity open(int... path) throws Exception {
        // The account logged in here is the one whose balances row has uid "1001", which balance()
        // reads.
        driver.launch();
        Activity screen = StartTest.logIn(driver, "13800138000", "123456");
        Driver.click(screen.findViewById(R.id.main_tab_user));
        // The first path entry is a position in the me tab's user_gridview, and later entries are
        // positions in the wallet's money_gridview. For example, open(0, 3) goes to wallet
        // position 0, then recharge at position 3.
        for (int i = 0; i < path.length; i++) {
            screen = tap(screen, i == 0 ? R.id.user_gridview : R.id.money_gridview, path[i]);
        }
        return screen;
    }

    private Activity tap(Activity screen, int grid, int pos) throws Exception {
        AdapterView<?> gv = (AdapterView<?>) screen.findViewById(grid);
        // The row view is built fresh from the adapter, and position and id are both pos.
        // driver.next() then returns the activity that the item click started.
        gv.performItemClick(gv.getAdapter().getView(pos, null, gv), pos, pos);
        return driver.next();
    }

    /** Runs a list's delayed first pull; its rows' texts once they show the text. */
    private static String rows(View list, String text) {
        // The list sends its first request after a delay, so idling the main looper for 600 ms
        // moves the clock past it. The loop then polls until the expected text appears and returns
        // all of the list's texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(Driver.waitFor(() -> Driver.texts(list).contains(text)));
        return Driver.texts(list);
    }

    /** The list of bill page i, once the pager has made it. */
    private static View page(Activity bills, int i) {
        // Idling lets the pager attach the page's fragment after setCurrentItem, so callers must
        // select a page before reading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // This is the tag FragmentPagerAdapter gives each page fragment: the pager's view id plus
        // the page position.
        String tag = "android:switcher:" + R.id.bill_viewpager + ":" + i;
        return ((FragmentActivity) bills).getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.plv);
    }

    private static void clickRow(Activity a, int list, int i, int button) {
        // getChildAt indexes laid-out children, so i counts rows currently on screen.
        Driver.click(((ListView) a.findViewById(list)).getChildAt(i).findViewById(button));
    }

    private static void click(Activity a, int id) {
        Driver.click(a.findViewById(id));
    }

    private static void dialog(int button) {
        // The buttons are custom views inside the newest alert dialog, found by id rather than by
        // dialog button constants.
        Driver.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(button));
    }

    /** Presses pay on the Ping++ screen the app opened and hands its answer back. */
    private void pay(Activity payer) throws Exception {
        // The answer depends on PaymentActivity.setTestResult. Tests that set nothing see bill
        // status "3" and no balance change, while tests that set "success" see the amount
        // credited.
        PaymentActivity ping = (PaymentActivity) driver.next();
        ping.pay();
        back(ping, payer);
    }

    /** Fields of a row the stand-in holds (id null: the newest), joined by spaces. */
    private String held(String table, String id, String... fields) {
        JsonArray rows = driver.server.db.getAsJsonArray(table);
        // With id null, the last element of the table array is used, which is the newest row
        // added. balances rows are matched on uid and all other tables on id.
        JsonObject row = id == null ? rows.get(rows.size() - 1).getAsJsonObject()
                : driver.server.find(table, table.equals("balances") ? "uid" : "id", id);
        // Each field is read as a string and joined with single spaces. After a 280.50 withdrawal,
        // held("bills", null, "type", "money", "status") gives "2 280.50 1".
        return Arrays.stream(fields).map(f -> row.get(f).getAsString()).collect(Collectors.joining(" "));
    }

    private String balance() {
        return held("balances", "1001", "money");
    }

    private Activity addCard(Activity from, int button) throws Exception {
        click(from, button);
        Activity add = driver.next();
        // This holder name is one the server accepts. A different name with the same ID number is
        // refused in withdrawAndCardRefusals.
        type(add, R.id.addcard_name, "王老板");
        type(add, R.id.addcard_number, "6222021234567890123");
        type(add, R.id.addcard_idcard, "110101199003071234");
        type(add, R.id.addcard_bank, "中国工商银行北京分行");
        click(add, R.id.addcard_add);
        // The form finishes only after the server accepts the card. back then delivers its result
        // to the screen that opened it, which shows the new card.
        assertTrue(Driver.waitFor(add::isFinishing));
        back(add, from);
        return add;
    }

    private static void recharge(Activity recharge, String money) {
        type(recharge, R.id.recharge_money, money);
        click(recharge, R.id.recharge_bt);
        // Choosing dialog_zfb starts the Ping++ activity that pay() takes from driver.next().
        dialog(R.id.dialog_zfb);
    }

    /** The deposit payment of shop 2001, opened from the wallet. */
    private Activity depositPay(Activity wallet, String code, String money) throws Exception {
        // Money grid position 4 opens the shop list. Its first row is shop 2001, whose deposit is
        // unpaid, so its margin button opens a payment form. Row 1, a paid shop, opens the deposit
        // detail instead (see depositDetailAndRefundRequest).
        Activity shops = tap(wallet, R.id.money_gridview, 4);
        rows(shops.findViewById(R.id.storelist_listview), "幸福便利店");
        clickRow(shops, R.id.storelist_listview, 0, R.id.storelist_margin_pay_cash);
        Activity pay = driver.next();
        type(pay, R.id.cash_deposit_code, code);
        type(pay, R.id.cash_deposit_money, money);
        return pay;
    }

    private void payBy(Activity pay, int way) {
        click(pay, R.id.cash_deposit_pay);
        // The pay button shows a popup window of payment ways, and way is the id of one entry in
        // its content view.
        Driver.click(shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(way));
    }

    @Test
    public void walletShowsBalance() throws Exception {
        Activity wallet = open(0);
        // The amount comes from the balances row, 1280.50, shown with the yuan sign prefixed.
        assertTrue(Driver.waitFor(() -> "￥1280.50".equals(text(wallet, R.id.money_tv))));
    }

    @Test
    public void billPagesListOnlyTheirOwnKind() throws Exception {
        click(open(0), R.id.money_bill);
        Activity bills = driver.next();
        ViewPager pager = bills.findViewById(R.id.bill_viewpager);
        // Page 0 lists withdrawals only. The 1000.00 recharge must be absent from it, just as the
        // withdrawal is absent from page 1 and the 50.00 row is absent from page 2.
        String tx = rows(page(bills, 0), "300.00");
        assertTrue(tx.contains("提现 | 300.00 | 2024-03-11 11:00:00 | 已完成") && !tx.contains("1000.00"));
        // Pages are created lazily, so each one is selected before page(i) looks up its fragment.
        pager.setCurrentItem(1);
        String fr = rows(page(bills, 1), "494.30");
        assertTrue(fr.contains("分润转账 | 86.20") && !fr.contains("300.00"));
        pager.setCurrentItem(2);
        String cz = rows(page(bills, 2), "1000.00");
        assertTrue(cz.contains("充值 | 1000.00") && !cz.contains("50.00"));
    }

    @Test
    public void withdrawAddsCardFirstThenLowersBalance() throws Exception {
        Activity wallet = open(0);
        Activity tx = tap(wallet, R.id.money_gridview, 2);
        // With no bank card bound, the withdraw screen toasts as soon as it opens.
        assertTrue(Driver.toast("您还没有绑定银行卡"));
        click(tx, R.id.tx_shuoming);
        assertTrue(driver.next() instanceof TXExplainActivity);

        addCard(tx, R.id.img_add_btn);
        assertTrue(Driver.waitFor(() -> tx.findViewById(R.id.linear_has_card).getVisibility() == View.VISIBLE));
        // The bank shows as the text before the branch part, and the number shows only its last
        // four digits: 6222021234567890123 becomes 尾号为0123.
        assertEquals("中国工商银行 尾号为0123的储蓄卡", text(tx, R.id.tv_name) + " " + text(tx, R.id.tv_bankcard_number));
        assertEquals("本次可转出：￥1280.50", ((EditText) tx.findViewById(R.id.tv_tx_money)).getHint().toString());
        // 1280.51 is one cent over the 1280.50 balance, so it is refused. 280.50 then leaves
        // 1280.50 − 280.50 = 1000.00.
        type(tx, R.id.tv_tx_money, "1280.51");
        click(tx, R.id.tx_bt);
        assertTrue(Driver.toast("您的额度不足"));
        type(tx, R.id.tv_tx_money, "280.50");
        click(tx, R.id.tx_bt);
        assertTrue(Driver.waitFor(tx::isFinishing));
        assertTrue(Driver.toast("提现成功"));
        assertEquals("1000.00", balance());
        assertEquals("2 280.50 1", held("bills", null, "type", "money", "status"));
        // Returning to the wallet makes it reload, so the balance view follows the db.
        back(tx, wallet);
        assertTrue(Driver.waitFor(() -> "￥1000.00".equals(text(wallet, R.id.money_tv))));
    }

    @Test
    public void bankCardsAreListedAddedAndDeleted() throws Exception {
        Activity cards = open(1);
        View manage = cards.findViewById(R.id.bankcard_title_nanager);
        // The manage title is hidden while the user has no cards and is shown once the list holds
        // one.
        assertTrue(Driver.waitFor(() -> manage.getVisibility() == View.GONE));
        addCard(cards, R.id.bankcard_add);
        String list = rows(cards.findViewById(R.id.bankcard_list), "6222021234567890123");
        assertTrue(list.contains("中国工商银行 | 6222021234567890123"));
        assertEquals(View.VISIBLE, manage.getVisibility());

        // Tapping manage puts rows into delete mode. Deleting the only card hides manage again and
        // leaves the bankCards table empty.
        Driver.click(manage);
        clickRow(cards, R.id.bankcard_list, 0, R.id.bankcard_del);
        assertTrue(Driver.waitFor(() -> manage.getVisibility() == View.GONE));
        assertTrue(driver.server.db.getAsJsonArray("bankCards").isEmpty());
    }

    @Test
    public void unpaidRechargeIsReportedAndBalanceStays() throws Exception {
        Activity recharge = open(0, 3);
        recharge(recharge, "100");
        pay(recharge);
        // An unpaid recharge still writes a bill (type 3, status 3), while the balance stays at
        // 1280.50.
        assertTrue(Driver.waitFor(() -> "3".equals(held("bills", null, "status"))));
        assertEquals("3 100.00 1280.50", held("bills", null, "type", "money") + " " + balance());

        click(recharge, R.id.recharge_tv);
        Activity list = driver.next();
        assertTrue(list instanceof CZListActivity);
        String rows = rows(list.findViewById(R.id.plv), "充值 | 1000.00");
        // The trailing " |" keeps this check from matching the 1000.00 row, because "1000.00 |"
        // does not contain "100.00 |".
        assertFalse(rows.contains("100.00 |"));
    }

    @Test
    public void depositDetailAndRefundRequest() throws Exception {
        Activity shops = open(0, 4);
        String list = rows(shops.findViewById(R.id.storelist_listview), "光明水果店");
        // Shop 2002, in row 1, has a paid deposit, so its margin button opens the detail screen.
        assertTrue(list.contains("幸福便利店 ") && list.contains("充值保证金") && list.contains("服务人员编码：S2002"));
        click(shops, R.id.title_bar_content);
        assertTrue(driver.next() instanceof StoreCashStateActivity);

        clickRow(shops, R.id.storelist_listview, 1, R.id.storelist_margin_pay_cash);
        Activity see = driver.next();
        assertTrue(rows(see.findViewById(R.id.cash_see_lv), "￥3000.00").contains("终端机保证金"));
        assertTrue(see.findViewById(R.id.cash_see_out).isEnabled());
        // Confirming the refund sets the shop's bounStatus to -1 and returns to the shop list.
        click(see, R.id.cash_see_out);
        dialog(R.id.dialog_yes);
        assertTrue(Driver.toast("已提交申请"));
        assertTrue(driver.next() instanceof StoreListCaseActivity);
        assertEquals("-1", held("shops", "2002", "bounStatus"));
    }

    @Test
    public void depositDetailWithoutNetworkClosesItsDialog() throws Exception {
        Activity shops = open(0, 4);
        rows(shops.findViewById(R.id.storelist_listview), "光明水果店");
        // Stopping the server makes the detail request fail. The loading dialog must still be
        // dismissed afterwards.
        driver.server.stop(); // no network
        clickRow(shops, R.id.storelist_listview, 1, R.id.storelist_margin_pay_cash);
        driver.next();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void depositPaidByAlipayCardOrBalance() throws Exception {
        Activity pay = depositPay(open(0), "S9001", "500");
        payBy(pay, R.id.linear_zfb_cash);
        pay(pay);
        assertEquals("0", held("deposits", "2", "status")); // settled: the screen reports only a paid deposit

        // The card way does not use Ping++. It opens a web view whose URL extra points at the
        // server's card payment page.
        payBy(pay, R.id.linear_bank_cash);
        Activity web = driver.next();
        assertEquals(driver.server.fileUrl("unionpay-BZ3.html"), web.getIntent().getStringExtra(WebViewActivity.EXTRA_URL));

        // Paying from the balance takes 500 from 1280.50, leaving 780.50. It marks shop 2001 paid
        // (bounStatus 1) and stores the typed staff code.
        payBy(pay, R.id.ye_cash);
        dialog(R.id.dialog_yes);
        assertTrue(Driver.toast("支付成功"));
        assertTrue(driver.next() instanceof StoreListCaseActivity);
        assertEquals("780.50 1 S9001", balance() + " " + held("shops", "2001", "bounStatus", "memberCode"));
    }

    @Test
    public void withdrawAndCardRefusals() throws Exception {
        // The balance is zeroed before the wallet opens, so the refusals below come from an empty
        // balance.
        driver.server.find("balances", "uid", "1001").addProperty("money", "0.00");
        Activity tx = open(0, 2);
        assertTrue(Driver.toast("您还没有绑定银行卡"));
        // Typing and then clearing leaves the field empty after an edit, not just untouched.
        type(tx, R.id.tv_tx_money, "1");
        type(tx, R.id.tv_tx_money, "");
        click(tx, R.id.tx_bt);
        assertTrue(Driver.toast("请输入要提现的金额"));
        type(tx, R.id.tv_tx_money, "10");
        click(tx, R.id.tx_bt);
        // With a zero balance, a positive amount is refused before any card is asked for.
        assertTrue(Driver.toast("您没有要提现的金额"));

        click(tx, R.id.img_add_btn);
        Activity add = driver.next();
        int[] ids = {R.id.addcard_name, R.id.addcard_number, R.id.addcard_idcard, R.id.addcard_bank};
        String[] typed = {"张三", "6222021234567890123", "110101199003071234", "中国工商银行北京分行"};
        String[] refusals = {"请输入姓名", "请输入银行卡号", "请输入您的证件号", "请输入开户行所在支行"};
        // Each submit is refused for the first empty field, which is then filled. This checks the
        // fields in the order name, card number, ID number, branch.
        for (int i = 0; i < ids.length; i++) {
            click(add, R.id.addcard_add);
            assertTrue(Driver.toast(refusals[i]));
            type(add, ids[i], typed[i]);
        }
        click(add, R.id.addcard_add);
        // With all fields filled, the server refuses this holder name, and no card row is stored.
        assertTrue(Driver.toast("持卡人姓名、证件号须与实名信息一致"));
        assertTrue(driver.server.db.getAsJsonArray("bankCards").isEmpty());
    }

    @Test
    public void rechargeAndDepositPaymentBranches() throws Exception {
        Activity wallet = open(0);
        Activity recharge = tap(wallet, R.id.money_gridview, 3);
        recharge(recharge, "");
        assertTrue(Driver.toast("请输入正确的充值金额"));
        PaymentActivity.setTestResult("success");
        recharge(recharge, "100");
        pay(recharge);
        // With the test result set to "success", 100 is credited: 1280.50 + 100 = 1380.50. The
        // amount field is cleared afterwards.
        assertTrue(Driver.waitFor(() -> "1380.50".equals(balance())));
        assertEquals("", text(recharge, R.id.recharge_money));

        Activity pay = depositPay(wallet, "", "2000");
        click(pay, R.id.cash_deposit_pay);
        // An empty staff code is refused before the payment-way popup appears.
        assertTrue(Driver.toast("请输入业务人员编码"));
        type(pay, R.id.cash_deposit_code, "S9001");
        payBy(pay, R.id.ye_cash);
        dialog(R.id.dialog_yes);
        // 2000 is more than the 1380.50 balance, so both the balance and shop 2001's unpaid
        // bounStatus 0 stay as they were.
        assertTrue(Driver.toast("余额不足"));
        assertEquals("1380.50 0", balance() + " " + held("shops", "2001", "bounStatus"));
    }

    @Test
    public void withdrawRefusesALoneDecimalPoint() throws Exception {
        Activity tx = open(0, 2);
        // Waiting for the hint ensures the balance has loaded before the amount is checked.
        assertTrue(Driver.waitFor(() -> ((EditText) tx.findViewById(R.id.tv_tx_money)).getHint().toString().contains("1280.50")));
        // A lone decimal point is refused with a toast, and the screen stays open.
        type(tx, R.id.tv_tx_money, ".");
        click(tx, R.id.tx_bt);
        assertTrue(Driver.toast("请输入正确的金额"));
        assertFalse(tx.isFinishing());
    }
}
