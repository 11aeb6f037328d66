/*
 * Replaces its text range with a dashed horizontal line that spans the full canvas width, drawn in
 * a color from app resources. getSize reports a width of one but passes on the paint's font
 * metrics. The line box therefore keeps normal text height. Copies reuse the stored context to
 * rebuild the paint.
 */
package com.pelvimex.aiocr.richeditor.spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.pelvimex.aiocr.R;

public class DividerSpan extends ReplacementSpan implements RTSpan {
    private final Paint mPaint = new Paint();
    private Context mContext;

    @Override
    public Object getValue() {
        return Color.BLACK;
    }

    @Override
    public RTSpan copy(Object value) {
        return new DividerSpan(mContext);
    }

    @Override
    public RTSpan copy() {
        return new DividerSpan(mContext);
    }

    public DividerSpan(Context context) {
        mContext = context;
        mPaint.setColor(context.getColor(R.color.text_page_divider_color));
        // Dash pattern is 5 units drawn, then 5 skipped, starting at phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));

    }

    @Override
    public void draw(
            @NonNull Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            @NonNull Paint pt
    ) {

        // The line sits at the vertical middle of the line box, using integer division. For
        // example, top 10 and bottom 41 give 25. It always starts at x 0, ignoring the x argument.
        float vLine = (top + bottom) / 2;
        float hLine = 0;
        canvas.drawLine(hLine, vLine, canvas.getWidth(), vLine, mPaint);
    }

    @Override
    public int getSize(
            @NonNull Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm
    ) {
        // Copying the paint's metrics into fm keeps the divider's line as tall as a line of
        // ordinary text.
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        if (fm != null) {
            fm.ascent = fmi.ascent;
            fm.descent = fmi.descent;
            fm.top = fmi.top;
            fm.bottom = fmi.bottom;
        }

        return 1;
    }
}
