/*
 * Stateless static helpers forwarding to notification, notification-manager and window-insets
 * builders; each sets a single field and returns nothing.
 */
package compat.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.LocusId;
import android.graphics.Insets;
import android.view.WindowInsets;

public final class NotificationInsetsCompat {
    public static void markContextual(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void applyLocusId(Notification.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        // Passing null removes any delegate package previously allowed to post notifications for
        // this app.
        notificationManager.setNotificationDelegate(null);
    }

    public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
