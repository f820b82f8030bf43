/*
 * Checks that AppActivity schedules local notifications as wake-up alarms that reach
 * JLocalNotificationReceiver, and that cancel calls find those alarms again by tag. Firing an
 * alarm by hand and then idling stands in for the device delivering the broadcast.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalNotificationTest extends GameTestCase {

    @Test
    public void alarmInAMinutePostsTheMessageAsANotification() {
        AppActivity activity = launch();
        long now = System.currentTimeMillis();
        // Takes a delay in seconds and a tag: 60 s becomes a trigger 60000 ms from now, and tag 3
        // becomes the notification's id.
        AppActivity.showLocalNotification("Your shop is open", 60, 3);

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The 1000 ms tolerance absorbs the time between reading now and scheduling the alarm.
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);
        alarms.fireAlarm(alarm);
        idle();

        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(3);
        assertEquals("Your shop is open", notification.extras.getString(Notification.EXTRA_TEXT));
        // The title comes from the app's name string.
        assertEquals("mngexp", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmWithADateIsSetForThatDate() {
        AppActivity activity = launch();
        // The month uses Calendar's zero-based constants, as the check below does.
        AppActivity.showLocalNotificationWithDate("New year", 2027, Calendar.JANUARY, 1, 9, 30, 4);

        Calendar date = Calendar.getInstance();
        // set leaves the current milliseconds in place, which the 1000 ms tolerance allows for.
        date.set(2027, Calendar.JANUARY, 1, 9, 30, 0);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(date.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
    }

    @Test
    public void cancelRemovesItsAlarmAndCancelAllTheOneWithTagZero() {
        AppActivity activity = launch();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        AppActivity.showLocalNotification("first", 60, 3);
        AppActivity.showLocalNotification("second", 60, 0);
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Cancelling tag 3 must leave the tag-0 alarm in place, and cancelAll must then remove it.
        AppActivity.cancelLocalNotification(3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        AppActivity.cancelAll();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // The host matches alarms whatever the PendingIntent's kind; a device wants the broadcast that set it.
        Intent receiver = new Intent(activity, JLocalNotificationReceiver.class);
        // Null means no service-kind PendingIntent exists for the receiver intent.
        assertNull(PendingIntent.getService(activity, 0, receiver, PendingIntent.FLAG_NO_CREATE));
    }
}
