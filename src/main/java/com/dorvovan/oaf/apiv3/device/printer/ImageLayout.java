/*
 * Lays out an image line: the item's bitmap is drawn at its own size, placed by the item's
 * alignment on the 384-dot row, with no typeface.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 图片排版：按对齐方式把图片画到 384 点宽的行上
 */
class ImageLayout extends TextLayout {

    ImageLayout() {
        super(null);
    }

    @Override
    void draw(Bitmap bitmap, Canvas canvas, Paint paint, int top, PrintItem item) {
        Bitmap image = item.getBitmap();
        canvas.drawBitmap(image, alignedX(item, image.getWidth()), top, paint);
    }
}
