/*
 * Receives Firebase messages and turns each data payload into a local notification, while token
 * handling is inherited from the parent service. The data entries are copied into a Bundle and
 * passed to JalvivexGCMReceiver.handleGCMReceiver while a partial wake lock is held. A
 * notification payload is only logged, and send results and send errors are only logged.
 */
package com.jalvivex.jalvivex.receiver;

import android.os.Bundle;
import android.os.PowerManager;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvivex.jalvivex.R;

import java.util.Map;

import will.android.library.Logs;
import will.android.library.Utils;

public class CustomFirebaseMessagingService extends CustomFirebaseInstanceIDService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logs.I("FirebaseMsgService", " From: "+remoteMessage.getFrom()+" data = "+(remoteMessage.getData()));
        Logs.I("FirebaseMsgService", " From: "+remoteMessage.getFrom()+" data = "+(remoteMessage.getNotification()));

        // A message with an empty data map skips notification building. The partial wake lock
        // keeps the CPU running while the bundle is built and the notification is handed off.
        if (remoteMessage.getData().size() > 0) {

            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name) + ":JALVIVEX_APP_FIRE_BASE");
            wakeLock.acquire();

            Bundle gcm_bundle = new Bundle();

            // Every data value is a string, so the bundle mirrors the map key for key, in the same
            // extras form that onReceive passes from a broadcast intent.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {

                gcm_bundle.putString(entry.getKey(), entry.getValue());

            }
            String notifi_msg = JalvivexGCMReceiver.handleGCMReceiver(getApplicationContext(), gcm_bundle);
            Utils.isNullOrEmpty(notifi_msg);
            wakeLock.release();
        }
        if (remoteMessage.getNotification() != null) {
            Logs.I("FirebaseMsgService", " Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        Logs.I("FirebaseMsgService", "FIREBASE_CM message Sent =" + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        Logs.I("FirebaseMsgService", "FIREBASE_CM message = " + msgId + " Sent Error =" + exception);
    }
}
