/*
 * Stateless static helpers that forward directly to a notification builder and an image decoder.
 */
package compat.platform;

import android.app.Notification;
import android.app.Person;
import android.graphics.ImageDecoder;

public final class NotificationImageCompat {
    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        // Decoded pixels go to ordinary memory instead of hardware bitmaps.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
