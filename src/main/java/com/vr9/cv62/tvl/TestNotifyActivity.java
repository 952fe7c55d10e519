/*
 * Posts a notification with a custom expanded view as soon as the screen opens. The view shows the
 * stored BPM, a start button and a close button. Each button sends a broadcast to
 * NotificationBroadcastReceiver, and tapping the notification reopens this activity. The
 * notification and its manager are kept in static fields so other code can reach the posted
 * notification.
 */
package com.vr9.cv62.tvl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.utils.NotificationBroadcastReceiver;

import common.app.core.base.util.SpUtil;

public class TestNotifyActivity extends BaseActivity {
    public RemoteViews remoteViews;
    public static Notification notification;
    public static NotificationManager notificationManager;

    @Override
    public int getLayout() {
        return R.layout.activity_test_notify;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Log.e("q38","4");

        showNotification();
        Log.e("q38","5");



    }

    /**
     * The request code is 0 for every action, but PendingIntents whose Intents differ in action
     * are kept apart. "notification_start" and "notification_close" therefore get separate
     * intents, and FLAG_UPDATE_CURRENT reuses a matching one.
     */
    public final PendingIntent createActionIntent(Context context, String action) {
        //使用广播发送action
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        //Category
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        //action
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void showNotification() {
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service is not available, no notification is posted.
        if (notificationManager == null) {
            return;
        }
        String channelId = "1";
        // Android O and later need a channel. Channel "1" uses high importance with sound and
        // vibration turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "notification channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("notification description");
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        Intent mainIntent = new Intent(this, TestNotifyActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification brings this activity to the front, and CLEAR_TOP removes any
        // screens above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_control);
        remoteViews.setOnClickPendingIntent(R.id.iv_notify_close, createActionIntent(this, "notification_close"));
        // The BPM comes from "professionDegree" and defaults to 30. Example: a stored value of 120
        // shows "BPM·120 / Beats-4".
        remoteViews.setTextViewText(R.id.tv_notify_beats, "BPM·" + SpUtil.getInt("professionDegree", 30) + " / Beats-4");
        remoteViews.setImageViewResource(R.id.iv_notify_pause, R.mipmap.icon_notify_start);

        remoteViews.setOnClickPendingIntent(R.id.iv_notify_pause, createActionIntent(this, "notification_start"));
        remoteViews.setViewVisibility(R.id.tv_notify_beats, View.VISIBLE);
        // The beats text is shown and the done text is hidden, with the start icon on the pause
        // button.
        remoteViews.setViewVisibility(R.id.tv_notify_done, View.GONE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{0})
                .setDefaults(16)
                .setSound(null).setCustomBigContentView(remoteViews)
                .setSmallIcon(R.mipmap.ic_launcher_round);

        notification = builder.build();
        // This plain assignment replaces every flag the builder set, leaving only
        // FLAG_ONLY_ALERT_ONCE.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        try {
            // ID 1 is always used, so posting again replaces the earlier notification.
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
            // If posting fails, every notification from this app is removed.
            notificationManager.cancelAll();
        }
    }
}
