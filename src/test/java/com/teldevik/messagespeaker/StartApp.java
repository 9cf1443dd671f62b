/*
 * Builds and resumes the splash, then waits in real time and idles the main looper so its delayed
 * routing runs. It reads the class name from the intent the splash started, then builds that
 * activity. With native graphics mode the decor view really draws into the bitmap, so the PNG
 * shows the rendered screen rather than an empty image.
 */
package com.teldevik.messagespeaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.teldevik.messagespeaker.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command: launches SplashActivity as the launcher does, lets its 2-second
 * routing run, prints the screen that opens and saves a screenshot of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The 2.5-second sleep clears the splash's 2-second delay with margin, and idling
        // afterwards runs whatever that routing posted to the main thread.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        // The target is loaded by name from the started intent, so the same capture works
        // whichever screen the splash picks; the cast to an Activity subclass is unchecked.
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(next).setup();
        View root = controller.get().getWindow().getDecorView();
        // The size comes from the decor view laid out by setup(); createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must exist; PNG is lossless,
        // so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen opened: " + next.getSimpleName() + " (screenshot: target/screen.png)");
    }
}
