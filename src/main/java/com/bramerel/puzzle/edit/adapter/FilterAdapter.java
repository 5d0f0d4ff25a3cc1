/*
 * Lists every filter type, the first one included, with its icon and name; the row whose
 * getItemType value equals selectedPosition gets white text and the rest get black.
 */
package com.bramerel.puzzle.edit.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.collections.ArraysKt;

import lib.camera.core.helper.filter.Constants;
import lib.camera.core.helper.filter.FilterTypeHelper;
import lib.camera.core.model.filter.type.FilterType;
import photo.puzzle.sauce.R;

public final class FilterAdapter extends TypeSelectAdapter<FilterType, BaseViewHolder> {
    public FilterAdapter() {
        super(R.layout.item_filter, ArraysKt.toList(Constants.FILTER_TYPES));
        // Starting at 0 means the item whose getItemType gives 0 is drawn as chosen when the list
        // first appears.
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterType item) {
        helper.setImageResource(R.id.iv_item, FilterTypeHelper.getFilterIcon(item));
        helper.setText(R.id.tv_item, FilterTypeHelper.getFilterName(item));
        helper.setTextColor(R.id.tv_item, getItemType(item) == selectedPosition ? Color.WHITE : Color.BLACK);
    }
}
