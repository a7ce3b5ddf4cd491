package com.obsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.ui.activity.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

/** The goods jobs, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsTest {
    /**
     * A JUnit rule, so Driver.before and Driver.after wrap each test: singletons and databases
     * reset, the server's base URL set, permissions granted, and the server stopped afterwards.
     */
    @Rule
    public final Driver driver = new Driver();

    /** Driver.waitFor, with the looper's clock running (screens pull 500 ms after a load). */
    /** Waits until a row shows the text and no pull runs or comes; returns the row. */
    private static View settled(View screen, String text) {
        // The first wait needs the row to exist. The second needs the list not to be refreshing,
        // both before and after moving the clock 600 ms.
        var pull = (PullToRefreshListView) screen.findViewById(R.id.pinnedListView);
        Driver.await(() -> row(screen, text) != null);
        // 600 ms is longer than the 500 ms delay before a pull. A pull posted after a load
        // therefore starts inside this step and makes the second isRefreshing check true, so the
        // wait goes round again. Each await step has already idled 100 ms before this lambda runs.
        Driver.await(() -> {
            boolean idle = !pull.isRefreshing();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return idle && !pull.isRefreshing();
        });
        // The row is looked up again, because the view found inside the lambda is not kept.
        return row(screen, text);
    }

    /** The goods tab of 商家 13800138000. */
    private View goodsTab() throws Exception {
        // launch must come first, so that StartTest.logIn finds the launcher screen.
        driver.launch();
        Activity main = StartTest.logIn(driver, "13800138000", "123456");
        Driver.click(main.findViewById(R.id.main_tab_goods));
        // The decor view is returned so that later findViewById calls search the whole window,
        // list included.
        return screen(main);
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static ListView list(View screen) {
        // The picker list is passed in as a ListView and is used as is. Any other screen is
        // searched for the pull-to-refresh list, and its inner ListView is used.
        return screen instanceof ListView ? (ListView) screen
                : ((PullToRefreshListView) screen.findViewById(R.id.pinnedListView)).getRefreshableView();
    }

    private static int rows(View screen) {
        // The refreshable list wraps its adapter with header and footer views. The wrapped
        // adapter's count is only the loaded goods, for example 15 after the first page.
        return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls the list until a row shows the text; returns it, or null. */
    private static View row(View screen, String text) {
        ListView list = list(screen);
        // Only attached children can be searched. Each pass checks the visible rows, then selects
        // the next position and idles 20 ms so layout brings it on screen. After position
        // getCount() it gives up with null.
        for (int position = 0; position <= list.getCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Driver.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return null;
    }

    private String goods(String id, String key) {
        return driver.server.find("goods", "id", id).get(key).getAsString();
    }

    /** Submits the form, sees the refusal, then types into the field it asks for. */
    private static void refused(Activity form, String toast, int id, String text) {
        // The field is filled after the toast is checked. The next submit then passes this check
        // and reaches the next one, so the calls must keep the form's order of checks.
        Driver.click(form.findViewById(R.id.addgoods_submit));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Answers the screen's last startActivityForResult as the other app would. */
    private void answer(Activity screen, Intent data) {
        // The app-level record of the started activity is dropped first, so that a later
        // Driver.next does not start the chooser or crop screen.
        shadowOf(driver.app).getNextStartedActivity();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** A picture from the gallery, cropped to 200 x 200 by the crop app. */
    private void picture(Activity form) {
        // The picture area opens a dialog whose head_dialog_tuku button picks the gallery. The
        // first answer is the gallery's content URI. The form then asks for a crop, and the second
        // answer returns a 200 x 200 bitmap in the "data" extra.
        Driver.click(form.findViewById(R.id.addgoods_linear_picture));
        ShadowDialog.getLatestDialog().findViewById(R.id.head_dialog_tuku).performClick();
        answer(form, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answer(form, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    /** Shows the scanner a picture of the EAN-13 barcode; returns the screen it opens. */
    private Activity scan(Activity capture, String code) throws Exception {
        // The bit matrix is turned into pixels in row-major order: for a 400-wide matrix, i = 401
        // gives x = 401 % 400 = 1 and y = 401 / 400 = 1.
        var bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 160);
        int[] pixels = new int[bars.getWidth() * bars.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = bars.get(i % bars.getWidth(), i / bars.getWidth()) ? Color.BLACK : Color.WHITE;
        }
        ((CaptureActivity) capture).onBitmap(Bitmap.createBitmap(pixels, bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888));
        // onBitmap sends the decoded code on. The screen the scanner opens is started and
        // returned.
        return driver.next();
    }

    @Test
    public void goodsTabPagesGoodsByCategoryAndStatus() throws Exception {
        View tab = goodsTab();
        var categories = (ListView) tab.findViewById(R.id.left_listview);
        // The stock of 3 is under the warning value of 5, so the row draws its stock in the
        // warning colour checked below.
        TextView lowStock = (TextView) settled(tab, "江小白").findViewById(R.id.msg_stock); // 3, warning at 5
        assertEquals(Color.rgb(255, 51, 119), lowStock.getCurrentTextColor());
        assertEquals("酒水饮料 | 休闲零食 |", Driver.texts(categories));
        // The first page holds 15 rows. Scrolling to the end loads the next page, which brings the
        // count to 17.
        assertEquals(15, rows(tab));
        ((PullToRefreshListView) tab.findViewById(R.id.pinnedListView)).scrollToLastItem();
        Driver.await(() -> rows(tab) == 17);

        // Picks the second category. After that, linear_xjgoods switches the status, and only one
        // row matches.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        settled(tab, "奥利奥饼干");
        Driver.click(tab.findViewById(R.id.linear_xjgoods));
        Driver.await(() -> rows(tab) == 1 && row(tab, "燕京啤酒") != null);
    }

    @Test
    public void pickerOpensOtherShopReadOnlyAndOwnWithAddMenu() throws Exception {
        driver.server.find("users", "id", "1001").getAsJsonArray("shops").add("2002");
        var shops = (ListView) goodsTab().findViewById(R.id.lv_shops);
        Driver.await(() -> Driver.texts(shops).startsWith("幸福便利店") && row(shops, "光明水果店") != null);
        shops.performItemClick(null, shops.getPositionForView(row(shops, "光明水果店")), 0);
        Activity other = driver.next();
        // A shop that is not the merchant's own opens with its checkboxes disabled.
        assertFalse(settled(screen(other), "砂糖橘").findViewById(R.id.cb_choice).isEnabled()); // read-only
        Driver.click(other.findViewById(R.id.linear_xjgoods));
        Driver.await(() -> row(screen(other), "赣南脐橙") != null);

        // Position 0 is the merchant's own shop, as the startsWith check above shows.
        shops.performItemClick(null, 0, 0);
        Activity own = driver.next();
        assertTrue(settled(screen(own), "江小白").findViewById(R.id.cb_choice).isEnabled());
        Driver.click(own.findViewById(R.id.img_more));
        shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_txmaddGoods).performClick();
        // This code is not in the server's library. The form opens with the code filled in, and a
        // toast asks for manual entry.
        Activity form = scan(driver.next(), "6920000000005");
        assertEquals("商品库中没有这个条形码，请手动填写", ShadowToast.getTextOfLatestToast());
        assertEquals("6920000000005", ((TextView) form.findViewById(R.id.addgoods_code)).getText().toString());
    }

    @Test
    public void checkedGoodsGoOffSaleAndBack() throws Exception {
        View tab = goodsTab();
        View button = tab.findViewById(R.id.img_btn_exit);
        View coffee = settled(tab, "雀巢咖啡");
        // With nothing checked, the button only shows a toast.
        Driver.click(button);
        assertEquals("请选中商品然后下架", ShadowToast.getTextOfLatestToast());
        Driver.click(coffee.findViewById(R.id.cb_choice));
        Driver.click(button);
        // Status "-1" is what the server stores for these goods after the button is pressed.
        Driver.await(() -> "-1".equals(goods("3015", "status")));
        settled(tab, "江小白");
        // The toast is reset so that the next assertion reads a toast shown by the next click, not
        // an old one.
        ShadowToast.reset();
        Driver.click(button); // the ids sent before are not sent again
        assertEquals("请选中商品然后下架", ShadowToast.getTextOfLatestToast());

        // On the other status list, the same goods are checked again and sent back, and the status
        // returns to "1".
        Driver.click(tab.findViewById(R.id.linear_xjgoods));
        Driver.click(settled(tab, "雀巢咖啡").findViewById(R.id.cb_choice));
        Driver.click(button);
        Driver.await(() -> "1".equals(goods("3015", "status")));
    }

    @Test
    public void addFormRefusesEachFailedCheckThenStores() throws Exception {
        Driver.click(goodsTab().findViewById(R.id.add_tv));
        Activity form = driver.next();
        refused(form, "请输入商品名称", R.id.addgoods_name, "乐事薯片");
        refused(form, "请输入商品价格", R.id.addgoods_price, "7.50");
        refused(form, "请输入商品规格", R.id.addgoods_gg, "70g");
        refused(form, "请选择商品图片", R.id.addgoods_jieshao, "原味");
        picture(form);
        refused(form, "请输入库存量", R.id.addgoods_kcl, "10000");
        refused(form, "最大库存量是9999", R.id.addgoods_kcl, "20");
        refused(form, "请输入库存量预警值", R.id.addgoods_yjz, "21");
        refused(form, "预警值不能大于库存量", R.id.addgoods_yjz, "5");

        ((EditText) form.findViewById(R.id.addgoods_code)).setText("6920000000005");
        Driver.click(form.findViewById(R.id.addgoods_bsj));
        // Clears old dialogs, so the wait below sees only the dialog opened by the category label.
        ShadowAlertDialog.reset();
        Driver.click(form.findViewById(R.id.addgoods_fl));
        Driver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        var categories = ShadowAlertDialog.getLatestAlertDialog();
        ((GridView) categories.findViewById(R.id.dialog_fl_gv1)).performItemClick(null, 1, 0);
        ((GridView) categories.findViewById(R.id.dialog_fl_gv2)).performItemClick(null, 0, 0);
        // The two grid picks, the second top-level category and then its first subcategory, show
        // up as a path in the label.
        assertTrue(Driver.texts(screen(form)).contains("休闲零食/饼干"));
        Driver.click(form.findViewById(R.id.addgoods_submit));
        Driver.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && form.isFinishing());
        var added = driver.server.find("goods", "name", "乐事薯片");
        // Each key=value pair is compared whole, so a failure message names the key that differs.
        for (String pair : "shopid=2001 shopcatid=21 price=7.50 description=原味 barcode=6920000000005 warning=5 status=-1".split(" ")) {
            assertEquals(pair, pair.split("=")[0] + "=" + added.get(pair.split("=")[0]).getAsString());
        }
        // The stored headPic is fetched through the server's file URL. A width of 200 shows that
        // the cropped bitmap was uploaded.
        byte[] stored = new URL(driver.server.fileUrl(added.get("headPic").getAsString())).openStream().readAllBytes();
        assertEquals(200, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void editSavesAndRedrawsTheRow() throws Exception {
        View cola = settled(goodsTab(), "可口可乐");
        Driver.click(cola.findViewById(R.id.img_edit));
        Activity form = driver.next();
        assertTrue(Driver.texts(screen(form)).contains("可口可乐 330ml | 价格 | 3.00 | 规格 | 罐 | 分类 | 饮料 |"));
        picture(form);
        ((EditText) form.findViewById(R.id.addgoods_name)).setText("可口可乐 500ml");
        ((EditText) form.findViewById(R.id.addgoods_price)).setText("3.50");
        Driver.click(form.findViewById(R.id.addgoods_submit));
        Driver.await(form::isFinishing);

        // The row's context is the main activity, which started the edit form for a result.
        Activity main = (Activity) cola.getContext();
        // The form's result code is handed back with no data. The same row view must then redraw
        // in place with the new name and price.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(form).getResultCode(), null);
        assertEquals("可口可乐 500ml | 罐 | 3.50 | 库存:100 |", Driver.texts(cola));
        // substring(0, 7) is the length of "upload-". It shows that headPic was replaced by an
        // uploaded file.
        assertEquals("可口可乐 500ml 3.50 upload-", goods("3003", "name") + " " + goods("3003", "price") + " " + goods("3003", "headPic").substring(0, 7));
    }

    @Test
    public void searchSuggestsFindsAndCopiesFromLibrary() throws Exception {
        Driver.click(goodsTab().findViewById(R.id.tv_btn_search));
        Activity search = driver.next();
        View screen = screen(search);
        var key = (EditText) search.findViewById(R.id.search_et);
        // The search field is given focus before text is typed into it, and the wait below then
        // waits for the suggestion popup.
        shadowOf(search).setCurrentFocus(key);
        key.setText("可");
        Driver.await(() -> shadowOf(driver.app).getLatestPopupWindow() != null);
        ((ListView) shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_listView)).performItemClick(null, 0, 0);
        Driver.await(() -> row(screen, "可口可乐 330ml") != null);

        key.setText("ml");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search answers a first page of 15 rows. Scrolling to the end brings it to 18.
        Driver.await(() -> rows(screen) == 15);
        ((PullToRefreshListView) screen.findViewById(R.id.pinnedListView)).scrollToLastItem();
        Driver.await(() -> rows(screen) == 18);
        Driver.click(row(screen, "燕京啤酒").findViewById(R.id.img_edit)); // a row of page 2
        // The edit screen gets the goods id in the ENTITYID extra. 3018 is a row from the second
        // page.
        assertEquals("3018", driver.next().getIntent().getStringExtra("ENTITYID"));

        Driver.click(search.findViewById(R.id.linear_xjgoods));
        key.setText("啤酒");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Driver.await(() -> row(screen, "青岛啤酒") != null);
        Driver.click(row(screen, "百威啤酒").findViewById(R.id.img_choice));
        Driver.click(search.findViewById(R.id.img_btn_exit));
        // Passes once the server holds a goods record whose t_id is 7001.
        Driver.await(() -> driver.server.find("goods", "t_id", "7001") != null);
    }

    @Test
    public void scannedLibraryBarcodeFillsTheAddForm() throws Exception {
        Driver.click(goodsTab().findViewById(R.id.tv_sm));
        Activity form = scan(driver.next(), "6901234567892");
        // The form opened from a scan carries ISSM = "是" and is filled from the library record.
        assertEquals("是", form.getIntent().getStringExtra("ISSM"));
        assertTrue(Driver.texts(screen(form)).contains("百威啤酒 500ml | 价格 | 6.00 | 规格 | 罐"));
    }

    @Test
    public void addFormStaysOpenWhenTheServerRefuses() throws Exception {
        Driver.click(goodsTab().findViewById(R.id.add_tv));
        Activity form = driver.next();
        ((EditText) form.findViewById(R.id.addgoods_name)).setText("乐事薯片");
        ((EditText) form.findViewById(R.id.addgoods_price)).setText("7.50");
        ((EditText) form.findViewById(R.id.addgoods_gg)).setText("70g");
        picture(form);
        ((EditText) form.findViewById(R.id.addgoods_kcl)).setText("20");
        ((EditText) form.findViewById(R.id.addgoods_yjz)).setText("5");
        // Every field but the category is filled, so the refusal toast is awaited and the form
        // must not finish.
        Driver.click(form.findViewById(R.id.addgoods_submit)); // no category picked
        Driver.await(() -> "请选择商品分类".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void categoryLabelWorksAgainAfterAFailedLoad() throws Exception {
        Driver.click(goodsTab().findViewById(R.id.add_tv));
        Activity form = driver.next();
        // With the server stopped, the category load fails. The label must stay enabled so it can
        // be tapped again.
        driver.server.stop(); // no network
        Driver.click(form.findViewById(R.id.addgoods_fl));
        Driver.settle();
        assertTrue(form.findViewById(R.id.addgoods_fl).isEnabled());
    }

    @Test
    public void switchingTabsDropsTheCheckedGoods() throws Exception {
        View tab = goodsTab();
        Driver.click(settled(tab, "江小白").findViewById(R.id.cb_choice));
        Driver.click(tab.findViewById(R.id.linear_xjgoods));
        // The checked row on the first list does not carry over. The other list shows it
        // unchecked, and the button finds nothing checked.
        assertFalse(((CompoundButton) settled(tab, "燕京啤酒").findViewById(R.id.cb_choice)).isChecked());
        Driver.click(tab.findViewById(R.id.img_btn_exit));
        assertEquals("请选中商品然后下架", ShadowToast.getTextOfLatestToast());
    }
}
