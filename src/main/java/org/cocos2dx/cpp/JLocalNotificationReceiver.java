/*
 * Turns a fired alarm broadcast into a status-bar notification. The intent's extras supply its id
 * and text, and the title is the app's name. Tapping the notification opens AppActivity and
 * dismisses it.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.rizworks.mngexp.R;

public class JLocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, and posting again with an id already shown replaces that
        // notification.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, AppActivity.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, notification);
    }
}
