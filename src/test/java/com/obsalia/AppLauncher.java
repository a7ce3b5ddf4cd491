package com.obsalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): the stand-in server, the launcher activity, each screen the app opens in turn;
 * prints the screen that shows and saves it as target/screen.png. Not a *Test, so the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Rule
    public final Driver driver = new Driver();

    @Test
    public void start() throws Exception {
        Activity shown = driver.launch();
        // Follows every screen the app opens without input until none is pending. The last one is
        // what stays shown.
        while (shadowOf(driver.app).peekNextStartedActivity() != null) {
            shown = driver.next();
        }
        System.out.println("SCREEN " + shown.getClass().getName());
        System.out.println("TEXTS  " + Driver.texts(shown.getWindow().getDecorView()));
        // Real pixels are drawn only in the NATIVE graphics mode set on this class.
        Driver.screenshot(shown, new File("target/screen.png"));
    }
}
