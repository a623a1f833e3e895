/*
 * Lays text out in vertical columns that run top to bottom and stack right to left, and falls back
 * to normal TextView drawing when vertical mode is off. onMeasure must run before onDraw. It
 * splits the text into columns against the available height and stores the column count, the start
 * index of each column's last code point in lineEnds, and each column's thickness in lineHeights.
 * onDraw replays those tables. CJK, Hangul and kana code points are drawn upright and advance by
 * the font height, while all others are rotated 90 degrees and advance by their measured width.
 */
package com.qihoo.wargame.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that can draw its text vertically
 */
public class VerticalTextView extends AppCompatTextView {
    /**
     * Vertical layout is on by default. setVerticalMode switches it and triggers a new layout.
     */
    public boolean vertical = true;
    public int lineCount;
    /**
     * Both tables are sized one past the char count because every code point could start its own
     * column.
     */
    public int[] lineEnds;
    public float[] lineHeights;

    public VerticalTextView(Context context) {
        super(context);
        initView();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onDraw(Canvas canvas) {
        if (!vertical) {
            super.onDraw(canvas);
        } else {
            // Zero columns means empty text, or no vertical measure has run yet, so nothing is
            // drawn.
            if (lineCount == 0) {
                return;
            }

            TextPaint textPaint = getPaint();
            // Applies the current state color and drawable state to the shared paint before
            // drawing by hand.
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();

            float startX;
            float startY;
            float baseX;
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();

            // Iterated as chars but stepped by code point, so a surrogate pair is measured and
            // drawn as one glyph.
            char[] chars = getText().toString().toCharArray();

            // The first column sits flush against the right padding. startX is its left edge, and
            // baseX tracks where later columns move left from.
            startX = getWidth() - getPaddingRight() - lineHeights[0];

            startY = getPaddingTop();

            // Pairs with the restore after the loop.
            canvas.save();

            baseX = startX;

            int currentLineIndex = 0;

            int charCount;
            for (int charIndex = 0; charIndex < chars.length; charIndex += charCount) {
                int codePoint = Character.codePointAt(chars, charIndex);
                charCount = Character.charCount(codePoint);
                boolean isCjk = isCjkCodePoint(codePoint);
                // non-CJK characters are drawn rotated by 90 degrees
                boolean rotateChar = !isCjk;
                float offsetY;

                // A per-glyph save keeps the rotation below local to this glyph. restoreToCount
                // undoes it.
                int save = canvas.save();
                if (rotateChar) {
                    // Rotating 90 degrees about the glyph's top point turns the baseline to run
                    // downward, so a Latin letter reads top to bottom.
                    canvas.rotate(90f, startX, startY);
                    // Shifts the rotated baseline by half the spare column thickness (column
                    // thickness minus font height) and by the descent. When the two heights are
                    // equal, only the descent shift remains.
                    offsetY = startY - (lineHeights[currentLineIndex] -
                            (fontMetricsInt.bottom - fontMetricsInt.top)) / 2 - fontMetricsInt.descent;
                } else {
                    // Ascent is negative, so this puts an upright glyph's top at startY. Example:
                    // ascent -28 gives a baseline 28 px below startY.
                    offsetY = startY - fontMetricsInt.ascent;
                }

                canvas.drawText(chars, charIndex, charCount, startX, offsetY, textPaint);

                canvas.restoreToCount(save);

                //more char?
                if (charIndex + charCount < chars.length) {
                    // A new column starts once the current index is past the stored end. The next
                    // column is shifted left by its own thickness, plus the current column's
                    // thickness times (multiplier - 1) and the extra spacing, the same amount
                    // onMeasure adds.
                    boolean isLineEnd = charIndex + 1 > lineEnds[currentLineIndex];
                    if (isLineEnd && currentLineIndex + 1 < lineHeights.length) {
                        startX = baseX = (baseX - (lineHeights[currentLineIndex] * (getLineSpacingMultiplier() - 1)
                                + getLineSpacingExtra() + lineHeights[currentLineIndex + 1]));
                        // Each new column starts again at the top padding.
                        startY = getPaddingTop();
                        currentLineIndex++;
                    } else {
                        // Advances match onMeasure's drawWidth: the measured width for rotated
                        // glyphs and the font height for upright ones.
                        if (rotateChar) {
                            startY += textPaint.measureText(chars, charIndex, charCount);
                        } else {
                            startY += fontMetricsInt.descent - fontMetricsInt.ascent;
                        }
                    }
                }
            }

            canvas.restore();
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TextView measures first. In vertical mode, setMeasuredDimension below overrides its
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (vertical) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Both totals start from the padding. Width then gains every column's thickness.
            // Height is replaced at the last code point by the lowest column bottom plus bottom
            // padding.
            float averageWidth = getPaddingLeft() + getPaddingRight();
            float averageHeight = getPaddingTop() + getPaddingBottom();

            char[] text = getText().toString().toCharArray();
            Paint textPaint = getPaint();
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();

            // This is the lowest y a glyph may reach. With UNSPECIFIED height it is unlimited, so
            // all text stays in one column.
            int layoutHeight = ((heightMode == MeasureSpec.UNSPECIFIED) ?
                    Integer.MAX_VALUE : // AT_MOST and EXACTLY are the same for practical purposes here.
                    heightSize) - getPaddingBottom();

            float positionY = getPaddingTop();

            lineCount = 0;
            int charCount = 1;

            lineHeights = new float[text.length + 1];
            lineEnds = new int[text.length + 1];
            // Tracks the lowest y any column reaches, which becomes the content height.
            float tml = positionY;
            int currentLineIndex = 0;
            float drawHeight;
            float drawWidth;

            for (int charIndex = 0; charIndex < text.length; charIndex += charCount) {
                int codePoint = Character.codePointAt(text, charIndex);
                charCount = Character.charCount(codePoint);
                boolean isCjk = isCjkCodePoint(codePoint);

                // drawWidth is the advance down the column and drawHeight the thickness across it.
                // A rotated glyph advances by its measured width and is one font height thick; an
                // upright glyph is the reverse.
                if (!isCjk) {
                    drawHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
                    drawWidth = textPaint.measureText(text, charIndex, charCount);
                } else {
                    drawHeight = textPaint.measureText(text, charIndex, charCount);
                    drawWidth = fontMetricsInt.descent - fontMetricsInt.ascent;
                }

                // Breaks when the glyph would pass the limit, but never at the first glyph, so an
                // oversized glyph still gets placed. Example: top padding 0, limit 100 and
                // advances of 40 send the third glyph, which would reach 120, to a new column at y
                // 40.
                boolean newLine = positionY + drawWidth > layoutHeight && charIndex > 0;

                if (newLine) {
                    if (tml < positionY) {
                        tml = positionY;
                    }

                    positionY = getPaddingTop() + drawWidth;
                    // The previous code point's start index closes the finished column, and that
                    // column's thickness is added to the width.
                    lineEnds[currentLineIndex] = charIndex - Character.charCount(Character.codePointBefore(text, charIndex));
                    averageWidth += lineHeights[currentLineIndex];
                    currentLineIndex++;
                } else {
                    positionY += drawWidth;
                    if (tml < positionY) {
                        tml = positionY;
                    }
                }
                // A column is as thick as its thickest glyph.
                if (lineHeights[currentLineIndex] < drawHeight) {
                    lineHeights[currentLineIndex] = drawHeight;
                }

                //more char?
                if (charIndex + charCount >= text.length) {
                    averageWidth += lineHeights[currentLineIndex];
                    averageHeight = getPaddingBottom() + tml;
                }
            }

            // Left at zero for empty text, which makes onDraw skip drawing.
            if (text.length > 0) {
                lineCount = currentLineIndex + 1;
                lineEnds[currentLineIndex] = text.length - charCount;
            }
            if (lineCount > 1) {
                // Spacing is added once per gap, from the thickness of the column right of the
                // gap, matching onDraw's shift. Example: a 30 px column, multiplier 1.5 and extra
                // 4 add 30 * 0.5 + 4 = 19.
                for (int lineIndex = 0; lineIndex < lineCount - 1; lineIndex++) {
                    averageWidth += lineHeights[lineIndex] * (getLineSpacingMultiplier() - 1) + getLineSpacingExtra();
                }
            }

            // An EXACTLY spec overrides the content size, and AT_MOST caps it. The float totals
            // are truncated to int below.
            if (heightMode == MeasureSpec.EXACTLY) {
                averageHeight = heightSize;
            } else if (heightMode == MeasureSpec.AT_MOST) {
                averageHeight = Math.min(averageHeight, heightSize);
            }
            if (widthMode == MeasureSpec.EXACTLY) {
                averageWidth = widthSize;
            } else if (widthMode == MeasureSpec.AT_MOST) {
                averageWidth = Math.min(averageWidth, widthSize);
            }

            setMeasuredDimension((int) averageWidth, (int) averageHeight);
        }
    }

    public void setVerticalMode(boolean va) {
        vertical = va;
        // The measured size and column tables depend on the mode, so a new layout pass is needed.
        requestLayout();
    }

    /**
     * Returns true only for code points in the listed blocks, which are drawn upright. Everything
     * else, such as Latin letters and digits, returns false and is drawn rotated.
     */
    public static boolean isCjkCodePoint(int codePoint) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);

        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || block == Character.UnicodeBlock.HANGUL_JAMO
                || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
    }
}
