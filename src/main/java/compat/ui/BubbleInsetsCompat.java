/*
 * Stateless static helpers that set bubble metadata on a notification builder and system window
 * insets on a window-insets builder.
 */
package compat.ui;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

public final class BubbleInsetsCompat {
    public static void applyBubbleMetadata(
            Notification.Builder builder,
            Notification.BubbleMetadata bubbleMetadata) {
        builder.setBubbleMetadata(bubbleMetadata);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
