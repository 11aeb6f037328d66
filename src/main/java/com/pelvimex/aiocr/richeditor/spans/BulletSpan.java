package com.pelvimex.aiocr.richeditor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.UpdateLayout;

/**
 * An item of a bulleted list; every paragraph the span covers is an item of its own.
 */
public class BulletSpan extends BaseListItemSpan implements LeadingMarginSpan, UpdateLayout {
    // Width in pixels of the margin that list items draw their bullet or number in.
    static final int MARGIN = 60;

    @Override
    public Boolean getValue() {
        return Boolean.TRUE;
    }

    @Override
    public RTSpan copy(Object value) {
        return new BulletSpan();
    }

    @Override
    public RTSpan copy() {
        return new BulletSpan();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return MARGIN;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the first line of a paragraph gets the bullet.
        if (!first || !(text instanceof Spanned)) {
            return;
        }
        float size = determineTextSize((Spanned) text, start, end, p.getTextSize());
        Paint.Style style = p.getStyle();
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(x + dir * MARGIN / 2f, baseline - size / 3f, size / 6f, p);
        p.setStyle(style);
    }
}
