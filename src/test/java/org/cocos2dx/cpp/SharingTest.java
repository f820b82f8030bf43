/*
 * Checks AppActivity's sharing calls against the intents Robolectric records as started and the
 * strings nativeCalls returns. Each test installs its target apps in the shadow package manager
 * before launch, calls a static AppActivity method, then takes the next started intent. tweet,
 * postToFacebook and postToLineForText return true and report success code 0 only when their app
 * is installed. Without it they return false, start nothing and report nothing. openURL and
 * openShareSelector need no app installed.
 */
package org.cocos2dx.cpp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharingTest extends GameTestCase {

    /** Installs an app whose first activity is its launcher activity. */
    private static void install(String packageName, String... activityNames) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        pm.installPackage(app);
        for (String activityName : activityNames) {
            // Registering each activity lets component lookups for this package find it.
            pm.addActivityIfNotPresent(new ComponentName(packageName, activityName));
        }
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher filter goes on activityNames[0], so at least one name is required; a call
        // with none throws ArrayIndexOutOfBoundsException.
        pm.addIntentFilterForActivity(new ComponentName(packageName, activityNames[0]), launcher);
    }

    @Test
    public void openUrlViewsIt() {
        AppActivity activity = launch();
        AppActivity.openURL("https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
    }

    @Test
    public void shareSelectorOffersTheText() {
        AppActivity activity = launch();
        AppActivity.openShareSelector("hi");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tweetWithoutAnImageSendsTheTextToTwitter() {
        // Only the start activity is installed and there is no composer, so the test expects the
        // send intent to be addressed by package rather than by component.
        install("com.twitter.android", "com.twitter.android.StartActivity");
        AppActivity activity = launch();
        // An empty image path means text only.
        assertTrue(AppActivity.tweet("msg", ""));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals("text/plain", send.getType());
        assertEquals("msg", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Collections.singletonList("tweetSuccess: 0"), nativeCalls());
    }

    @Test
    public void tweetWithAnImageCopiesItToPicturesForTheComposer() throws Exception {
        String composer = "com.twitter.android.composer.TextFirstComposerActivity";
        // With the composer activity present, the test expects the intent to name that component
        // directly.
        install("com.twitter.android", "com.twitter.android.StartActivity", composer);
        AppActivity activity = launch();
        // The image is written to the cache dir; the test expects a byte-for-byte copy in a folder
        // named Pictures, not the original file.
        File shot = new File(activity.getCacheDir(), "score.png");
        byte[] image = {1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(image);
        }

        assertTrue(AppActivity.tweet("msg", shot.getPath()));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.twitter.android", composer), send.getComponent());
        assertEquals("msg", send.getStringExtra(Intent.EXTRA_TEXT));
        // The EXTRA_STREAM Uri's path is read back as a file path.
        File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Pictures", copy.getParentFile().getName());
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
        assertEquals(Collections.singletonList("tweetSuccess: 0"), nativeCalls());
    }

    @Test
    public void facebookGetsTheText() {
        install("com.facebook.katana", "com.facebook.katana.LoginActivity");
        AppActivity activity = launch();
        assertTrue(AppActivity.postToFacebook("msg", ""));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected component is the launcher activity that install registered, LoginActivity.
        assertEquals(new ComponentName("com.facebook.katana", "com.facebook.katana.LoginActivity"), send.getComponent());
        assertEquals("msg", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Collections.singletonList("fbSuccess: 0"), nativeCalls());
    }

    @Test
    public void lineGetsTheUrlEncodedText() {
        install("jp.naver.line.android", "jp.naver.line.android.activity.SplashActivity");
        AppActivity activity = launch();
        // Form-style URL encoding turns "a b&c" into "a+b%26c": the space becomes + and & becomes
        // %26.
        assertTrue(AppActivity.postToLineForText("a b&c"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("line://msg/text/a+b%26c"), view.getData());
        assertEquals(Collections.singletonList("LINESuccess: 0"), nativeCalls());
    }

    @Test
    public void withoutTheAppsNothingIsShared() {
        AppActivity activity = launch();
        // No app is installed, so all three lookups fail.
        assertFalse(AppActivity.tweet("msg", ""));
        assertFalse(AppActivity.postToFacebook("msg", ""));
        assertFalse(AppActivity.postToLineForText("msg"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(nativeCalls().isEmpty());
    }
}
