package com.vr9.cv62.tvl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.shared.base.core.util.NotifyAction;

/**
 * Receives the notification buttons' actions and hands each on to the main screen as a local
 * broadcast with the action in the "action" extra.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent local = new Intent(NotifyAction.BROADCAST_ACTION);
        local.putExtra("action", intent.getAction());
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);
    }
}
