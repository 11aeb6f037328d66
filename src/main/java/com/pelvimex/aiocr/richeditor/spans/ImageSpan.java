/*
 * Image span that loads its picture from a content Uri through the context's content resolver. It
 * scales the picture so neither side exceeds 480 pixels and wraps it in a drawable sized to the
 * bitmap. Loading and sizing errors are logged, not thrown. A failed load yields a null drawable,
 * and a failed size gives zero width. Copies are built from the source string or from a given Uri
 * or String.
 */
package com.pelvimex.aiocr.richeditor.spans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public class ImageSpan extends android.text.style.ImageSpan implements RTSpan {
    private static final int MAX_IMAGE_DIMENSION = 480;

    private final Context mContext;
    private final Uri mContentUri;
    /**
     * Not assigned after construction, so getDrawable opens and decodes the Uri on each call.
     */
    private Drawable mDrawable = null;

    @Override
    public Object getValue() {
        return getSource();
    }

    @Override
    public RTSpan copy(Object value) {
        if (value instanceof Uri) {
            return new ImageSpan(mContext, (Uri) value);
        }

        if (value instanceof String) {
            return new ImageSpan(mContext, Uri.parse((String) value));
        }

        // Any other value type yields null.
        return null;
    }

    @Override
    public RTSpan copy() {
        return new ImageSpan(mContext, Uri.parse(getSource()));
    }

    public ImageSpan(Context context, Uri contentUri) {
        super(context, contentUri);

        mContext = context;
        mContentUri = contentUri;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = mDrawable;
        if (drawable == null && mContentUri != null) {
            try {
                InputStream is = mContext.getContentResolver().openInputStream(mContentUri);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();

                //Scale the image down to MAX_IMAGE_DIMENSION pixels max
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // The longer side is clamped to 480 and the other scaled by the aspect ratio,
                // truncated. For example, 1200x800 gives ratio 1.5 and ends as 480x320, while
                // 800x1200 becomes 320x480.
                if (width > MAX_IMAGE_DIMENSION || height > MAX_IMAGE_DIMENSION) {
                    if (width > height) {
                        float ratio = ((float) width) / ((float) height);
                        width = MAX_IMAGE_DIMENSION;
                        height = (int) (width / ratio);
                    } else {
                        float ratio = ((float) height) / ((float) width);
                        height = MAX_IMAGE_DIMENSION;
                        width = (int) (height / ratio);
                    }

                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }

                drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                // Bounds equal the intrinsic size, which the platform span uses to measure and
                // place the image.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Exception ex) {
                Log.e("ImageSpan", "Failed to loaded content " + mContentUri, ex);
            }
        }

        return drawable;
    }

    @Override
    public int getSize(
            Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm
    ) {
        int size = 0;
        try {
            // super.getSize reads the drawable's bounds. A null drawable from a failed load throws
            // here; the error is caught and the width stays 0.
            size = super.getSize(paint, text, start, end, fm);
        } catch (Exception ex) {
            Log.e("ImageSpan", "Failed to get size", ex);
        }

        return size;
    }
}
