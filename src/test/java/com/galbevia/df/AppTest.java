package com.galbevia.df;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galbevia.stubs.ReplacementServer;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs a test of the app against the replacement server, as the app joins its parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.start();
    }

    /** Runs the main looper until the condition holds (the background requests have answered). */
    protected static void settle(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the app did not settle");
    }
}
