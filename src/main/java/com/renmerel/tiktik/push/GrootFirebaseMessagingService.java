/*
 * Receives Firebase Cloud Messaging callbacks and flattens each incoming message into one string
 * map that is handed to the plugin layer. Data payload entries are copied first, then notification
 * title and body are added on top. Token refreshes are only logged, and deleted-message events go
 * straight to the base class.
 */
package com.renmerel.tiktik.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renmerel.tiktik.plugin.PluginManager;
import com.renmerel.tiktik.util.Logger;

import java.util.HashMap;

public class GrootFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "GrootFirebaseMsg";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debug(TAG, "From: " + remoteMessage.getFrom());
        // The map is passed on even when the message has neither payload, in which case it arrives
        // empty.
        HashMap<String, String> data = new HashMap<>();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.debug(TAG, "Message data payload: " + remoteMessage.getData());
            String messageId = remoteMessage.getMessageId();
            if(messageId != null) {
                data.put("messageId", messageId);
            }
            // Copied after the id, so a data entry keyed "messageId" replaces the message's own
            // id.
            data.putAll(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.debug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String title = remoteMessage.getNotification().getTitle();
            if(title != null) {
                // Written after the data payload, so the notification title and body override data
                // keys named "title" or "body".
                data.put("title", title);
            }
            String content = remoteMessage.getNotification().getBody();
            if(content != null) {
                data.put("body", content);
            }
        }

        // Hand the collected payload to the plugin layer.
        PluginManager.getInstance().handleRemoteMessage(data);
    }


    @Override
    public void onNewToken(String token) {
        // The token is not stored or forwarded here.
        Logger.debug(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

}
