/*
 * Lists camera filter types for picking, each row showing the filter's icon and name, plus a
 * marker image on the row whose getItemType value equals selectedPosition.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Arrays;

import lib.camera.core.helper.filter.Constants;
import lib.camera.core.helper.filter.FilterTypeHelper;
import lib.camera.core.model.filter.type.FilterType;
import photo.puzzle.sauce.R;

public class CameraFilterAdapter extends TypeSelectAdapter<FilterType, BaseViewHolder> {

    /**
     * FILTER_TYPES needs at least one entry, since subList(1, length) fails when length is zero;
     * with five entries the list holds the last four, backed by the same array.
     */
    public CameraFilterAdapter(int type) {
        // the first filter type is left out of the list
        super(R.layout.item_camera_filter,
                Arrays.asList(Constants.FILTER_TYPES).subList(1, Constants.FILTER_TYPES.length));
        selectedPosition = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterType item) {
        helper.setImageResource(R.id.iv_item1, FilterTypeHelper.getFilterIcon(item));
        helper.setText(R.id.tv_item, FilterTypeHelper.getFilterName(item));
        helper.setVisible(R.id.iv_item2, selectedPosition == getItemType(item));
    }
}
