/*
 * Shows the frame models from LightModel as images, swapping in the check icon for the one whose
 * getItemType value matches selectedPosition.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.entity.LightModel;

import photo.puzzle.sauce.R;

public final class FrameAdapter extends TypeSelectAdapter<LightModel, BaseViewHolder> {
    public FrameAdapter() {
        super(R.layout.item_frame_photo, LightModel.Companion.getFrameModel());
        // At -1 no item matches until selectedPosition is changed, unless getItemType can return
        // -1.
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, LightModel item) {
        helper.setImageResource(R.id.iv_item, getItemType(item) == selectedPosition ? item.getCheckIcon() : item.getIcon());
    }
}
