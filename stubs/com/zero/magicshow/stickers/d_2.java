// Stand-in for the image library's sticker helper: puts a new drawable or text sticker on a sticker view.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

public final class d_2 {
    private d_2() {
    }

    /** Adds the drawable resource as a sticker. */
    public static void a(StickerView view, int drawableRes) {
        view.addSticker(new c(view.getContext().getDrawable(drawableRes)));
    }

    /** Adds the text as a sticker in the colour, typeface and alpha (0 to 255) given. */
    public static void b(StickerView view, String text, int color, Typeface typeface, int alpha) {
        e_2 sticker = new e_2(view.getContext(), text);
        sticker.J(typeface);
        sticker.F(alpha);
        sticker.I(color);
        sticker.E();
        view.addSticker(sticker);
    }
}
