/*
 * Lists typefaces, drawing each label in its own face; the item whose getItemType value equals
 * selectedPosition gets the highlighted background and white text, the others the plain background
 * and black text.
 */
package com.bramerel.puzzle.edit.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import photo.puzzle.sauce.R;

public final class TypefaceAdapter extends TypeSelectAdapter<Typeface, BaseViewHolder> {
    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, Typeface item) {
        TextView textView = helper.getView(R.id.tv_item);
        // Setting the item itself as the text's typeface lets each row preview its font.
        textView.setTypeface(item);
        if (getItemType(item) == selectedPosition) {
            textView.setBackgroundResource(R.mipmap.ic_txt_typeface_item_t);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(R.mipmap.ic_txt_typeface_item);
            textView.setTextColor(Color.BLACK);
        }
    }
}
