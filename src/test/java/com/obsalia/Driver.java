package com.obsalia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.android.volley.RequestQueue;
import com.obsalia.framwork.datehelper.cg_db.CGAddGoodHelper;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.obsalia.framwork.datehelper.db.AppDataBaseHelper;
import com.obsalia.framwork.datehelper.searchdatabasehelper.SearchAddressHelper;
import com.obsalia.server.StandInServer;
import com.obsalia.volley.api.RequestManager;
import com.pingplusplus.android.PaymentActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user would: the stand-in server, the launcher activity from the manifest, each
 * activity the app starts, and the main looper until the answer arrives.
 */
public final class Driver extends ExternalResource {
    private static Driver current;
    public final StandInServer server = StandInServer.start();
    public final Application app = RuntimeEnvironment.getApplication();
    /** Volley requests the app queued and whose answer the main thread has not handled yet. */
    private final AtomicInteger queued = new AtomicInteger();

    /** Before each test: the user has said yes to every permission the manifest asks for. */
    @Override
    protected void before() throws Exception {
        // Each test is a new process: singletons of the last one are dropped, its databases closed.
        AppDataBaseHelper.closeDataBase();
        CGAddGoodHelper.closeDataBase();
        CGCarInfoDao.close();
        SearchAddressHelper.closeDataBase();
        reset("com.obsalia.framwork.datehelper.share.SharedPrefHelper", "sharedPrefHelper");
        reset("com.obsalia.framwork.datehelper.dbean.dao.CarInfoDao", "carInfo");
        reset("com.obsalia.framwork.update.UpdateUtil", "updateUtil");
        reset("com.obsalia.framwork.datehelper.dbean.dao.GoodsListData", "goodsListData");
        SoftApplication.softApplication.getAppInfo().baseUrl = server.baseUrl();
        // the device has its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        RequestManager.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                queued.decrementAndGet();
            }
        });
        current = this;
        grantPermissions();
    }

    /** After each test: the stand-in stops, and the payment and location stand-ins forget what a test set. */
    @Override
    protected void after() {
        PaymentActivity.setTestResult(null);
        AMapLocationClient.setTestLocation(null);
        server.stop();
    }

    /** The device's media store: a picture file handed to it (the camera's) is scanned in place. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void reset(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The permissions the manifest asks for. */
    public String[] asked() throws Exception {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }

    /** Grants what the manifest asks for, as a user answering the system's questions would. */
    public void grantPermissions() throws Exception {
        shadowOf(app).grantPermissions(asked());
    }

    /** Starts the activity of the manifest's launcher intent. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return start(main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name));
    }

    /** Starts the activity and lets it settle. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Lets the app settle, then starts the activity it asked for last; fails if it asked for none, or
     * for another of its own too (older screens of other apps, as the permission and picture
     * choosers, are dropped).
     */
    public Activity next() throws Exception {
        settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("the app started no activity", intent != null);
        for (Intent older; (older = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue("the app started " + older + " too", older.getComponent() == null || !app.getPackageName().equals(older.getComponent().getPackageName()));
        }
        return start(intent);
    }

    /**
     * Runs the main looper until the app has settled: no request in flight (queued by the app, or
     * being answered by the stand-in) and nothing due on the main looper, for three looks in a row
     * (a thread the app started has then reached the stand-in). The clock stands still. Fails after 20 s.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 3; ) {
            assertTrue("the app did not settle in 20 s", System.currentTimeMillis() < end);
            main.idle();
            boolean busy = current.queued.get() > 0 || current.server.inFlight() > 0 || !main.isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper run until the condition holds (answers come from the server's threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits until the condition holds, moving the clock 100 ms a step (pulls and delayed posts run on it); fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }));
    }

    /** Whether the latest toast shows the text, once the app has settled. */
    public static boolean toast(String text) {
        settle();
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Types the text into the screen's field. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text the screen's view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands a finished screen's result to the screen that started it and lets the app settle. */
    public static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** Clicks the view and lets the app settle. */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The texts a user sees in a view tree. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                sb.append(textView.getText()).append(" | ");
            } else if (textView.getHint() != null) {
                sb.append('[').append(textView.getHint()).append("] | ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
