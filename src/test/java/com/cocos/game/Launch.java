package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: Robolectric launches AppActivity as Android would, and the app's log goes to standard output. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // Log output goes to standard output; this test asserts nothing and fails only if starting
        // throws.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
