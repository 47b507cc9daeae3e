/*
 * Starts the replacement server once, then builds the chosen activity under Robolectric. It lets
 * the main looper run for a fixed time. It then prints every visible non-empty text and renders
 * the window to a PNG file. Unlike the tests, it waits a fixed time rather than for a condition.
 */
package com.galbevia.df;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevia.df.activities.GuideActivity;
import com.galbevia.df.activities.MainActivity;
import com.galbevia.stubs.ReplacementServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the replacement server, then the launcher (or -Dactivity=class name) under
 * Robolectric; prints the texts on the screen and writes it to target/screen.png.
 *   mvn -B test -Dtest=StartApp [-Dactivity=com.galbevia.df.activities.MainActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started before any test, and whatever start returns is printed.
        System.out.println("server: " + ReplacementServer.start());
    }

    @Test
    public void start() throws Exception {
        // The activity system property names the class, with GuideActivity as the default. An
        // unknown name throws ClassNotFoundException, and a class that is not an Activity fails at
        // asSubclass.
        Class<?> cls = Class.forName(System.getProperty("activity", GuideActivity.class.getName()));
        if (cls != GuideActivity.class) {
            // every other screen is reached from the home screen, which sets up the app first
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
        // There are 20 rounds of 50 ms of looper time plus 100 ms of real sleep. This gives
        // background work about 2 s of wall time before the screen is read, with no check that it
        // finished.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(100);
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the laid-out size of the decor view; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: target/screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children, because the
        // recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // This matches every TextView subclass as well, such as buttons and edit fields. Empty
        // texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
