/*
 * Heading span that enlarges and fake-bolds text by a level-dependent scale. It also pads above
 * the first line and below the last line of the span. updateMeasureState clears the cached font
 * metrics when the level or the base font spacing has changed. chooseHeight then takes a fresh
 * snapshot before padding anything. Padding goes only on the outer edges of the span. Edges inside
 * the span are reset to the snapshot, so interior lines stay unpadded.
 */
package com.pelvimex.aiocr.richeditor.spans;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.UpdateLayout;

public class HeadingSpan extends MetricAffectingSpan implements RTSpan,
        LineHeightSpan, UpdateLayout {

    /**
     * Levels 1 to 3 get distinct scales. Any other value renders at scale 1.0, but is still bold
     * and padded.
     */
    private int headingLevel;
    /**
     * Snapshot of the unpadded metrics, taken on the first chooseHeight after a reset; it is used
     * to restore edges that get no padding.
     */
    private Paint.FontMetricsInt previousFontMetrics = null;
    /**
     * Base font spacing seen at the last measure pass; a different value invalidates the snapshot.
     */
    private Float previousSpacing = null;
    /**
     * Starting at -1 makes the first updateMeasureState treat any other level as a change.
     */
    private int previousHeadingLevel = -1;

    // Extra space added above the first and below the last line of the heading.
    private static final int DEFAULT_VERTICAL_PADDING = 30;

    ///////////////////////////
    // RTSpan implementation //
    ///////////////////////////
    @Override
    public Integer getValue() {
        return headingLevel;
    }

    @Override
    public RTSpan copy(Object value) {
        // Values that are not an Integer yield null rather than a span.
        if (value instanceof Integer) {
            return new HeadingSpan((Integer) value);
        }

        return null;
    }

    @Override
    public RTSpan copy() {
        return new HeadingSpan(headingLevel);
    }

    public HeadingSpan(int headingLevel) {
        this.headingLevel = headingLevel;
    }

    /**
     * For example, level 1 on 16px base text measures and draws at 16 * 1.73 = 27.68px.
     */
    private float headingLevelToScale(int headingLevel) {
        switch (headingLevel) {
            case 1:
                return 1.73f;
            case 2:
                return 1.32f;
            case 3:
                return 1.02f;
            default:
                return 1.0f;
        }
    }

    ///////////////////////////
    // LineHeightSpan implementation //
    ///////////////////////////
    @Override
    public void chooseHeight(
            final CharSequence text,
            final int start,
            final int end,
            int spanstartv,
            final int lineHeight,
            final Paint.FontMetricsInt fm
    ) {

        boolean ascent = false;
        boolean descent = false;

        Spanned spanned = (Spanned) text;
        int spanStart = spanned.getSpanStart(this);
        int spanEnd = spanned.getSpanEnd(this);

        // The snapshot is taken before any padding is applied to fm, so it holds the base metrics
        // for the current level and spacing.
        if (previousFontMetrics == null) {
            previousFontMetrics = new Paint.FontMetricsInt();
            previousFontMetrics.top = fm.top;
            previousFontMetrics.ascent = fm.ascent;
            previousFontMetrics.bottom = fm.bottom;
            previousFontMetrics.descent = fm.descent;
        }

        // A line starting at or before the span start gets extra ascent; for example, ascent -20
        // becomes -50.
        if (start == spanStart || start < spanStart) {
            fm.ascent -= DEFAULT_VERTICAL_PADDING;
            fm.top -= DEFAULT_VERTICAL_PADDING;
            ascent = true;
        }
        // A line ending at or past the span end gets extra descent, so a single-line heading is
        // padded on both sides.
        if (end == spanEnd || spanEnd < end) {
            fm.descent += DEFAULT_VERTICAL_PADDING;
            fm.bottom += DEFAULT_VERTICAL_PADDING;
            descent = true;
        }

        // Edges that are not padded take the snapshot values, so lines inside the heading keep the
        // base height.
        if (!ascent) {
            fm.ascent = previousFontMetrics.ascent;
            fm.top = previousFontMetrics.top;
        }

        if (!descent) {
            fm.descent = previousFontMetrics.descent;
            fm.bottom = previousFontMetrics.bottom;
        }
    }

    /**
     * Keeping the old level lets the next updateMeasureState see the change and drop the cached
     * metrics.
     */
    public void setHeadingLevel(int hl) {
        this.previousHeadingLevel = this.headingLevel;
        this.headingLevel = hl;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        float scale = headingLevelToScale(headingLevel);
        // The same scale is applied when measuring, so drawn glyphs match the measured widths.
        ds.setTextSize(ds.getTextSize() * scale);
        ds.setFakeBoldText(true);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        float scale = headingLevelToScale(headingLevel);
        // A new level or a new base spacing clears the snapshot, so the next chooseHeight takes it
        // again.
        if (headingLevel != previousHeadingLevel ||
                textPaint.getFontSpacing() != previousSpacing.floatValue()) {
            previousFontMetrics = null;
        }

        this.previousHeadingLevel = headingLevel;
        // Spacing is read before scaling, so it tracks the base text size rather than the heading
        // size.
        this.previousSpacing = textPaint.getFontSpacing();

        textPaint.setTextSize(textPaint.getTextSize() * scale);
    }
}
