/*
 * Picks the layout for an item: type 1 gets ImageLayout, any other type a TextLayout with the
 * given typeface.
 */
package com.dorvovan.oaf.apiv3.device.printer;

import android.graphics.Typeface;

class LayoutFactory {

    static TextLayout create(PrintItem item, Typeface typeface) {
        if (item.getType() == 1) {
            return new ImageLayout();
        }
        return new TextLayout(typeface);
    }
}
