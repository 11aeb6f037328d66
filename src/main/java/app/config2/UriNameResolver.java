/*
 * Finds a display name for a Uri. For content URIs it reads the DISPLAY_NAME column of the first
 * row from the content resolver. When that is not possible, fails or yields null, it falls back to
 * the text after the last slash of the Uri path.
 */
package app.config2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

public final class UriNameResolver {
    /**
     * A null uri returns null. The result can also be null when no name is found and the Uri has
     * no path.
     */
    public static String resolveDisplayName(Context context, Uri uri) {
        String name = null;
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            try {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } catch (Throwable readError) {
                        // On a read error the cursor is closed before the error is rethrown to the
                        // outer catch, which logs it. The fallback below still runs.
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            readError.addSuppressed(closeError);
                        }
                        throw readError;
                    }
                }
                // A null cursor leaves name null, so the path fallback supplies the result.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("UriUtils", "Error getting file name: " + e);
            }
        }
        // Fall back to the last path segment.
        if (name == null) {
            // For example, the path "/docs/scan.jpg" has its last slash at index 5, giving
            // "scan.jpg". A path with no slash is returned whole.
            name = uri.getPath();
            int lastSlash;
            if (name != null) {
                lastSlash = name.lastIndexOf('/');
            } else {
                lastSlash = -1;
            }
            if (lastSlash != -1) {
                lastSlash++;
                name = name.substring(lastSlash);
            }
        }
        return name;
    }
}
