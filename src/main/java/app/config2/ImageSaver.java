/*
 * Compresses a Bitmap into a file at the given path. It rejects blank paths, null, zero-sized or
 * recycled bitmaps, replaces any existing file and uses FileUtils.ensureDirectory for parent
 * folders. Returns false on each failure, logged under the ImageUtils tag.
 */
package app.config2;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageSaver {
    /**
     * Returns the result of Bitmap.compress, or false before compression when any precondition
     * fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, String str, Bitmap.CompressFormat compressFormat) {
        // Reading these fields makes sure the helpers' static initializers have run.
        int fileUtilsInit = FileUtils.ZERO;
        int digitPatternInit = DigitPatternHolder.ZERO;
        boolean isEmptyBitmap = true;
        boolean isBlank = true;
        // A null path, or one made only of whitespace, leaves isBlank true, so file stays null and
        // the creation check below fails.
        if (str != null) {
            int length = str.length();
            for (int index = 0; index < length; index++) {
                if (!Character.isWhitespace(str.charAt(index))) {
                    isBlank = false;
                    break;
                }
            }
        }
        File file = isBlank ? null : new File(str);
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            isEmptyBitmap = false;
        }
        if (isEmptyBitmap) {
            Log.e("ImageUtils", "bitmap is empty.");
            return false;
        }
        if (bitmap.isRecycled()) {
            Log.e("ImageUtils", "bitmap is recycled.");
            return false;
        }
        int fileUtilsInitAgain = FileUtils.ZERO;
        boolean created = false;
        // Short-circuit order matters: an existing file that cannot be deleted stops the process
        // before directories are made or a new file is created.
        if (file != null && (!file.exists() || file.delete()) && FileUtils.ensureDirectory(file.getParentFile())) {
            try {
                created = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!created) {
            // When the path was blank, file is null and the message shows null.
            Log.e("ImageUtils", "create or delete file <" + file + "> failed.");
            return false;
        }
        OutputStream outputStream;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        boolean compress;
        try {
            // Quality is fixed at 100 for every format.
            compress = bitmap.compress(compressFormat, 100, outputStream);
        } catch (Throwable th) {
            // If compress throws, the stream is still closed before the Throwable is rethrown. A
            // failure to close is only printed.
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw th;
        }
        try {
            // A close failure is printed but does not change the returned compress result.
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return compress;
    }
}
