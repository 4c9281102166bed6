/*
 * Pairs a font for non-ASCII characters with one for ASCII characters below 0x80, plus zoom and
 * bold flags. When ascFont is null, TextLayout uses font for every character.
 */
package com.dorvovan.oaf.apiv3.device.printer;

/**
 * 点阵字体：font 用于非 ASCII 字符，ascFont 用于 ASCII 字符
 */
public class FontEntity {
    private DotMatrixFontEnum font;
    private DotMatrixFontEnum ascFont;
    private boolean zoomX;
    private boolean zoomY;
    /**
     * Not set by the constructor, so it stays false until setBold.
     */
    private boolean bold;

    public FontEntity(DotMatrixFontEnum font, DotMatrixFontEnum ascFont, boolean zoomX, boolean zoomY) {
        this.font = font;
        this.ascFont = ascFont;
        this.zoomX = zoomX;
        this.zoomY = zoomY;
    }

    public DotMatrixFontEnum getFont() {
        return font;
    }

    public DotMatrixFontEnum getAscFont() {
        return ascFont;
    }

    /**
     * Mutable, so every line sharing this FontEntity sees a change made here.
     */
    public void setAscFont(DotMatrixFontEnum ascFont) {
        this.ascFont = ascFont;
    }

    public boolean isZoomX() {
        return zoomX;
    }

    public boolean isZoomY() {
        return zoomY;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
