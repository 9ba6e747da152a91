/*
 * Checks that starting the activity installs a default uncaught-exception handler whose class is
 * in the com.tencent.bugly package.
 */
package com.capstone.bugly;

import static org.junit.Assert.assertTrue;

import com.ralrevia.luaext.Script;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuglyPluginTest {
    @Test
    public void onCreateStartsCrashReporting() {
        Script.start();
        String handler = Thread.getDefaultUncaughtExceptionHandler().getClass().getName();
        // The handler's class name is the failure message, so a failing run shows which handler
        // was found.
        assertTrue(handler, handler.startsWith("com.tencent.bugly"));
    }
}
