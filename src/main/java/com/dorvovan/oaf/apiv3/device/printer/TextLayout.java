/*
 * Draws a PrintItem's text onto a row 384 dots wide, one character at a time. measureChar gives
 * each advance, applyPaint sets the shared Paint for that character, and drawText translates and
 * scales the canvas for zoom. Dot-matrix fonts supply fixed widths and heights, while font-size
 * text is measured from the Paint.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 文本行排版：按字号，或按点阵字体 FontEntity 的字宽字高逐字排到 384 点宽的行上
 */
class TextLayout {
    static final int PAPER_WIDTH = 384;

    /**
     * May be null; the Paint then keeps the typeface it already has.
     */
    private final Typeface typeface;

    TextLayout(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * 字符所用的点阵字库：ASCII 用 ascFont，其余用 font；按字号排版时为 null
     */
    private DotMatrixFontEnum fontOf(PrintItem item, char c) {
        FontEntity fontEntity = item.getFontEntity();
        if (fontEntity == null) {
            return null;
        }
        DotMatrixFontEnum ascFont = fontEntity.getAscFont();
        // Example: 'A' (0x41) takes ascFont when it is set, while a char at 0x80 or above, or any
        // char without an ascFont, takes font.
        return c < 0x80 && ascFont != null ? ascFont : fontEntity.getFont();
    }

    private void applyPaint(Paint paint, PrintItem item, char c) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        DotMatrixFontEnum font = fontOf(item, c);
        paint.setTextSize(font == null ? item.getFontSize() : font.getHeight());
        paint.setFakeBoldText(item.isBold() || (font != null && font.isBold()));
        // 点阵字宽固定：字形宽于字宽时横向压缩
        paint.setTextScaleX(1);
        if (font != null) {
            float glyphWidth = paint.measureText(String.valueOf(c));
            if (glyphWidth > font.getWidth()) {
                paint.setTextScaleX(font.getWidth() / glyphWidth);
            }
        }
    }

    int measureChar(Paint paint, PrintItem item, char c) {
        DotMatrixFontEnum font = fontOf(item, c);
        float width;
        if (font == null) {
            applyPaint(paint, item, c);
            width = paint.measureText(String.valueOf(c));
        } else {
            width = font.getWidth();
        }
        // Zoom doubles the width before rounding, and spacing is added undoubled: a 12-dot
        // character zoomed with spacing 2 advances 26.
        return Math.round(width * (item.isZoomX() ? 2 : 1)) + item.getLetterSpacing();
    }

    int measureText(Paint paint, PrintItem item, String text) {
        int width = 0;
        for (char c : text.toCharArray()) {
            width += measureChar(paint, item, c);
        }
        return width;
    }

    /**
     * 未放大的行高
     */
    private int lineHeight(Paint paint, PrintItem item) {
        FontEntity fontEntity = item.getFontEntity();
        if (fontEntity == null) {
            applyPaint(paint, item, ' ');
            Paint.FontMetrics metrics = paint.getFontMetrics();
            return (int) Math.ceil(metrics.descent - metrics.ascent);
        }
        // Takes the taller of the two fonts, 24 for 12x24, and 0 when both are null.
        int height = fontEntity.getFont() == null ? 0 : fontEntity.getFont().getHeight();
        if (fontEntity.getAscFont() != null) {
            height = Math.max(height, fontEntity.getAscFont().getHeight());
        }
        return height;
    }

    int measureHeight(Paint paint, PrintItem item) {
        return lineHeight(paint, item) * (item.isZoomY() ? 2 : 1);
    }

    /**
     * 按对齐方式给出宽 width 的内容的起点：0 居左（左边距起），1 居右，2 居中
     */
    static int alignedX(PrintItem item, int width) {
        switch (item.getAlign()) {
            case 1:
                // Right and center ignore the indent: a 40-dot image right-aligned starts at 344,
                // and a 96-dot one centered starts at 144.
                return PAPER_WIDTH - width;
            case 2:
                return (PAPER_WIDTH - width) / 2;
            default:
                return item.getIndent();
        }
    }

    void draw(Bitmap bitmap, Canvas canvas, Paint paint, int top, PrintItem item) {
        String text = item.getText();
        drawText(canvas, paint, top, item, text, alignedX(item, measureText(paint, item, text)));
        String rightText = item.getRightText();
        if (rightText != null && !rightText.isEmpty()) {
            // The right text is flush right whatever the item's alignment.
            drawText(canvas, paint, top, item, rightText, PAPER_WIDTH - measureText(paint, item, rightText));
        }
    }

    private void drawText(Canvas canvas, Paint paint, int top, PrintItem item, String text, int x) {
        int lineHeight = lineHeight(paint, item);
        int start = x;
        for (char c : text.toCharArray()) {
            // applyPaint runs again because measureChar only sets the Paint for font-size text,
            // and dot-matrix characters need it before drawing.
            int advance = measureChar(paint, item, c);
            applyPaint(paint, item, c);
            canvas.save();
            canvas.translate(x, top);
            canvas.scale(item.isZoomX() ? 2 : 1, item.isZoomY() ? 2 : 1);
            // The baseline is in unzoomed units, so the scale of 2 keeps the glyph within the
            // doubled line height.
            canvas.drawText(String.valueOf(c), 0, lineHeight - paint.descent(), paint);
            canvas.restore();
            x += advance;
        }
        if (item.isUnderline()) {
            // The underline runs from the first character to the end of the last advance, spacing
            // included, just below the zoomed height.
            int y = top + measureHeight(paint, item);
            canvas.drawRect(start, y, x, y + item.getPadding(), paint);
        }
    }
}
