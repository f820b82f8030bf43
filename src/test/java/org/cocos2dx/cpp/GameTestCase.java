/*
 * Base for the app's host tests. launch starts AppActivity from the package's launcher intent and
 * keeps its controller in a static field so tests can pause and resume it. nativeCalls reads back
 * what was logged under the game's tag, and idle runs whatever the app posted to the main looper.
 * Each test calls launch first, because the static calls act on the activity it created.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a device's launcher does; the game's native answers are read from its log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTestCase.ShadowScanningMediaStore.class)
public abstract class GameTestCase {

    /**
     * Handing a file:// Uri to another app makes the platform scan the file (the app targets SDK 22);
     * the host's media provider can't, a device's media scanner can.
     */
    @Implements(MediaStore.class)
    public static class ShadowScanningMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Returning the file's own Uri lets the sharing path carry on as if the scan had
            // finished.
            return Uri.fromFile(file);
        }
    }

    static ActivityController<AppActivity> launched;

    static AppActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed value is stored before the activity starts, so code reading this setting gets a
        // known answer.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry is not AppActivity.
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        // setup drives the activity through create, start, post-create, resume and visible, as a
        // real launch would.
        launched = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        return launched.get();
    }

    /** What the game's native library was told, in order. */
    static List<String> nativeCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
