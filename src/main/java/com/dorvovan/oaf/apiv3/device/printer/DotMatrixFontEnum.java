/*
 * Lists dot-matrix fonts with their glyph cell size in dots, width first. TextLayout uses the
 * width as a fixed character advance and the height as text size and line height.
 */
package com.dorvovan.oaf.apiv3.device.printer;

/**
 * 点阵字库：宽 X 高（点）
 */
public enum DotMatrixFontEnum {
    ASC_SONG_8X16(8, 16),
    ASC_SONG_BOLD_8X16(8, 16),
    ASC_SONG_12X24(12, 24),
    ASC_SONG_BOLD_12X24(12, 24),
    ASC_SONG_16X24(16, 24),
    ASC_SONG_BOLD_16X24(16, 24),
    ASC_SONG_16X32(16, 32),
    ASC_SONG_BOLD_16X32(16, 32),
    ASC_SONG_16X48(16, 48),
    ASC_SONG_BOLD_16X48(16, 48),
    ASC_SONG_24X48(24, 48),
    ASC_SONG_BOLD_24X48(24, 48),
    ASC_SONG_BOLD_28X48(28, 48),
    ASC_SONG_BOLD_16X16(16, 16),
    ASC_MYuen_12X24(12, 24),
    ASC_MYuen_BOLD_12X24(12, 24),
    ASC_MYuen_16X24(16, 24),
    ASC_MYuen_BOLD_16X24(16, 24),
    ASC_MYuen_16X32(16, 32),
    ASC_MYuen_BOLD_16X32(16, 32),
    ASC_MYuen_16X48(16, 48),
    ASC_MYuen_BOLD_16X48(16, 48),
    ASC_MYuen_BOLD_20X32(20, 32);

    private final int width;
    private final int height;

    DotMatrixFontEnum(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Bold is read from the name, so ASC_SONG_BOLD_12X24 is bold and ASC_SONG_12X24 is not; a new
     * constant counts as bold only if its name contains _BOLD_.
     */
    public boolean isBold() {
        return name().contains("_BOLD_");
    }
}
