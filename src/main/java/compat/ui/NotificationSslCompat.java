/*
 * Stateless static helpers toggling system-suggested notification actions, naming a notification
 * delegate package, and turning on TLS session tickets.
 */
package compat.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public final class NotificationSslCompat {
    public static void allowContextualActions(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static void useGmsNotificationDelegate(NotificationManager notificationManager) {
        // The delegate may post notifications for this app until another setNotificationDelegate
        // call replaces it.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
