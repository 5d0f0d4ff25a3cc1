// Stand-in for the image library's sticker helper: puts a new drawable or text sticker on a sticker view.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

public final class StickerHelper {
    private StickerHelper() {
    }

    /** Adds the drawable resource as a sticker. */
    public static void addDrawableSticker(StickerView view, int drawableRes) {
        view.addSticker(new Sticker(view.getContext().getDrawable(drawableRes)));
    }

    /** Adds the text as a sticker in the colour, typeface and alpha (0 to 255) given. */
    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        TextSticker sticker = new TextSticker(view.getContext(), text);
        sticker.setTypeface(typeface);
        sticker.setAlpha(alpha);
        sticker.setTextColor(color);
        sticker.resizeText();
        view.addSticker(sticker);
    }
}
