package com.pelvimex.aiocr.richeditor.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.UpdateLayout;

import com.pelvimex.aiocr.richeditor.utils.Paragraph;

/**
 * An item of a numbered list; the number counts the numbered paragraphs right before this one,
 * so every paragraph the span covers is an item of its own.
 */
public class NumberSpan extends BaseListItemSpan implements LeadingMarginSpan, UpdateLayout {

    @Override
    public Boolean getValue() {
        return Boolean.TRUE;
    }

    @Override
    public RTSpan copy(Object value) {
        return new NumberSpan();
    }

    @Override
    public RTSpan copy() {
        return new NumberSpan();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return BulletSpan.MARGIN;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!first || !(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        float oldSize = p.getTextSize();
        float size = determineTextSize(spanned, start, end, oldSize);
        p.setTextSize(size);
        String label = number(spanned, start) + ".";
        // The label ends a quarter of the text size before the text.
        float left = dir > 0 ? x + BulletSpan.MARGIN - p.measureText(label) - size / 4
                : x - BulletSpan.MARGIN + size / 4;
        c.drawText(label, left, baseline, p);
        p.setTextSize(oldSize);
    }

    /** 1 plus the number of numbered paragraphs that come right before the one at start. */
    public static int number(Spanned text, int start) {
        int n = 1;
        while (start > 0) {
            int end = start - 1;
            int prev = end;
            while (prev > 0 && text.charAt(prev - 1) != '\n') {
                prev--;
            }
            if (new Paragraph(prev, end).spans(text, NumberSpan.class).isEmpty()) {
                break;
            }
            n++;
            start = prev;
        }
        return n;
    }
}
