/*
 * Declares getting, returning, trimming and clearing of Bitmaps chosen by two ints and a config.
 */
package util.pool;

import android.graphics.Bitmap;

public interface BitmapPool {

    void trimMemory(int i);

    void clearMemory();

    Bitmap getBitmap(int i, int i2, Bitmap.Config config);

    void putBitmap(Bitmap bitmap);

    Bitmap getDirtyBitmap(int i, int i2, Bitmap.Config config);

}
