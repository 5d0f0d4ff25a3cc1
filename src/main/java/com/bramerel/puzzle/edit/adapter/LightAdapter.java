/*
 * Shows LightModel light effects as row backgrounds, using the check icon and a visible marker
 * image for the item whose getItemType value equals selectedPosition.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.entity.LightModel;

import photo.puzzle.sauce.R;

public final class LightAdapter extends TypeSelectAdapter<LightModel, BaseViewHolder> {
    public LightAdapter() {
        super(R.layout.item_light, LightModel.Companion.getLightModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, LightModel item) {
        boolean isChecked = getItemType(item) == selectedPosition;
        if (isChecked) {
            helper.setBackgroundResource(R.id.fl_item, item.getCheckIcon());
        } else {
            helper.setBackgroundResource(R.id.fl_item, item.getIcon());
        }
        // Visibility is set on every bind, checked or not, because rows are recycled and a marker
        // left visible would appear on the wrong item.
        helper.setVisible(R.id.iv_item, isChecked);
    }
}
