/*
 * Robolectric tests of the update check that runs when the app starts and reaches its login
 * screen, driven by the Driver rule and its fake server. Each test edits the server's "app" record
 * before updateDialogAtLogin launches the app, because the check happens during that launch. The
 * test then accepts or cancels the dialog and follows the progress dialog, the install intent or
 * the failure toast.
 */
package com.obsalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 4: the update check the login screen makes on the first start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final Driver driver = new Driver();

    /**
     * Launching and stepping to the next activity can throw checked exceptions; rethrowing them as
     * AssertionError fails the test without a throws clause. Returns null when no alert dialog was
     * shown.
     */
    private AlertDialog updateDialogAtLogin() {
        try {
            driver.launch();
            driver.next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sameVersionShowsNoDialog() {
        assertNull(updateDialogAtLogin());
    }

    @Test
    public void newerVersionDownloadsTheFileWhenAccepted() {
        driver.server.db.getAsJsonObject("app").addProperty("ver", "1.4.8");
        AlertDialog dialog = updateDialogAtLogin();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pg_upgrade)).getMax());

        // The install intent is read only after settling, because the progress dialog is still
        // showing right after the click, so the download ends and the dialog closes later.
        Driver.settle();
        Intent install = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The intent's data path points at the saved file, which must be 300000 bytes long.
        assertEquals(300000, new File(install.getData().getPath()).length());
        assertFalse(progress.isShowing());
    }

    @Test
    public void newerVersionCancelledClosesTheDialog() {
        driver.server.db.getAsJsonObject("app").addProperty("ver", "1.4.8");
        AlertDialog dialog = updateDialogAtLogin();
        Driver.click(dialog.findViewById(R.id.btn_cancle));
        assertFalse(dialog.isShowing());
        // No started activity means no install intent was sent.
        assertNull(shadowOf(driver.app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadClosesTheProgressDialog() {
        driver.server.db.getAsJsonObject("app").addProperty("ver", "1.4.8");
        driver.server.db.getAsJsonObject("app").addProperty("file", "app-1.4.9.apk"); // not on the server
        AlertDialog dialog = updateDialogAtLogin();
        dialog.findViewById(R.id.btn_sure).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // waitFor polls until the failure toast appears; only then must the progress dialog be
        // closed.
        assertTrue(Driver.waitFor(() -> "升级失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(progress.isShowing());
    }
}
