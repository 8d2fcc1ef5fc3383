/*
 * Drives the app's start-up from the launcher intent through to MainActivity against a local
 * StubServer, one screen at a time. The test points ApiClient at the server through a system
 * property before any screen is built. It then loops: run the main looper until the current screen
 * starts another, build that screen from the started intent, and screenshot it. shot numbers its
 * files with the shots counter, so the PNGs sort in the order the screens appeared.
 */
package io.ubt.alaeat.customer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.network.ApiClient;
import io.ubt.alaeat.customer.activity.LauncherActivity;
import io.ubt.alaeat.customer.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (README): Android's part under Robolectric. With the server stand-in up it
 * starts LauncherActivity as the launcher does, answers the location prompt, starts each screen
 * the app asks for until the main screen, and writes a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Both location permissions, granted to the app and then handed back to the screen in the same
     * order as the two grant results.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private int shots;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0).start();
        // Set before the first activity is built, so the requests the screens make go to the local
        // server.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        try {
            Activity screen = Robolectric.buildActivity(LauncherActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            shot(screen);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
            // Robolectric never answers the permission prompt, so the result is delivered by hand
            // with request code 1, the code the launcher asks with.
            screen.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            while (!(screen instanceof MainActivity)) {
                Activity from = screen;
                // from is a fresh effectively final copy on each round, so the lambda can capture
                // it while screen is reassigned.
                TestHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next.getComponent() == null) {
                    continue; // the system's location prompt, answered above
                }
                // Builds whichever class the intent names and passes it the intent, so the new
                // screen sees its extras; the loop ends once that class is MainActivity.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shot(screen);
            }
        } finally {
            // Runs in finally, so a failed wait still stops the server.
            server.stop();
        }
    }

    private void shot(Activity screen) throws Exception {
        View view = screen.getWindow().getDecorView();
        // The decor view was laid out by setup(), so its size follows the w360dp-h640dp-xhdpi
        // qualifiers, a 720 by 1280 pixel screen at xhdpi's factor of 2.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The pre-increment makes the first file 1-LauncherActivity.png and the next 2-<next
        // screen>.png; the directory is relative to the working directory.
        File file = new File("target/screens", ++shots + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + file);
    }
}
