package com.bramerel.puzzle.edit.util;

import com.bramerel.puzzle.edit.entity.StickerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers offered in the sticker editor.
 */
public final class StickerUtils {
    private StickerUtils() {
    }

    /**
     * The icons of the first sticker set, the one the first sticker type stands for, in a new list
     * on every call.
     */
    public static List<Integer> getStickerIcons() {
        List<Integer> icons = new ArrayList<>();
        // Keeps the order of getStickerModel1(), so list positions match that set's models.
        for (StickerModel model : StickerModel.Companion.getStickerModel1()) {
            icons.add(model.getIcon());
        }
        return icons;
    }
}
