/*
 * Carries one queued line for the layouts, and LayoutFactory picks the layout from its type. Type
 * 0 is text, drawn from text and rightText in a font size or a FontEntity, and type 1 is a bitmap.
 * Alignment, indent, zoom, underline and letter spacing steer TextLayout. The flag byte travels
 * with the line's print data.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.graphics.Bitmap;

/**
 * 一条待打印的内容：type 0 为文本，1 为图片
 */
public class PrintItem implements Cloneable {
    private int type;
    private String text;
    /**
     * Also set by setSubText; drawn flush right when it is neither null nor empty.
     */
    private String rightText;
    /**
     * Used only when fontEntity is null, and then becomes the Paint text size.
     */
    private int fontSize;
    private FontEntity fontEntity;
    private int align;
    /**
     * Dots added after every character, the last one included.
     */
    private int letterSpacing;
    private int marginLeft;
    private boolean bold;
    private boolean underline;
    private boolean zoomX;
    private boolean zoomY;
    private Bitmap bitmap;
    private byte printType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * 子文本即居右文本；折行时只有最后一行保留它
     */
    public void setSubText(String subText) {
        this.rightText = subText;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public void setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
    }

    /**
     * 0 居左，1 居右，2 居中
     */
    public int getAlign() {
        return align;
    }

    /**
     * TextLayout.alignedX lays out any value other than 1 or 2 as left.
     */
    public void setAlign(int align) {
        this.align = align;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isZoomX() {
        return zoomX;
    }

    public void setZoomX(boolean zoomX) {
        this.zoomX = zoomX;
    }

    public boolean isZoomY() {
        return zoomY;
    }

    public void setZoomY(boolean zoomY) {
        this.zoomY = zoomY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPrintType(byte printType) {
        this.printType = printType;
    }

    /**
     * 打印类型，附在打印数据的最后一个字节交给驱动
     */
    public byte getFlag() {
        return printType;
    }

    /**
     * 文本左侧缩进的点数，即左边距
     */
    public int getIndent() {
        return marginLeft;
    }

    /**
     * 行图高度之外补的点数，留给下划线
     */
    public int getPadding() {
        // Example: underline on gives 2, which TextLayout uses as the thickness of the bar drawn
        // just below the line.
        return underline ? 2 : 0;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so a clone shares fontEntity and bitmap with
            // the original; the catch cannot run because the class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
