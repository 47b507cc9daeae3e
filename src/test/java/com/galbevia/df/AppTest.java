package com.galbevia.df;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galbevia.df.activities.MainActivity;
import com.galbevia.df.cache.MapUtils;

import com.galbevia.stubs.ReplacementServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs a test of the app against the replacement server, as the app joins its parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.start();
    }

    /** Points the server setting at a port where nothing listens; answers the setting to restore. */
    protected static String serverGone() throws Exception {
        String serverUrl = MapUtils.serverUrl;
        ServerSocket socket = new ServerSocket(0);
        MapUtils.serverUrl = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        return serverUrl;
    }

    /** Starts the screen that the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the home screen and taps the view with that id. */
    protected static <T extends Activity> T fromHome(int id) throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(id).performClick();
        return next(home);
    }

    /** Runs the main looper until the condition holds (the background requests have answered). */
    protected static void settle(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the app did not settle");
    }
}
