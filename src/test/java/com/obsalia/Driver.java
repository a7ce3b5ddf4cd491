package com.obsalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalia.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user would: the stand-in server, the launcher activity from the manifest, each
 * activity the app starts, and the main looper until the answer arrives.
 */
public final class Driver
{
    public final StandInServer server = StandInServer.start();
    public final Application app = RuntimeEnvironment.getApplication();

    public Driver() throws Exception
    {
        // Each test is a new process: singletons of the last one are dropped.
        reset("com.obsalia.framwork.datehelper.share.SharedPrefHelper", "sharedPrefHelper");
        reset("com.obsalia.framwork.datehelper.db.AppDataBaseHelper", "dbOpenHelper");
        reset("com.obsalia.framwork.datehelper.dbean.dao.CarInfoDao", "carInfo");
        reset("com.obsalia.framwork.update.UpdateUtil", "updateUtil");
        reset("com.obsalia.framwork.datehelper.dbean.dao.GoodsListData", "goodsListData");
        reset("com.obsalia.framwork.datehelper.cg_db.CGAddGoodHelper", "dbopenHelper");
        reset("com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao", "carInfo");
        reset("com.obsalia.framwork.datehelper.searchdatabasehelper.SearchAddressHelper", "addressHelper");
        reset("com.obsalia.framwork.datehelper.searchdatabasehelper.HistoryAddressDataBaseInfo", "mInfo");
        SoftApplication.softApplication.getAppInfo().baseUrl = server.baseUrl();
        // the device has its storage card in
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void reset(String className, String field) throws Exception
    {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Grants what the manifest asks for, as a user answering the system's questions would. */
    public void grantPermissions() throws Exception
    {
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
    }

    /** Starts the activity of the manifest's launcher intent. */
    public Activity launch() throws Exception
    {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return start(main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception
    {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity the app asked for last (the newest comes first), if any; else null. */
    public Activity next() throws Exception
    {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null)
        {
            // older requests are dropped
        }
        return intent == null ? null : start(intent);
    }

    /** Lets the main looper run until the condition holds (answers come from the server's threads). */
    public static boolean waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
            {
                return true;
            }
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                return false;
            }
        }
        return false;
    }

    /** Waits for the app to start another activity, then starts it. */
    public Activity waitForNext() throws Exception
    {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next();
    }

    public static void click(View view)
    {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees in a view tree. */
    public static String texts(View view)
    {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0)
            {
                sb.append(textView.getText()).append(" | ");
            }
            else if (textView.getHint() != null)
            {
                sb.append('[').append(textView.getHint()).append("] | ");
            }
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, File file) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
