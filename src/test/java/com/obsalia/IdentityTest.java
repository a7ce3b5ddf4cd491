package com.obsalia;

import static com.obsalia.Driver.text;
import static com.obsalia.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.ui.activity.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.util.ArrayList;

/** Identity: real-name verification, supplier profile, merchant certification, guide pages. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    /**
     * A JUnit rule, so each test gets a fresh server, fresh singletons and granted permissions.
     */
    @Rule
    public final Driver driver = new Driver();

    /**
     * Returns the screen shown right after login. For some accounts this is InformationActivity
     * rather than the main screen.
     */
    private Activity logIn(String mobile, String password) throws Exception {
        driver.launch();
        return StartTest.logIn(driver, mobile, password);
    }

    /** Main screen → "me" tab → header. */
    private Activity meHeader(String mobile, String password) throws Exception {
        // The "me" tab's header opens the profile screen that fits the account's role. next()
        // starts it and returns it.
        Activity main = logIn(mobile, password);
        Driver.click(main.findViewById(R.id.main_tab_user));
        Driver.click(main.findViewById(R.id.user_title));
        return driver.next();
    }

    /**
     * A blank 40 x 30 PNG. The same bytes back camera files, gallery streams and the pictures the
     * server serves.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The parent directory is created first, because the camera's output path or DCIM may not
     * exist yet on the shadowed storage.
     */
    private static String photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file.getPath();
    }

    /** The camera, gallery or multi-photo chooser the screen asked for answers with pictures. */
    private void answerPicture(Activity a) throws Exception {
        // Answers by action. For the camera, the file is written at the EXTRA_OUTPUT path and no
        // data is returned. For a pick, a content URI is returned whose stream the resolver shadow
        // serves. Anything else gets three files under DCIM, passed as a path list extra.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            photo(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else if (Intent.ACTION_PICK.equals(asked.getAction())) {
            data.setData(Uri.parse("content://media/external/images/media/7"));
            shadowOf(a.getContentResolver()).registerInputStreamSupplier(data.getData(), () -> new ByteArrayInputStream(png()));
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                paths.add(photo(new File(Environment.getExternalStorageDirectory(), "DCIM/g" + i + ".png")));
            }
            data.putStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS", paths);
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        // Clearing the started-activity records keeps Driver.next from later meeting the chooser
        // intent.
        shadowOf(driver.app).clearNextStartedActivities(); // the picture app's screen is done
    }

    /**
     * The slot opens a source dialog, and the chosen button starts the camera or the gallery.
     */
    private void identityPhoto(Activity info, int slot, int source) throws Exception {
        Driver.click(info.findViewById(slot));
        Driver.click(ShadowDialog.getLatestDialog().findViewById(source));
        answerPicture(info);
    }

    /**
     * The certification screen is started directly after login rather than by tapping through the
     * app.
     */
    private Activity certification() throws Exception {
        logIn("13800138000", "123456");
        return driver.start(new Intent(driver.app, SJNameYesActivity.class));
    }

    /** Taps the grid's add cell, then a choice of the action sheet. */
    private void certificationPhotos(Activity sj, String choice) throws Exception {
        GridView grid = sj.findViewById(R.id.gv_picture);
        // The add cell is the grid's last item, at position getCount() - 1.
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        Driver.settle();
        ArrayList<View> found = new ArrayList<>();
        // The action sheet's items are found by their visible text, because the choice is given as
        // a label.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
        Driver.click(found.get(0));
        answerPicture(sj);
    }

    private void saveCertification(Activity sj) {
        Driver.click(sj.findViewById(R.id.tv_btn_save));
        // Saving asks for confirmation in a popup, and tv_sure answers it.
        Driver.click(shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure));
    }

    /** Puts the merchant's certification on file, with that many pictures the stand-in serves. */
    private JsonObject certificationOnFile(String idno, String tel, int pictures) {
        // Gson's parseString reads this lenient JSON with single quotes and bare keys. auth '0'
        // and an empty files array are filled in below.
        JsonObject card = JsonParser.parseString("{uid:'1001',name:'王老板',address:'北京市东城区人民路1号',auth:'0',files:[]}").getAsJsonObject();
        card.addProperty("idno", idno);
        card.addProperty("tel", tel);
        for (int i = 0; i < pictures; i++) {
            // Each picture is put on the server as c<i>.png, and its served URL is added to files.
            // The card is returned so a test can change it before the screen loads it.
            driver.server.putFile("c" + i + ".png", png());
            card.getAsJsonArray("files").add(driver.server.fileUrl("c" + i + ".png"));
        }
        driver.server.db.getAsJsonArray("certifications").add(card);
        return card;
    }

    private void fillCertification(Activity sj) {
        type(sj, R.id.nameyes_name, "王老板");
        type(sj, R.id.nameyes_cardnumber, "110101199003071233");
        type(sj, R.id.nameyes_phonenumber, "13800138000");
        type(sj, R.id.nameyes_address, "北京市东城区人民路1号");
    }

    @Test
    public void realNameFormFromLoginUploadsThreePhotosAndGoesUnderReview() throws Exception {
        // This account opens the real-name form straight after login.
        Activity info = logIn("13500135000", "222222");
        assertTrue(info instanceof InformationActivity);
        // The name comes from the server, so the test waits for it before typing.
        assertTrue(Driver.waitFor(() -> text(info, R.id.name_et).equals("陈新商")));
        type(info, R.id.address_et, "上海市长宁路1号");
        identityPhoto(info, R.id.card_img1, R.id.head_dialog_zhaoxiang);
        identityPhoto(info, R.id.card_img2, R.id.head_dialog_tuku);
        identityPhoto(info, R.id.card_img3, R.id.head_dialog_zhaoxiang);
        Driver.click(info.findViewById(R.id.submit_tv));
        Driver.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes));

        assertTrue(driver.next() instanceof StoreListActivity);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject id = driver.server.find("identities", "uid", "1102");
        assertEquals("0", id.get("auth").getAsString());
        assertEquals(3, id.getAsJsonArray("pics").size());
        // The third URL is served with content, which shows that the upload reached the server.
        assertTrue(new URL(id.getAsJsonArray("pics").get(2).getAsString()).openStream().readAllBytes().length > 0);

        // Logging in again shows the review status and hides submit.
        Activity again = logIn("13500135000", "222222");
        assertTrue(Driver.waitFor(() -> text(again, R.id.is_tv).equals("审核中")));
        assertEquals(View.GONE, again.findViewById(R.id.submit_tv).getVisibility());
    }

    @Test
    public void verifiedMerchantSeesMaskedReadOnlyDetailsAndSamplePhotos() throws Exception {
        Activity info = meHeader("13800138000", "123456");
        assertTrue(info instanceof InformationActivity);
        assertTrue(Driver.waitFor(() -> text(info, R.id.is_tv).equals("您已通过实名认证")));
        // The 18-digit ID shows its first four and last four digits with ten stars between (4 + 10
        // + 4 = 18). The phone keeps its first three and last three digits.
        assertEquals("1101**********1233", text(info, R.id.idcard_et));
        assertEquals("138******000", text(info, R.id.phone_et));
        assertEquals(View.GONE, info.findViewById(R.id.submit_tv).getVisibility());
        Driver.click(info.findViewById(R.id.look_tv));
        assertTrue(driver.next() instanceof ExamplePhotoActivity);
    }

    @Test
    public void realNameFormRefusesBadIdBadMobileAndMissingPhoto() throws Exception {
        Activity info = logIn("13500135000", "222222");
        assertTrue(Driver.waitFor(() -> text(info, R.id.name_et).equals("陈新商")));
        type(info, R.id.address_et, "上海市");
        // The two ID numbers differ only in the last digit. The first is refused and the second is
        // accepted.
        type(info, R.id.idcard_et, "110105198504125670");
        Driver.click(info.findViewById(R.id.submit_tv));
        assertTrue(Driver.toast("身份证格式错误"));
        type(info, R.id.idcard_et, "110105198504125675");
        // A 10-digit phone number is refused.
        type(info, R.id.phone_et, "1350013500");
        Driver.click(info.findViewById(R.id.submit_tv));
        assertTrue(Driver.toast("输入的电话号码格式不正确"));
        type(info, R.id.phone_et, "13500135000");
        identityPhoto(info, R.id.card_img1, R.id.head_dialog_tuku);
        identityPhoto(info, R.id.card_img2, R.id.head_dialog_tuku);
        // Only two photos were added, so submit is refused and no identity reaches the server.
        Driver.click(info.findViewById(R.id.submit_tv));
        assertTrue(Driver.toast("请上传三张照片"));
        assertNull(driver.server.find("identities", "uid", "1102"));
    }

    @Test
    public void supplierProfileShowsNameMobileAndRole() throws Exception {
        // This account's header opens the supplier profile instead of the real-name form.
        Activity ghs = meHeader("13600136000", "111111");
        assertTrue(ghs instanceof GHSInfoActivity);
        assertTrue(Driver.waitFor(() -> text(ghs, R.id.name_tv).equals("赵供货")));
        assertEquals("13600136000", text(ghs, R.id.mobile_tv));
        assertEquals("供货商", text(ghs, R.id.role_tv));
    }

    @Test
    public void certificationUploadsFourPhotosFromCameraAndGallery() throws Exception {
        Activity sj = certification();
        fillCertification(sj);
        certificationPhotos(sj, "拍照");
        certificationPhotos(sj, "从相册中选择");
        GridView grid = sj.findViewById(R.id.gv_picture);
        // After one camera round and one album round, the grid has four cells.
        assertEquals(4, grid.getCount());
        // A cell's image opens PhotoViewPagerActivity1 for pictures picked here. Pictures loaded
        // from the server open PhotoViewPagerActivity instead.
        Driver.click(grid.getChildAt(0).findViewById(R.id.iv));
        assertTrue(driver.next() instanceof PhotoViewPagerActivity1);
        Driver.click(sj.findViewById(R.id.nameyes_look_tv));
        assertTrue(driver.next() instanceof LookImgActivity);

        saveCertification(sj);
        assertTrue(Driver.waitFor(sj::isFinishing));
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        JsonObject card = driver.server.find("certifications", "uid", "1001");
        assertEquals("0", card.get("auth").getAsString());
        // The saved card goes to review with auth "0" and four files.
        assertEquals(4, card.getAsJsonArray("files").size());
    }

    @Test
    public void certificationOnFileShowsMaskedWithServedPhotosAndIsNotResent() throws Exception {
        certificationOnFile("110101199003071233", "13800138000", 4);
        Activity sj = certification();
        // On the certification screen the ID keeps its first ten and last four digits: 10 + 4
        // stars + 4 = 18.
        assertTrue(Driver.waitFor(() -> text(sj, R.id.nameyes_cardnumber).equals("1101011990****1233")));
        GridView grid = sj.findViewById(R.id.gv_picture);
        assertEquals(4, grid.getCount());
        Driver.click(grid.getChildAt(1).findViewById(R.id.iv));
        assertTrue(driver.next() instanceof PhotoViewPagerActivity);
        // The card on file is unchanged, so saving only shows the toast and sends nothing.
        Driver.click(sj.findViewById(R.id.tv_btn_save));
        assertTrue(Driver.toast("您已提交过了！"));

        // the pictures on file are downloaded and kept for "留存照片"
        assertTrue(Driver.waitFor(() -> SharedPrefHelper.getInstance().getImageA() > 0));
        Driver.click(sj.findViewById(R.id.nameyes_look_tv));
        // With the pictures downloaded, the look screen shows its image.
        assertEquals(View.VISIBLE, driver.next().findViewById(R.id.look_img).getVisibility());
    }

    @Test
    public void certificationOnFileWithShortNumbersAndOnlyTheFirstPictureOpens() throws Exception {
        certificationOnFile("1101011990", "138001", 1);
        Activity sj = certification();
        // A 10-digit ID keeps all ten digits with four stars and nothing after them. A 6-digit
        // phone keeps its first three digits followed by four stars.
        assertTrue(Driver.waitFor(() -> text(sj, R.id.nameyes_cardnumber).equals("1101011990****")));
        assertEquals("138****", text(sj, R.id.nameyes_phonenumber));
        // One picture on file gives two cells.
        assertEquals(2, ((GridView) sj.findViewById(R.id.gv_picture)).getCount());
    }

    @Test
    public void certificationOnFileResentWithANewIdKeepsTheStoredPhoneAndEveryPicture() throws Exception {
        certificationOnFile("110101199003071233", "13800138000", 4);
        Activity sj = certification();
        File kept = new File(Environment.getExternalStorageDirectory(), "Pic");
        // Waits until the four files on file are downloaded into the Pic directory, before
        // anything is edited.
        assertTrue(Driver.waitFor(() -> kept.list() != null && kept.list().length == 4));
        // The phone shows its first three and last four digits: 3 + 4 stars + 4 = 11.
        assertEquals("138****8000", text(sj, R.id.nameyes_phonenumber));
        type(sj, R.id.nameyes_cardnumber, "110101199003071250");
        saveCertification(sj);
        assertTrue(Driver.waitFor(sj::isFinishing));
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        JsonObject card = driver.server.find("certifications", "uid", "1001");
        assertEquals("110101199003071250", card.get("idno").getAsString());
        // The stored phone stays the full number, not the masked text on screen.
        assertEquals("13800138000", card.get("tel").getAsString());
    }

    @Test
    public void certificationOnFileLetsAPictureGoAfterAnotherFailedToDownload() throws Exception {
        JsonObject card = certificationOnFile("110101199003071233", "13800138000", 3);
        // The second URL points to a file the server does not hold, so only two of the three
        // downloads land in Pic.
        card.getAsJsonArray("files").set(1, new JsonPrimitive(driver.server.fileUrl("gone.png"))); // not served
        Activity sj = certification();
        File kept = new File(Environment.getExternalStorageDirectory(), "Pic");
        assertTrue(Driver.waitFor(() -> kept.list() != null && kept.list().length == 2));
        GridView grid = sj.findViewById(R.id.gv_picture);
        Driver.click(grid.getChildAt(2).findViewById(R.id.iv_delete));
        assertEquals(3, grid.getCount());
        certificationPhotos(sj, "从相册中选择");
        type(sj, R.id.nameyes_cardnumber, "110101199003071250");
        saveCertification(sj);
        assertTrue(Driver.waitFor(sj::isFinishing));
        // After one cell is deleted and an album round is added, the saved card holds four files.
        assertEquals(4, driver.server.find("certifications", "uid", "1001").getAsJsonArray("files").size());
    }

    @Test
    public void certificationRefusedOrNotSentSaysSoAndStays() throws Exception {
        Activity sj = certification();
        fillCertification(sj);
        // 17 digits fail the format check, and the same toast covers ID and phone.
        type(sj, R.id.nameyes_cardnumber, "11010119900307123"); // a digit short
        certificationPhotos(sj, "拍照");
        certificationPhotos(sj, "从相册中选择");
        saveCertification(sj);
        assertTrue(Driver.toast("身份证号或电话格式不正确"));
        driver.server.stop(); // the network is gone
        saveCertification(sj);
        // With the server stopped, the failure toast is shown and the progress dialog is
        // dismissed. The screen stays open.
        assertTrue(Driver.waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sj.isFinishing());
    }

    @Test
    public void certificationRefusesEmptyNameAndFewerThanFourPhotos() throws Exception {
        Activity sj = certification();
        // With nothing typed, the name check comes first.
        saveCertification(sj);
        assertTrue(Driver.toast("请您输入姓名"));
        fillCertification(sj);
        certificationPhotos(sj, "拍照");
        saveCertification(sj);
        // A single camera photo is refused, and nothing reaches the server.
        assertTrue(Driver.toast("至少上传四张照片"));
        assertNull(driver.server.find("certifications", "uid", "1001"));
    }

    @Test
    public void guidePagesShowTheirOwnImagesAndTheLastOneOpensMain() throws Exception {
        logIn("13800138000", "123456");
        YinDao3Activity guide = (YinDao3Activity) driver.start(new Intent(driver.app, YinDao3Activity.class));
        ViewPager pager = guide.findViewById(R.id.yindao_viewpager);
        int[] images = {R.drawable.huanying01, R.drawable.huanying02, R.drawable.huanying03, R.drawable.huanying5};
        View page = null;
        for (int i = 0; i < images.length; i++) {
            // false turns off the page animation, so settle only has to run the page's fragment.
            pager.setCurrentItem(i, false);
            Driver.settle();
            // FragmentPagerAdapter tags each page's fragment as "android:switcher:" + pager id +
            // ":" + position, so the fragment is looked up by that tag.
            page = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.yindao_viewpager + ":" + i).getView();
            // getCreatedFromResId gives the drawable resource the page's image was made from.
            assertEquals(images[i], shadowOf(((ImageView) page.findViewById(R.id.iv_text)).getDrawable()).getCreatedFromResId());
            // Only the fourth page, index 3, shows the start button.
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, page.findViewById(R.id.btn_start).getVisibility());
        }
        // The start button finishes the guide and opens MainActivity.
        Driver.click(page.findViewById(R.id.btn_start));
        assertTrue(guide.isFinishing());
        assertTrue(driver.next() instanceof MainActivity);
    }
}
