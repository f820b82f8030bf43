/*
 * Launches the activity with Robolectric's log sent to stdout and prints the window's view tree.
 * It prints one class name per line, indented two more spaces per level, and asserts nothing.
 * print recurses depth first through each ViewGroup's children.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start command (see README): not one of the tests. */
public class StartApp extends GameTestCase {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Activity activity = launch();
        System.out.println(activity.getClass().getName() + " resumed; window view tree:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
